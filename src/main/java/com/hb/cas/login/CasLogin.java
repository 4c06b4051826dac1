/*
 * Logs a third-party account into a CAS server in three HTTP steps and returns the body of the
 * last response, or null when a step fails. login validates both domains, stores them in static
 * fields and formats the login and service URLs from them. It then fetches the CAS page and cuts
 * the ssoLogin hidden values and a callback url out of the raw response text. Those values plus
 * the caller's identity go to the callback as a ThirdPartyCasLoginData. A JSON reply with code 603
 * or 610 is followed to its location. init turns on cookie acceptance through the WebKit
 * CookieManager.
 */
package com.hb.cas.login;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.hb.cas.net.model.SSOLoginModel;
import com.hb.cas.net.model.SSOLoginResultModel;
import com.hb.cas.net.model.ThirdPartyCasLoginData;

import java.util.HashMap;
import java.util.Map;

public class CasLogin {

	/**
	 * Static and shared by every call; each login overwrites both domains before building its
	 * URLs.
	 */
	private static String casDomain = "";
	private static String serviceDomain = "";

	public static void init(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);
	}

	public static void setIsDebug(boolean isDebug) {
	}
	
	/**
	 * Delegates to the full overload with an empty unionId.
	 */
	public static String login( String casLoginUrlFormat,String serviceUrlFormat,
			String casDomain, String serviceDomain, String type,
			String openId, String accessToken, String name,
			String figureUrl, String sex)
			throws Exception {
		return login(casLoginUrlFormat,  serviceUrlFormat, casDomain,
				serviceDomain, type, "", openId, accessToken, name,
				figureUrl, sex);
	}


	public static String login( String casLoginUrlFormat,String serviceUrlFormat,
			String casDomain, String serviceDomain, String type,
			String unionId, String openId, String accessToken, String name,
			String figureUrl, String sex)
			throws Exception {
		// Null or empty domains throw before any field changes or any request is sent.
		if (casDomain == null || "".equals(casDomain)) {
			throw new Exception(("Cas 域名不能为空"));
		}
		if (serviceDomain == null || "".equals(serviceDomain)) {
			throw new Exception(("业务服务器的域名不能为空"));
		}

		CasLogin.casDomain = casDomain;
		CasLogin.serviceDomain = serviceDomain;
		
		// Each format fills its first placeholder with a domain, so "%s/login" with "a.b" gives
		// "a.b/login".
		String casUrl = String.format(casLoginUrlFormat,CasLogin.casDomain);
		String serviceUrl = String.format(serviceUrlFormat, CasLogin.serviceDomain);

		Map<String, Object> params = new HashMap<String, Object>();
		// Sent with the first request; TARGET carries the formatted service URL and callback names
		// the JavaScript function the page should wrap its reply in.
		params.put("TARGET", serviceUrl);
		params.put("js", "");
		params.put("callback", "processLogin");

		SessionStore.clearAllSession();

		// 第一步登录,获取登录 隐藏参数Id例如 ssoLogin={lt: '...', execution: '...', eventId: '...'}
		String responseStr = HttpRequester.getRequest(casUrl, params, null,
				"utf-8", false, false);
		
		String target = "ssoLogin=";
		
		int  targetIndex = responseStr.indexOf(target);
		
		// A response without the ssoLogin marker ends the login with null rather than an
		// exception.
		if(targetIndex <0){
			Log.e("cas error","cas第一步请求返回格式有误.");
			return null;
		}

		// Takes the text from just after "ssoLogin=" through the first following "}", so
		// "ssoLogin={lt: 'a', execution: 'b'};" yields "{lt: 'a', execution: 'b'}".
		String targetSsoLogin = responseStr.substring(targetIndex
				+ target.length(),responseStr.indexOf("}", targetIndex
						+ target.length()) + 1);
		// Puts quotes around the bare keys so the fragment parses as a JSON object into
		// SSOLoginModel.
		targetSsoLogin = targetSsoLogin.replace("lt:", "\"lt\":");
		targetSsoLogin = targetSsoLogin.replace("execution:", "\"execution\":");
		targetSsoLogin = targetSsoLogin.replace("eventId:", "\"eventId\":");

		SSOLoginModel ssoLoginModel = JSON.parseObject(targetSsoLogin,
				SSOLoginModel.class);

		ThirdPartyCasLoginData thirdPartyCasLoginData = new ThirdPartyCasLoginData();
		thirdPartyCasLoginData.set_eventId(ssoLoginModel.get_eventId());
		thirdPartyCasLoginData.setLt(ssoLoginModel.getLt());
		thirdPartyCasLoginData.setExecution(ssoLoginModel.getExecution());
		thirdPartyCasLoginData.setType(type);
		thirdPartyCasLoginData.setUnionId(unionId);
		thirdPartyCasLoginData.setOpenId(openId);
		thirdPartyCasLoginData.setAccessToken(accessToken);
		thirdPartyCasLoginData.setNickname(name);
		// The same avatar URL fills both sizes.
		thirdPartyCasLoginData.setFigureUrl50(figureUrl);
		thirdPartyCasLoginData.setFigureUrl100(figureUrl);
		thirdPartyCasLoginData.setGender(sex);
		thirdPartyCasLoginData.setLoginIdType(1);
		
		// 获取登录请求回调地址
		String target2 = "url: '";
		// If "url: '" is absent, indexOf gives -1 and the start becomes -1 + 6 = 5.
		int target2Index = responseStr.indexOf(target2) + target2.length();

		// The callback URI runs up to the next "'," after its opening quote.
		String uri = responseStr.substring(target2Index,
				responseStr.indexOf("',", target2Index));

		String responseStr2;

		// 请求参数
		Map<String, Object> sendFiles = ReflectUtil
				.getFiles(thirdPartyCasLoginData);

		// 请求头
		Map<String, String> sendHeaderFields = new HashMap<String, String>();
		// Referer holds the bare service domain, not the formatted service URL, and is reused for
		// the third request.
		sendHeaderFields.put("Referer", serviceDomain);
		
		responseStr2 = HttpRequester.getRequest(uri,
				sendFiles, sendHeaderFields,"utf-8",true,false);

		Message msg = new Message();
		msg.obj = responseStr2;

		try {
			SSOLoginResultModel ssoLoginResultModel = JSON.parseObject(responseStr2,SSOLoginResultModel.class);
			// Only codes 603 and 610 go on to a GET of the returned location, whose body becomes
			// the result; any other code returns null.
			if (ssoLoginResultModel.getCode() == 603 || ssoLoginResultModel.getCode() == 610) {
				return HttpRequester.getRequest(ssoLoginResultModel.getLocation(),
						null, sendHeaderFields,"utf-8",false,true);
			} else {
				Log.e("cas error","cas第二步请求发生错误.");
				return null;
			}
		} catch (Exception ex) {
			// Any failure here, such as unparsable JSON or a failing third request, is logged and
			// turned into a null result.
			if(ex.getMessage()!=null){
				Log.e("cas error:",ex.getMessage().toString());
			}
			ex.printStackTrace();
			//如果JSON 解析发生错误
			String errorContext = ex.getMessage()+"\n\n"+ex.getCause();
			return null;
		}

	}

	 

}
