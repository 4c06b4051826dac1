package com.hb.prefakestudy.net.interfaces;

/**
 * Paths are relative and are joined to a host ending in "/". Business-server paths go to the
 * business host, the two cheat paths to the PreFakeStudy server host.
 */
public class UrlConstants {
	// 登出
	public static String logoutUrl = "user/mobileUser/logout";
	// 获取规则信息
	public static String getRuleUrl = "home/proctor/GET_RULE";

	// 设置比对组策略
	public static String setProtoStatusUrl = "home/proctor/setProtolStatus";
	// 获取静态照列表
	public static String getPhotoMsgUrl = "home/proctor/getPhotoMsg";
	
	// 通知比对服务更新数据
	public static String changePhotoUrl = "home/proctor/changePhoto";
	// 比对报警
	public static String getCourseProctorMsgUrl = "home/proctor/getCourseProctorMsg";
	// 人脸比对
	public static String cheatPushUrl = "web/cheat/push";

	// 防作弊拦截URL
	public static String cheatInterceptionUrl = "web/cheat/interception";
	
	

	
}
