/*
 * Delegates second-to-text formatting to the course catalog adapter, so screen code and the
 * catalog share one formatter.
 */
package com.hb.studycontrol.screen;

import com.hb.studycontrol.ui.videoplayer.CourseCatalogAdapter;

/**
 * 时间格式化：秒数显示为 mm:ss，满一小时显示为 HH:mm:ss
 */
public class TimeFormatter {

	public static String formatSecond(int sec) {
		return CourseCatalogAdapter.formatSecode(sec);
	}
}
