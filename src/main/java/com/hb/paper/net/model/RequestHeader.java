/*
 * Builds the header sent with a request: the app's version name, the Android SDK level and a
 * request time. Each getter fills its field on first read when it is null or empty and then keeps
 * that value. Later reads return the same value until a setter replaces it, so a reused header
 * keeps its first request time.
 */
package com.hb.paper.net.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.paper.ExamManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestHeader{
	/**
	 * 应用版本
	 */
	private String appVersion;
	/**
	 * 系统SDK版本
	 */
	private String osPlatform;
	/**
	 * 请求时间
	 */
	private String requestTime;
	
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		if(appVersion == null || "".equals(appVersion)){
			// Looks up this app's own package through the context held by ExamManager. If the
			// lookup fails, the field becomes an empty string, which the check above treats as
			// unset, so the next call tries again.
			try {
				Context ctx = ExamManager.getInstance().getContext();
	            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	            appVersion = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				appVersion = "";
			}
		}
		return appVersion;
	}
	/**
	 * @return the osPlatform
	 */
	public String getOsPlatform() {
		if(osPlatform == null || "".equals(osPlatform)){
			// The SDK level is read as a string from the platform, not as an int.
			osPlatform = android.os.Build.VERSION.SDK;
		}
		return osPlatform;
	}
	/**
	 * @return the requestTime
	 */
	public String getRequestTime() {
		if(requestTime == null || "".equals(requestTime)){
			// The time is formatted as year-month-day hour:minute:second in the device's default
			// time zone. It is taken on the first read, not when the object is created.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
			requestTime = df.format(new Date());
		}
		return requestTime;
	}
	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	/**
	 * @param osPlatform the osPlatform to set
	 */
	public void setOsPlatform(String osPlatform) {
		this.osPlatform = osPlatform;
	}
	/**
	 * @param requestTime the requestTime to set
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	
	
}
