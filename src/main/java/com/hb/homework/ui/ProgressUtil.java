/*
 * Formats a score. Whole numbers print without a decimal point, and 2.75 prints as "2.8" through
 * the 0.# pattern.
 */
package com.hb.homework.ui;

import java.text.DecimalFormat;

/**
 * 分数显示
 */
public class ProgressUtil {

	/** 整数不带小数(3.0 显示 "3"), 否则保留一位小数 */
	public static String getProgressText(double score) {
		if (score % 1.0 == 0) {
			return String.valueOf((long) score);
		}
		return new DecimalFormat("0.#").format(score);
	}
}
