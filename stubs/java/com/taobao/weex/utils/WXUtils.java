// Stand-in for the Weex SDK class: numbers from style values.
package com.taobao.weex.utils;

public class WXUtils {

    /** A number, or a string such as "120" or "120px"; NaN when it is none. */
    public static float getFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return Float.NaN;
        }
        String s = value.toString().trim();
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
