/*
 * Reads a photo stream's EXIF orientation as a clockwise angle, and rotates a bitmap by a given
 * angle. Together they let a caller turn a photo upright.
 */
package com.hb.prefakestudy.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.media.ExifInterface;

import java.io.InputStream;

/**
 * 照片方向处理
 */
public class ImageUtils {

	/**
	 * 读取照片 EXIF 中的旋转角度
	 */
	public static int readPictureDegree(InputStream in) {
		int degree = 0;
		try {
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation gives 0. This includes mirrored values and a missing tag, and
			// a read error also gives 0 after logging.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
			// The stream is closed here only when reading succeeds.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 or 270 the width and height swap, so 400x300 becomes 300x400. Filtering smooths
		// the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
