/*
 * Runs a two-step CAS login through HttpRequester and returns the business server's answer as a
 * JSON string. A GET fetches the CAS login page, whose script text yields the ticket fields and
 * the post URL. A second request sends those fields with the account data, and a 603 result is
 * followed to its location with cookie saving on. Domains sit in static fields and SessionStore
 * carries cookies between the steps, so all calls share that state.
 */
package com.hb.cas.login;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.hb.cas.net.model.CasLoginData;
import com.hb.cas.net.model.SSOLoginModel;
import com.hb.cas.net.model.SSOLoginResultModel;

import java.util.HashMap;
import java.util.Map;

public class CasAuthenticator {
	/**
	 * Cas服务器的域名
	 */
	private static String casDomain = "";

	private static String businessDomain = "";

	private static Context context;

	/**
	 * Run this before logging in, so the WebView cookie manager exists and accepts cookies.
	 */
	public static void init(Context context) {
		CasAuthenticator.context = context;
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);
	}

	/**
	 * Logs in by account id alone and returns the followed 603 body, a fixed state-false JSON for
	 * code 610, or null on any other answer. An empty domain throws before any request is made.
	 */
	public static String login(String casLoginUrlFormat, String targetFormat,
			String casLoginDomain, String businessDomain, String accountId)
			throws Exception {
		if (casLoginDomain == null || "".equals(casLoginDomain)) {
			Log.e("cas error", "Cas 域名不能为空");
			throw new Exception("Cas 域名不能为空");
		}
		if (businessDomain == null || "".equals(businessDomain)) {
			Log.e("cas error", "业务服务器的域名不能为空");
			throw new Exception("业务服务器的域名不能为空");
		}

		CasAuthenticator.casDomain = casLoginDomain;
		CasAuthenticator.businessDomain = businessDomain;

		// Domains enter through %s, so format "%s/login" with domain D gives "D/login"; the
		// parameter is reused to hold the full login URL.
		casLoginDomain = String.format(casLoginUrlFormat,
				CasAuthenticator.casDomain);
		String target = String.format(targetFormat,
				CasAuthenticator.businessDomain);

		// 创建请求参数，请求认证系统
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TARGET", target);
		params.put("js", "");
		params.put("callback", "processLogin");
		params.put("uidsso", true);
		params.put("withasyn", true);

		// Clearing first keeps old cookies off the page request, and the cookies that request
		// returns are sent back by the second request.
		SessionStore.clearAllSession();

		String xml = HttpRequester.getRequest(casLoginDomain, params, null,
				"utf-8", false, false);
		int start = xml.indexOf("ssoLogin=");
		String end = "}";
		if (start < 0) {
			Log.e("cas error", "cas第一步请求返回格式有误.");
			return null;
		}
		start += "ssoLogin=".length();
		// For ssoLogin={lt:'a',execution:'b',eventId:'c'}; start moves past '=' and end1 lands
		// just past the first '}', so the literal must hold no nested braces.
		int end1 = xml.indexOf(end, start) + 1;
		// Quoting the bare keys turns the script literal into JSON that maps onto SSOLoginModel.
		String loginJson = xml.substring(start, end1).replace("lt:", "\"lt\":")
				.replace("execution:", "\"execution\":")
				.replace("eventId:", "\"eventId\":");
		SSOLoginModel model = JSON.parseObject(loginJson, SSOLoginModel.class);
		CasLoginData casData = new CasLoginData();
		casData.set_eventId(model.get_eventId());
		casData.setLt(model.getLt());
		casData.setExecution(model.getExecution());
		casData.setUserId(accountId);

		// The post URL is the text between "url: '" and the next "',".
		xml = xml.substring(xml.indexOf("url: '") + "url: '".length());
		final String uri = xml.substring(0, xml.indexOf("',"));
		// Only fields whose getters return non-null become parameters.
		Map<String, Object> map = ReflectUtil.getFiles(casData);
		Map<String, String> headers = new HashMap<String, String>();
		// The second step is a POST with the parameters still in the URL, carrying the stored
		// cookies and this Referer, without cookie saving.
		headers.put("Referer", businessDomain);
		// 调用方法进行网络请求
		String json = HttpRequester.getRequest(uri, map, headers, "utf-8",
				true, false);
		Message msg = new Message();
		msg.obj = json;
		try {
			SSOLoginResultModel data = JSON.parseObject(json,
					SSOLoginResultModel.class);
			// The 603 follow-up runs with getCookies on, so it sends no stored cookies and saves
			// the login cookies when its body has state true.
			if (data.getCode() == 603)
				return HttpRequester.getRequest(data.getLocation(), null,
						headers, "utf-8", false, true);
			else if (data.getCode() == 610)
				return "{\"msg\":\"账号或密码错误\",\"state\":false}";
			else {
				Log.e("cas error", "cas第二步请求发生错误.");
			}
		} catch (final Exception ex) {
			// Parse errors, a null model and a failing follow-up all end here and lead to the null
			// return.
			if (ex.getMessage() != null) {
				Log.e("cas error:", ex.getMessage().toString());
			}
			ex.printStackTrace();
			final String errorMessage = ex.getMessage() + "\n\n"
					+ ex.getCause();
		}
		return null;
	}

	/**
	 * 单点登录
	 */
	public static String login(String casLoginUrlFormat, String targetFormat,
			String casLoginDomain, String businessDomain, String accountId,
			String password) throws Exception {
		if (casLoginDomain == null || "".equals(casLoginDomain)) {
			Log.e("cas error", "Cas 域名不能为空");
			throw new Exception("Cas 域名不能为空");
		}

		if (businessDomain == null || "".equals(businessDomain)) {
			Log.e("cas error", "业务服务器的域名不能为空");
			throw new Exception("业务服务器的域名不能为空");
		}

		CasAuthenticator.casDomain = casLoginDomain;
		CasAuthenticator.businessDomain = businessDomain;

		casLoginDomain = String.format(casLoginUrlFormat,
				CasAuthenticator.casDomain);
		String target = String.format(targetFormat,
				CasAuthenticator.businessDomain);

		// 创建请求参数，请求认证系统
		Map<String, Object> params = new HashMap<String, Object>();
		// This page request leaves out the uidsso and withasyn flags.
		params.put("TARGET", target);
		params.put("js", "");
		params.put("callback", "processLogin");
		SessionStore.clearAllSession();
		String xml = HttpRequester.getRequest(casLoginDomain, params, null,
				"utf-8", false, false);
		int start = xml.indexOf("ssoLogin=");
		String end = "}";
		if (start < 0) {
			Log.e("cas error", "cas第一步请求返回格式有误.");
			return null;
		}
		start += "ssoLogin=".length();
		int end1 = xml.indexOf(end, start) + 1;
		String loginJson = xml.substring(start, end1).replace("lt:", "\"lt\":")
				.replace("execution:", "\"execution\":")
				.replace("eventId:", "\"eventId\":");
		SSOLoginModel model = JSON.parseObject(loginJson, SSOLoginModel.class);
		CasLoginData casData = new CasLoginData();
		casData.set_eventId(model.get_eventId());
		casData.setLt(model.getLt());
		casData.setExecution(model.getExecution());
		// Sends account type "1", the account and the password instead of the user id; the rest of
		// the flow matches the id-only login.
		casData.setAccountType("1");
		casData.setAccount(accountId);
		casData.setPassword(password);

		xml = xml.substring(xml.indexOf("url: '") + "url: '".length());
		final String uri = xml.substring(0, xml.indexOf("',"));
		Map<String, Object> map = ReflectUtil.getFiles(casData);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", businessDomain);
		// 调用方法进行网络请求
		String json = HttpRequester.getRequest(uri, map, headers, "utf-8",
				true, false);
		Message msg = new Message();
		msg.obj = json;
		try {
			SSOLoginResultModel data = JSON.parseObject(json,
					SSOLoginResultModel.class);
			if (data.getCode() == 603)
				return HttpRequester.getRequest(data.getLocation(), null,
						headers, "utf-8", false, true);
			else if (data.getCode() == 610)
				return "{\"msg\":\"账号或密码错误\",\"state\":false}";
			else {
				Log.e("cas error", "cas第二步请求发生错误.");
			}
		} catch (final Exception ex) {

			if (ex.getMessage() != null) {
				Log.e("cas error:", ex.getMessage().toString());
			}
			ex.printStackTrace();
			final String errorMessage = ex.getMessage() + "\n\n"
					+ ex.getCause();
			return null;
		}
		return null;

	}

	/**
	 * 刷新业务服务端cookie
	 */
	public static String updateBusinessCookie(String casLoginUrlFormat,
			String targetFormat, String casLoginDomain, String businessDomain)
			throws Exception {
		if (casLoginDomain == null || "".equals(casLoginDomain)) {
			Log.e("cas error", "Cas 域名不能为空");
			throw new Exception("Cas 域名不能为空");
		}

		if (businessDomain == null || "".equals(businessDomain)) {
			Log.e("cas error", "业务服务器的域名不能为空");
			throw new Exception("业务服务器的域名不能为空");
		}

		CasAuthenticator.casDomain = casLoginDomain;
		CasAuthenticator.businessDomain = businessDomain;
		String target = String.format(targetFormat,
				CasAuthenticator.businessDomain);
		if (target == null || target.equals(""))
			return null;
		casLoginDomain = String.format(casLoginUrlFormat,
				CasAuthenticator.casDomain);

		// 创建请求参数，请求认证系统
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TARGET", target);
		params.put("js", "");
		// Used only by the 603 follow-up.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", businessDomain);

		// Unlike login, the store isn't cleared, so cookies from an earlier login go out with this
		// request.
		String xml = HttpRequester.getRequest(casLoginDomain, params, null,
				"utf-8", false, false);

		// A body with the ssoLogin= marker, a parse failure or any code but 603 all give the
		// state-false JSON; only 603 is followed, with cookie saving on.
		int start = xml.indexOf("ssoLogin=");
		if (start < 0) {
			try {

				SSOLoginResultModel data = JSON.parseObject(xml,
						SSOLoginResultModel.class);
				if (data.getCode() == 603)
					return HttpRequester.getRequest(data.getLocation(), null,
							headers, "utf-8", false, true);
				else
					return "{\"msg\":\"\",\"state\":false}";
			} catch (final Exception e) {
				if (e.getMessage() != null) {
					Log.e("cas error:", e.getMessage().toString());
				}
				e.printStackTrace();
				return "{\"msg\":\"\",\"state\":false}";
			}
		} else
			return "{\"msg\":\"\",\"state\":false}";
	}

	public static void setIsDebug(boolean b) {

	}

}
