/*
 * Static string helpers: count the digits after a decimal point, find the non-overlapping
 * occurrences of a pattern, and join an array with a separator.
 */
package com.hb.paper.ui.paper;

public class AnswerStringUtils {
    public static int getDecimalPointIndex(String value) {
        if (value == null || value.equals("")) {
            return 0;
        }

        // split takes a regex, so the dot is escaped; "3.14" gives ["3","14"] and returns 2, while
        // "3" returns 0.
        String[] ss = value.split("\\.");
        return ss.length > 1 ? ss[1].length() : 0;
    }

    /*
     * count the non-overlapping occurrences of p in str;
     */
    public static int getRepeatCount(String str, String p) {
        int count = 0;
        int start = 0;
        int index;
        while (true) {
            index = str.indexOf(p, start);
            if (index == -1) {
                break;
            } else {
                start = index + p.length();
                count++;
            }
        }

        return count;
    }

    public static int[] getRepeatIndexs(String str, String p) {
        int start = 0;
        int index = 0;
        // The array is sized by a first counting pass, then this loop repeats the same search,
        // each step advancing by p.length(); "abab" with "ab" gives [0, 2].
        int[] repeatIndexs = new int[getRepeatCount(str, p)];
        for (int i = 0; i < repeatIndexs.length; i++) {
            index = str.indexOf(p, start);
            if (index != -1) {
                repeatIndexs[i] = index;
                start = index + p.length();
            }
        }

        return repeatIndexs;
    }

    /*
     * merge string by split string p; 
     */
    public static String mergeString(String[] values, String p) {
        StringBuffer sb = new StringBuffer();
        int size = values.length;
        for (int i = 0; i < size; i++) {
            sb.append(values[i]);
            // The separator goes only between items; ["a","b"] with "," gives "a,b", and an empty
            // array gives "".
            if (i == size - 1) {
                break;
            }
            sb.append(p);
        }

        return sb.toString();
    }
}
