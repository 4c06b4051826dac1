/*
 * A request header whose three values fill themselves lazily on first get. They are the app's
 * version name, the Build SDK string, and the current time. A null or empty field counts as unset,
 * so a setter can pre-fill a value, but setting an empty string brings back the computed default.
 */
package com.hb.practice.net.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.practice.PracticeExamManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestHeader {
	private String appVersion;
	private String osPlatform;
	private String requestTime;
	
	public String getAppVersion() {
		// Reads versionName from the package manager using the context held by
		// PracticeExamManager.
		if (appVersion == null || "".equals(appVersion)) {
			try {
				Context context = PracticeExamManager.getInstance().getContext();
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				appVersion = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// On lookup failure the field stays empty, so the next call tries the lookup
				// again.
				appVersion = "";
			}
		}
		return appVersion;
	}
	public String getOsPlatform() {
		if (osPlatform == null || "".equals(osPlatform)) {
			osPlatform = Build.VERSION.SDK;
		}
		return osPlatform;
	}
	public String getRequestTime() {
		// The time is fixed at the first read, normally when the request is serialized, and later
		// reads return that same value.
		if (requestTime == null || "".equals(requestTime)) {
			// Formats in the device's default time zone, for example "2000-01-31 09:05:00".
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			requestTime = simpleDateFormat.format(new Date());
		}
		return requestTime;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	
}
