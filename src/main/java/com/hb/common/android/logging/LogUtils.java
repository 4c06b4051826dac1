/*
 * Wraps android.util.Log so that each level (debug, error, info, verbose, warning) is written only
 * while one static flag is set, which starts out true; setDebug changes it for all callers at
 * once. The logXxx methods are longer-named aliases that forward to the one-letter ones.
 */
package com.hb.common.android.logging;

import android.util.Log;

public class LogUtils {

	/** 是否开启调试模式 **/
	private static boolean debugEnabled = true;
	
	/**打印Debug信息**/
	public static void d(final String tag, final String logMessage) {
		// When the flag is false the message is dropped; nothing is buffered for later.
		if (debugEnabled) {
			Log.d(tag, logMessage);
		}
	}

	/**打印Error信息**/
	public static void e(final String tag, final String logMessage) {
		if (debugEnabled) {
			Log.e(tag, logMessage);
		}
	}

	public static void e(final String tag, final String logMessage, final Throwable t) {
		if (debugEnabled) {
			Log.e(tag, logMessage, t);
		}
	}

	/**打印Info信息**/
	public static void i(final String tag, final String logMessage) {
		if (debugEnabled) {
			Log.i(tag, logMessage);
		}
	}

	/** 设置调试模式:true or false ***/
	public static void setDebug(final boolean enabled) {
		debugEnabled = enabled;
	}

	public static void v(final String tag, final String logMessage) {
		if (debugEnabled) {
			Log.v(tag, logMessage);
		}
	}

	public static void w(final String tag, final String logMessage) {
		if (debugEnabled) {
			Log.w(tag, logMessage);
		}
	}
	/**
	 * The aliases add no behaviour; each forwards to the matching short method and so follows the
	 * same flag.
	 */
	public static void logDebug(final String tag, final String logMessage) {
		d(tag, logMessage);
	}

	public static void logError(final String tag, final String logMessage) {
		e(tag, logMessage);
	}

	public static void logError(final String tag, final String logMessage, final Throwable t) {
		e(tag, logMessage, t);
	}

	public static void logInfo(final String tag, final String logMessage) {
		i(tag, logMessage);
	}

	public static void logVerbose(final String tag, final String logMessage) {
		v(tag, logMessage);
	}

	public static void logWarning(final String tag, final String logMessage) {
		w(tag, logMessage);
	}
}
