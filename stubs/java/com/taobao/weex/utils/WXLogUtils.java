// Stand-in for the Weex SDK class: error logging.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    private static final String TAG = "weex";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String prefix, Throwable e) {
        Log.e(TAG, prefix, e);
    }
}
