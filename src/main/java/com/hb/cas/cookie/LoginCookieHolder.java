/*
 * Keeps one static login cookie model, created empty on first read and replaced by HttpRequester
 * after a successful cookie-saving request.
 */
package com.hb.cas.cookie;

import com.hb.cas.net.model.LoginCookieModel;

/**
 * 保存登录cookie，提供给业务服务端刷新cookie使用
 */
public class LoginCookieHolder {

	public static LoginCookieModel cookieModel;

	public static LoginCookieModel getLoginCookieModel() {
		if (cookieModel == null)
			cookieModel = new LoginCookieModel();
		return cookieModel;
	}

	public static void setLoginCookieModel(LoginCookieModel c) {
		cookieModel = c;
	}
}
