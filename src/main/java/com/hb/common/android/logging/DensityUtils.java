/*
 * Reads screen size, orientation and density from the context's current resources, and converts
 * between dp and pixels using the display density.
 */
package com.hb.common.android.logging;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtils {

	/** 屏幕宽高(像素) {宽, 高} */
	public static int[] getScreenPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 当前是否横屏 */
	public static boolean isLandscapeForScreen(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 15dp gives
		// 22.5 + 0.5 = 23 pixels.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// This direction does no rounding, so px2dip(dip2px(x)) can differ slightly from x.
		return pxValue / scale;
	}
}
