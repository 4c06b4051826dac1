// Stand-in for the Weex SDK class: view helpers.
package com.taobao.weex.utils;

import android.content.res.Resources;
import android.view.View;

import com.taobao.weex.ui.view.border.BorderDrawable;

public class WXViewUtils {

    public static BorderDrawable getBorderDrawable(View view) {
        return view.getBackground() instanceof BorderDrawable ? (BorderDrawable) view.getBackground() : null;
    }

    /** A size given against a viewport of customViewport units, in pixels of this screen's width. */
    public static float getRealPxByWidth(float pxValue, int customViewport) {
        return pxValue * Resources.getSystem().getDisplayMetrics().widthPixels / customViewport;
    }
}
