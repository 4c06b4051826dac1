/*
 * Formats a double for display: whole values print without decimals, so 3.0 gives "3", and other
 * values are rounded to one decimal, so 2.46 gives "2.5".
 */
package com.hb.practice.util;

import java.text.DecimalFormat;

public class NumberUtils {
    /**
     *  将一个Double类型的数字转换成一个String，整数时不带小数，否则最多保留一位小数
     * @param d 需要转换的Double类型的数字
     * @return 返回一个String类型的数
     */
    public static String doubleTransformationString(double d) {
        String result;
        if (d % 1.0 == 0) {
            result = String.valueOf((long) d);
        }else {
            // No grouping separator is used; the decimal symbol follows the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("###.#");
            result = decimalFormat.format(d);
        }
        return result;
    }
}
