/*
 * Static string helpers: they count the digits after a decimal point, count and locate
 * non-overlapping occurrences of a substring, and join an array with a separator. getRepeatIndexs
 * sizes its result with getRepeatCount, so both use the same scan.
 */
package com.hb.homework.ui.homework;

public class StringHelper {

    /**
     * 返回字符串小数点后位数
     */
    public static int getDecimalPointIndex(String str) {
        if (str != null && !str.equals("")) {
            // split takes a regular expression, so the dot is escaped. "3.14" gives 2 and "5"
            // gives 0; for "1.2.3" only the part between the first two dots counts, giving 1.
            String[] parts = str.split("\\.");
            // 没有小数点时位数为0
            return parts.length > 1 ? parts[1].length() : 0;
        }
        return 0;
    }

    /**
     * 返回字符串中某个子字符串出现的个数
     */
    public static int getRepeatCount(String str, String tag) {
        int i = 0;
        int count = 0;
        while ((i = str.indexOf(tag, i)) != -1) {
            // Skipping past the whole match keeps occurrences non-overlapping, so "aaaa" with tag
            // "aa" counts 2, not 3.
            i += tag.length();
            count++;
        }
        return count;
    }

    /**
     * 获取某个子字符串在某字符串中出现的位置
     */
    public static int[] getRepeatIndexs(String str, String tag) {
        int i = 0;
        int count = getRepeatCount(str, tag);
        int[] indexs = new int[count];

        for (int j = 0; j < count; ++j) {
            i = str.indexOf(tag, i);
            if (i != -1) {
                indexs[j] = i;
                i += tag.length();
            }
        }

        return indexs;
    }

    /**
     * 合并字符串为一个字符串，用特定字符隔开
     */
    public static String mergeString(String[] strs, String tag) {
        StringBuffer sb = new StringBuffer();
        int l = strs.length;

        for (int i = 0; i < l; ++i) {
            sb.append(strs[i]);
            // The separator goes only between elements: ["a", "b"] with "," gives "a,b", and an
            // empty array gives "".
            if (i == l - 1) {
                break;
            }

            sb.append(tag);
        }
        return sb.toString();
    }
}
