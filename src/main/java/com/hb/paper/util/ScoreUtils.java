/*
 * Formats a score as text. For example, 85.0 gives "85" and 85.456 gives "85.46".
 */
package com.hb.paper.util;

import java.text.DecimalFormat;

public class ScoreUtils {
    /**
     * 分数转文本：整数不带小数，否则最多保留两位小数
     */
    public static String getProgressText(double score) {
        if (score % 1.0 == 0) {
            return String.valueOf((long) score);
        }
        return new DecimalFormat("0.##").format(score);
    }
}
