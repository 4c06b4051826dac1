/*
 * Wraps a Bitmap in a BitmapDrawable bound to the context's resources, so the drawable scales by
 * that display density.
 */
package com.hb.common.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换工具
 */
public class BitmapUtils {

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
