package com.hb.prefakestudy.net.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.prefakestudy.PreFakeStudyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @see RequestHeader
 * <p>
 * Description: 请求头参数信息
 * </p>
 * 
 */
public class RequestHeader {
	/** 客户端版本 */
	private String appVersion;
	/** 客户端操作系统平台 */
	private String osPlatform;
	/** 请求时间(yyyy-MM-dd HH:mm:ss) */
	private String requestTime;

	/**
	 * @see RequestHeader#getAppVersion()
	 * <p>
	 * Description:获取客户端版本
	 * </p>
	 * @return 客户端版本
	 */
	public String getAppVersion() {

		// The value is computed lazily once and then cached. An empty string is treated as unset,
		// so a failed lookup is retried on the next call.
		if (null == appVersion || "".equals(appVersion)) {

			try {
				// This needs the manager's context to be set before the first serialization of a
				// header.
				Context ctx = PreFakeStudyManager.getInstance().getContext();
				appVersion = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// This falls back to an empty string so serialization still succeeds.
				appVersion = "";
			}

		}
		return appVersion;
	}

	/**
	 * @see RequestHeader#getOsPlatform()
	 * <p>
	 * Description:获取客户端操作系统平台
	 * </p>
	 * @return 客户端操作系统平台
	 */
	public String getOsPlatform() {
		if (null == osPlatform || "".equals(osPlatform)) {

			// Build.VERSION.SDK is the API level as a string, for example "19".
			osPlatform = Build.VERSION.SDK;
		}

		return osPlatform;
	}

	/**
	 * @see RequestHeader#getRequestTime()
	 * <p>
	 * Description:获取请求时间(yyyy-MM-dd HH:mm:ss)
	 * </p>
	 * @return 请求时间(yyyy-MM-dd HH:mm:ss)
	 */
	public String getRequestTime() {
		// The timestamp is fixed at the first read, not at send time. A reused header keeps its
		// original time, for example "2000-01-01 08:30:00".
		if (requestTime == null || "".equals(requestTime)) {

			// A new formatter is created on each use because SimpleDateFormat is not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			requestTime = sdf.format(new Date());
		}
		return requestTime;
	}

	/**
	 * @see RequestHeader#setAppVersion(String)
	 * <p>
	 * Description:设置客户端版本
	 * </p>
	 * @param appVersion 客户端版本
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @see RequestHeader#setOsPlatform(String)
	 * <p>
	 * Description:获客户端操作系统平台
	 * </p>
	 * @param osPlatform 客户端操作系统平台
	 */
	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}

	/**
	 * @see RequestHeader#setRequestTime(String)
	 * <p>
	 * Description:设置请求时间(yyyy-MM-dd HH:mm:ss)
	 * </p>
	 * @param requestTime 请求时间(yyyy-MM-dd HH:mm:ss)
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

}
