package com.hb.weex;

import android.content.Context;

/**
 * 应用管理: 服务器地址等全局设置
 */
public class AppManager {

	/** CAS 服务器地址(不含端口)与端口后缀 */
	public static String casServerUrl;
	public static String portSuffix;

	/** 业务服务器域名 host:port, 来自设置 server_host */
	private static String serverDomain;
	private static AppManager instance;

	private Context context;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 读取服务器地址设置 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
		serverDomain = context.getString(R.string.server_host);
		int colon = serverDomain.lastIndexOf(':');
		casServerUrl = "http://" + (colon < 0 ? serverDomain : serverDomain.substring(0, colon));
		portSuffix = colon < 0 ? "" : serverDomain.substring(colon);
	}

	/** 业务服务器域名(不含协议) */
	public static String getServerDomain() {
		return serverDomain;
	}

	/** 业务接口地址, 以 "/" 结尾 */
	public String getServerHost() {
		return "http://" + serverDomain + "/";
	}
}
