/*
 * Returns the display size as {width, height}, ordered to match the orientation that DensityUtils
 * reports.
 */
package com.hb.paper.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hb.common.android.logging.DensityUtils;

public class ScreenUtils {
    public static int[] getScreenPixels(Context ctx) {
        boolean isLandscape = DensityUtils.isLandscapeForScreen(ctx);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Swaps the metrics when they disagree with that orientation: landscape with 1080 x 1920
        // returns 1920, 1080.
        if ((isLandscape && height > width) || (!isLandscape && width > height)) {
            int temp = width;
            width = height;
            height = temp;
        }

        return new int[]{width, height};
    }
}
