/*
 * Keeps module-wide settings in one lazily created shared instance: a context, a login flag,
 * platform info, a business server host and a server domain. setUrlParams copies the domain and
 * business host out of the platform info and writes four endpoint values into static UrlConstants
 * fields. It must run before those fields are read or before getPreFakeStudyServerHost is called;
 * that method appends "/" to the stored domain.
 */
package com.hb.prefakestudy;

import android.content.Context;

import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.logging.LogUtils;
import com.hb.prefakestudy.net.interfaces.UrlConstants;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoModel;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyInterfaceParams;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyPlatformInfo;

public class PreFakeStudyManager {

	protected Context context;

	private static PreFakeStudyManager instance;
	private String hostFormat = "%s/";

	private boolean userLogin = false;
	private PhotoModel currentUser;
	private String businessServerHost = "";
	private PreFakeStudyPlatformInfo platformInfo;

	//热点预科服务器域名
	private String hotPreFakeStudyDomain;

	/**
	 * get the instance
	 */
	public static PreFakeStudyManager getInstance() {
		// Created on the first call without locking, so every caller shares this one instance and
		// its fields.
		if (instance == null) {
			instance = new PreFakeStudyManager();
		}
		return instance;
	}

	private PreFakeStudyManager() {

	}

	public void InitImageLoader(Context context, String cacheFolderName) {
		ImageUtils.initImageLoader(context, cacheFolderName);
	}

	public String getBusinessServerHost() {
		return businessServerHost;
	}

	public Context getContext() {
		return context;
	}

	public PhotoModel getCurrentUser() {
		if (currentUser == null) {
		}
		return currentUser;
	}

	/**
	 * 获取平台信息
	 */
	public PreFakeStudyPlatformInfo getPreFakeStudyPlatformInfo() {
		// 如果为空，则赋给默认值
		if (platformInfo == null) {
			// Before setUrlParams runs, this makes a default object, keeps it and returns that
			// same object on later calls.
			platformInfo = new PreFakeStudyPlatformInfo();
		}
		return platformInfo;
	}

	//返回预科服务器域名
	private String getServerDomain(){
		return hotPreFakeStudyDomain;
	}
	/**
	 * 获取预科服务器地址
	 */
	public String getPreFakeStudyServerHost() {
		String domain = getServerDomain();
		// A null domain means setUrlParams has not run, so the result becomes "/". A domain "abc"
		// gives "abc/".
		if (domain == null) {
			domain = "";
			new RuntimeException("Can't prefake network, preFakeStudyServerDomain is null");
		}
		return String.format(hostFormat, domain);
	}

	public boolean isUserLogin() {
		return userLogin;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setUrlParams(PreFakeStudyPlatformInfo platformInfo, PreFakeStudyInterfaceParams dataInterface) {
		// platformInfo must not be null because its getters are called next. It replaces any
		// default made by getPreFakeStudyPlatformInfo.
		this.platformInfo = platformInfo;
		// 更新全局的域名
		hotPreFakeStudyDomain = platformInfo.getServerHotPreFakeStudyDomain();
		businessServerHost = platformInfo.getBusinessServerHost();//设置业务服务器

		// These are static fields, so each call overwrites the endpoints for all users of
		// UrlConstants.
		UrlConstants.getRuleUrl = dataInterface.getRule();
		UrlConstants.setProtoStatusUrl = dataInterface.getProtoStatus();
		UrlConstants.getPhotoMsgUrl = dataInterface.getPhotoMsg();
		UrlConstants.changePhotoUrl = dataInterface.getUpdatePhoto();
	}

	/**
	 * userType is not read here; only loginState is stored.
	 */
	public void setUserLogin(boolean loginState, int userType) {
		LogUtils.d("", "loginState>>" + loginState);
		userLogin = loginState;
		if (userLogin) {
			
		}
	}

}
