/*
 * Small string helpers: counting decimal places, counting and locating non-overlapping occurrences
 * of a substring, and joining an array with a separator.
 */
package com.hb.practice.ui.paper;

public class StringUtils {

	public static int  getDecimalPointIndex(String btaValue){
		if(btaValue !=null && !btaValue.equals("")) {
			// "3.14" gives 2, "5" gives 0, and "1.2.3" gives 1, because only the part after the
			// first dot is measured.
			String[] parts = btaValue.split("\\.");
			// 没有小数部分时返回0
			return parts.length > 1 ? parts[1].length() : 0;
		}
		else
			return 0;
	}
	public static int getRepeatCount(String source, String key) {
		int count = 0;
		int index = source.indexOf(key);
		while (index != -1) {
			count++;
			// The search resumes after the whole match, so occurrences do not overlap: "aaaa" with
			// key "aa" counts 2.
			index = source.indexOf(key, index + key.length());
		}
		return count;
	}

	public static int[] getRepeatIndexs(String source, String key) {
		int count = getRepeatCount(source, key);
		int[] indexs = new int[count];
		int index = 0;
		for (int i = 0; i < indexs.length; i++) {
			index = source.indexOf(key, index);
			if (index != -1) {
				indexs[i] = index;
				index = index + key.length();
			}
		}
		return indexs;
	}

	public static String mergeString(String[] source, String divide) {
		StringBuffer sb = new StringBuffer();
		int length = source.length;
		for (int i = 0; i < length; i++) {
			sb.append(source[i]);
			// The separator goes only between items: a, b, c joined with "," give "a,b,c", and an
			// empty array gives an empty string.
			if (i == length - 1)
				break;
			sb.append(divide);
		}
		return sb.toString();
	}
}
