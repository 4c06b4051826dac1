/*
 * Returns the display size as {width, height} in pixels, swapped so width is the longer side when
 * DensityUtils reports landscape and the shorter side otherwise.
 */
package com.hb.prefakestudy.ui.graphics;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hb.common.android.logging.DensityUtils;

public class ScreenUtils {
	public static int[] getScreenPixels(Context context) {
		boolean isLandscape = DensityUtils.isLandscapeForScreen(context);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int tempW = w;
		int tempH = h;

		// Example: metrics of 1080x1920 while landscape give {1920, 1080}.
		if (isLandscape && tempW < tempH) { // 横向
			tempH = w;
			tempW = h;
		} else if (!isLandscape && tempW > tempH) {
			tempH = w;
			tempW = h;
		}
		return new int[] { tempW, tempH };

	}

}
