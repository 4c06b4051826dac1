/*
 * Turns images into JPEG at quality 40, returned either as Base64 text or as a bitmap decoded
 * again from those bytes. The path-based variant first loads a downsampled bitmap through
 * getSmallBitmap, which reads the image bounds in one pass, picks an inSampleSize from
 * calculateInSampleSize against 480x800, and decodes the pixels in a second pass.
 */
package com.hb.prefakestudy.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * bitmap 转换类
 * 
 */
public class BitmapUtils {

	/**
	 * bitmap转换成string
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToString(Bitmap bitmap) {
		// JPEG 有损压缩，质量 40
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
		byte[] bytes = out.toByteArray();
		Log.d("d", "压缩后的大小=" + bytes.length);
		// Base64.DEFAULT wraps the output into lines, so the string contains line breaks.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 通过路径，转换成string
	 * 
	 * @param picPath
	 * @return
	 */
	public static String bitmapToString(String picPath) {
		// JPEG 有损压缩，质量 40
		final Bitmap bitmap = getSmallBitmap(picPath);
		// Null is returned when getSmallBitmap cannot decode the file.
		if (bitmap == null) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
		final byte[] bytes = out.toByteArray();
		Log.d("d", "压缩后的大小=" + bytes.length);
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * bitmap压缩后重新解码成bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap bitmapTobitmap(Bitmap bitmap) {
		// JPEG 有损压缩，质量 40
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
		byte[] bytes = out.toByteArray();
		Log.d("d", "压缩后的大小=" + bytes.length);
		// The bitmap is rebuilt from the compressed JPEG bytes, so it carries the quality loss.
		return BitmapFactory.decodeStream(byteToInput(bytes));
	}

	/**
	 * 二进制转换成流
	 * 
	 * @param headerBinary
	 * @return
	 */
	public static InputStream byteToInput(byte[] headerBinary) {
		return new ByteArrayInputStream(headerBinary);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 1600x1200 source against 480x800 gives heightRatio round(1.5) = 2 and
		// widthRatio round(3.33) = 3, so inSampleSize is 2; a source within both limits keeps 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 计算缩放比
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// 完整解析图片返回bitmap
		options.inJustDecodeBounds = false;
		// Null is returned if the file cannot be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}

}
