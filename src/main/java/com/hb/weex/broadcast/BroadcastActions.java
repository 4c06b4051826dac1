/*
 * Holds the login-state broadcast action string. ACTION is an alias with the identical value.
 */
package com.hb.weex.broadcast;

/**
 * 广播 action: 登录状态改变(extra "state")
 */
public class BroadcastActions {

	public static final String ACTION_LOGIN_STATE = "com.hb.weex.ACTION_LOGIN_STATE";
	public static final String ACTION = ACTION_LOGIN_STATE;
}
