// Stand-in for the Weex SDK class: CSS colour values.
package com.taobao.weex.utils;

import android.graphics.Color;

import java.util.List;

public class WXResourceUtils {

    /** "#rgb", "#rrggbb", "#aarrggbb", a colour name, "rgb(r,g,b)" or "rgba(r,g,b,a)" with a from 0 to 1. */
    public static int getColor(String color) {
        String c = color.trim();
        if (c.startsWith("rgb")) {
            List<Float> v = new SingleFunctionParser<>(c, new SingleFunctionParser.FlatMapper<Float>() {
                @Override
                public Float map(String raw) {
                    return Float.parseFloat(raw);
                }
            }).parse(c.startsWith("rgba") ? "rgba" : "rgb");
            int alpha = v.size() > 3 ? Math.round(v.get(3) * 255) : 255;
            return Color.argb(alpha, Math.round(v.get(0)), Math.round(v.get(1)), Math.round(v.get(2)));
        }
        if (c.length() == 4 && c.charAt(0) == '#') {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        // A value it cannot read throws IllegalArgumentException here, where the Weex method
        // returns Integer.MIN_VALUE instead.
        return Color.parseColor(c);
    }
}
