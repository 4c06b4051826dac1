/*
 * Supplies the header fields for a request: request time, app version and OS platform. Each getter
 * fills its field on first read when it is null or empty and then keeps it. A header object reused
 * across requests therefore keeps its first timestamp unless setRequestTime is called.
 */
package com.hb.studycontrol.net.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.studycontrol.StudyController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求Header
 */
public class RequestHeader {
	private String requestTime;  //当前请求时间
	
	private String appVersion;  //app版本
	
	private String osPlatform;  //操作系统
	
	public String getRequestTime() {
		if (requestTime == null || "".equals(requestTime)) {
			// Local time as year-month-day hour:minute:second with 24-hour hours, fixed after the
			// first call.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			requestTime = dateFormat.format(new Date());
		}
		
		return requestTime;
	}
	
	public String getAppVersion() {
		if (appVersion == null || "".equals(appVersion)) {
			// StudyController must already hold a context; the version name is read from this
			// app's own package info.
			Context context = StudyController.getInstance().getContext();
			PackageManager packageManager = context.getPackageManager();    
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);    
				appVersion = packInfo.versionName; 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// The empty fallback counts as unset under the check above, so the next call tries
				// the lookup again.
				appVersion = "";
			}     
		}
		
		return appVersion;
	}
	
	public String getOsPlatform() {
		if (osPlatform == null || "".equals(osPlatform)) {
			// Build.VERSION.SDK is the API level as a string, giving for example "Android 19".
			osPlatform = "Android " + Build.VERSION.SDK;
		}
		
		return osPlatform;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}

}
