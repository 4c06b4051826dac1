/*
 * Formats a double with at most one decimal, using the default locale's separator.
 */
package com.hb.weex.login2;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberFormatUtil {

	/** 保留一位小数, 整数不带小数点: 90.0 为 "90", 85.56 为 "85.6" */
	public static String transOnePoint(double value) {
		return new DecimalFormat("0.#").format(value);
	}
}
