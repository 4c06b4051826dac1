/*
 * Static wrappers for account-related server calls, each returning a ResultObject. The two login
 * methods go through CasLoginClient and copy its result into the app's own ResultObject. The other
 * methods build a RequestObject, usually with a parameter map as its data, and send its string
 * form to a fixed path on AppManager's current server host through HttpUtil. They then parse the
 * JSON reply with fastjson. No state is shared between calls apart from AppManager's global
 * settings. Most HTTP methods log any exception and return null, so callers must null-check before
 * reading the head code.
 */
package com.hb.weex.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.cas.login.CasLoginClient;
import com.hb.common.android.logging.LogUtils;
import com.hb.weex.AppManager;
import com.hb.weex.net.http.HttpUtil;
import com.hb.weex.net.model.RequestHeader;
import com.hb.weex.net.model.RequestObject;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.AccountLoginResultData;
import com.hb.weex.net.model.account.UpdateUserInfo;

import java.util.HashMap;
import java.util.Map;

public class AccountNetwork {

	/**
	 * @Method: accountLogin
	 * @Description:账号密码登录
	 * @param account
	 *            帐号
	 * @param password
	 *            密码
	 */
	public static ResultObject accountLogin(String account, String password) {
		// A new CAS client is built on every call from two path templates and the server domain,
		// port suffix and CAS server URL held by AppManager.
		CasLoginClient casLoginClient = new CasLoginClient("%s/login",
				"%s/web/sso/auth", AppManager.getServerDomain(),
				AppManager.portSuffix, AppManager.casServerUrl,
				"");
		casLoginClient.setOnLoginAbnormal(new CasLoginClient.LoginAbnormalListener() {
			@Override
			public void onLoginAbnormal() {

			}
		});
		// There is no try block here, so any exception thrown by the CAS client reaches the caller
		// instead of becoming a null result as in the HTTP methods below.
		com.hb.cas.net.model.ResultObject casResultObject = casLoginClient.accountLogin(null, account, password);
		// Adapts the CAS library's result type to the app's own ResultObject: only the head code
		// and message are copied, and the data object is passed over as it is.
		ResultObject resultObject = new ResultObject();
		resultObject.getHead().setCode(casResultObject.getHead().getCode());
		resultObject.getHead().setMessage(casResultObject.getHead().getMessage());
		resultObject.setData(casResultObject.getData());
		return resultObject;
	}

	/**
	 * @Method: accountLoginByWeixin
	 * @Description: 微信登录以后自动登录
	 */
	public static ResultObject accountLoginByWeixin(String unionIdNum, String openIdNum, String accessToken) {
		// Works like accountLogin but with the appOpenIdLogin path template for the first
		// argument.
		CasLoginClient casLoginClient = new CasLoginClient("%s/appOpenIdLogin",
				"%s/web/sso/auth", AppManager.getServerDomain(),
				AppManager.portSuffix, AppManager.casServerUrl,
				"");
		casLoginClient.setOnLoginAbnormal(new CasLoginClient.LoginAbnormalListener() {
			@Override
			public void onLoginAbnormal() {

			}
		});
		// The WeChat unionId, openId and access token go to the third-party login together with
		// fixed literal arguments, and the result is adapted exactly as in accountLogin.
		com.hb.cas.net.model.ResultObject casResultObject = casLoginClient.accountLoginThirdParty(null, "44", unionIdNum, openIdNum, accessToken, "", "", "0");
		ResultObject resultObject = new ResultObject();
		resultObject.getHead().setCode(casResultObject.getHead().getCode());
		resultObject.getHead().setMessage(casResultObject.getHead().getMessage());
		resultObject.setData(casResultObject.getData());
		return resultObject;
	}

	/**
	 * @Method: changePhoneNumber
	 * @Description: 修改手机号码
	 */
	public static ResultObject changePhoneNumber(String newTelNumber, String smsCode) {
		ResultObject resultObject;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("newTelNumber", newTelNumber);
			params.put("smsCode", smsCode);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			// The parsed reply is returned without inspection, so whether the number actually
			// changed must be read from its head code by the caller.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "UserInfo/UpdateUserInfoTelNumber", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			// A network failure, or a reply that fastjson cannot parse, is logged here and
			// reported to the caller only as null.
			LogUtils.e("network", "getPostList  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: checkSMSCode
	 * @Description: 验证短信验证码
	 */
	public static ResultObject checkSMSCode(String telNumber, String smsCode, Integer requestType) {
		ResultObject resultObject;
		try {
			// The map holds Object values, so requestType stays an Integer, whereas
			// judgeWeixinHaveBind turns its type into text before adding it.
			Map<String, Object> params = new HashMap<>();
			params.put("telNumber", telNumber);
			params.put("requestType", requestType);
			params.put("smsCode", smsCode);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "ValidateCode/ValidatePhoneCode", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "checkSMSCode  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: checkSMSCodeActivate
	 * @Description: 验证短信验证码 激活账号（手机号码）
	 */
	public static ResultObject checkSMSCodeActivate(String telNumber, String smsCode) {
		ResultObject resultObject;
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("telNumber", telNumber);
			params.put("smsCode", smsCode);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			// Activation sends only the phone number and SMS code, with no requestType, to
			// UserInfo/ActivateAccount.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "UserInfo/ActivateAccount", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "checkSMSCodeActivate  error:", e);
			resultObject = null;
		}

		return resultObject;
	}


	/**
	 * @Method: feedBack
	 * @Description: 意见反馈
	 */
	public static ResultObject feedBack(String content, String phoneNumber) {
		ResultObject resultObject;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			params.put("phoneNumber", phoneNumber);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			// The content and contact number are posted to News/AppComment, and the reply is
			// logged before parsing.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "News/AppComment", requestObject.toString());

			LogUtils.i("返回的测试值为", strHttpResult + "aaaaaaaaaaa");
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);

		} catch (Exception e) {
			LogUtils.e("network", "feedBack  error:", e);
			resultObject = null;
		}
		return resultObject;
	}


	/**
	 * @Method: findPwdNewPwd
	 * @Description: 找回修改密码
	 */
	public static ResultObject findPwdNewPwd(String telNumber, String smsCode, String newPassword) {
		ResultObject resultObject;
		try {
			Map<String, String> params = new HashMap<>();
			params.put("telNumber", telNumber);
			params.put("smsCode", smsCode);
			params.put("newPassword", newPassword);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			// Unlike modifyPassword, no old password is sent: the request carries the phone number
			// and SMS code together with the new password.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "UserInfo/FindUserPassword", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "findPwdNewPwd  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: getApplicationContext
	 * @Description: 获的配置信息
	 */
	public static ResultObject getApplicationContext(String versionType) {
		ResultObject resultObject;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			RequestObject requestObject = new RequestObject();
			// An empty map is attached as data, and the request's string form is handed to the GET
			// helper rather than the POST one.
			requestObject.setData(params);
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "home/mobileHome/getApplicationContext", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getApplicationContext  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: getPostList
	 * @Description: 用户岗位接口
	 */
	public static ResultObject getPostList(String userId) {
		ResultObject resultObject;
		try {
			Map<String, String> params = new HashMap<String, String>();
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "UserInfo/GetPostList", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getPostList  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: getStudyInfo
	 * @Description: 获的学习汇总信息
	 */
	public static ResultObject getStudyInfo(String assessYear) {
		ResultObject resultObject;
		try {
			// No data map is attached, so the request goes out with whatever RequestObject holds
			// by default.
			RequestObject requestObject = new RequestObject();
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/mobileStudySummary/findStudySummaryInfoList", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getStudyInfo  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: getUserInfo
	 * @Description: 获的用户信息
	 */
	public static ResultObject getUserInfo(String fromWhere) {
		// Starts as null and is not reset in the catch. If parsing succeeds but a later step
		// throws, the parsed object is still returned, with its data untyped and untagged.
		ResultObject resultObject = null;
		try {
			RequestObject requestObject = new RequestObject();
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/userInfo/getUserInfo", requestObject.toString());
			LogUtils.d("lt", "====strHttpResult======" + strHttpResult);
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
			// Reads the data back as AccountLoginResultData, stores fromWhere as its tag, and puts
			// the typed object back into the result so callers get it ready-made.
			AccountLoginResultData accountLoginResultData = ResultObject.getData(resultObject, AccountLoginResultData.class);
			accountLoginResultData.setTag(fromWhere);
			resultObject.setData(accountLoginResultData);

		} catch (Exception e) {
			LogUtils.e("network", "getUserInfo  error:", e);
		}

		return resultObject;
	}

	/**
	 * @Method: judgeWeixinHaveBind
	 * @Description: 判断微信是否已绑定
	 */
	public static ResultObject judgeWeixinHaveBind(String unionId, String openId, Integer type, String deviceSource) {
		Map<String, String> params = new HashMap<>();
		params.put("unionId", unionId);
		params.put("openId", openId);
		// Concatenating with an empty literal turns the Integer into text, so a null type is sent
		// as the string "null".
		params.put("type", "" + type);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(params);
		// deviceSource goes into the request header's osPlatform field rather than into the data
		// map, and the header is set back on the request afterwards.
		RequestHeader requestHeader = requestObject.getHead();
		requestHeader.setOsPlatform(deviceSource);
		requestObject.setHead(requestHeader);
		ResultObject resultObject;
		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "home/mobileRegister/haveBindWeiXin", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "judgeWeixinHaveBind  error:", e);
			resultObject = null;
		}
		return resultObject;
	}

	/**
	 * @Method: modifyPassword
	 * @Description: 修改密码
	 */
	public static ResultObject modifyPassword(String oldPassword, String newPassword) {
		ResultObject resultObject;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("oldPassword", oldPassword);
			// Both the current and the new password are sent, so the server can check the old one
			// before changing it.
			params.put("newPassword", newPassword);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "UserInfo/UpdateUserPassWord", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "modifyPassword  error:", e);
			resultObject = null;
		}
		return resultObject;
	}


	/**
	 * @Method: outLogin
	 * @Description: 退出登录
	 */
	public static ResultObject outLogin(String studySummaryId) {
		ResultObject resultObject;
		try {
			RequestObject requestObject = new RequestObject();
			// Logout is a GET to user/userInfo/loginOut and carries no data map.
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/userInfo/loginOut", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "outLogin  error:", e);
			resultObject = null;
		}
		return resultObject;
	}

	/**
	 * @Method: sendSMSCode
	 * @Description: 发送短信验证码
	 */
	public static ResultObject sendSMSCode(String telNumber, Integer requestType) {
		ResultObject resultObject;
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("telNumber", telNumber);
			params.put("requestType", requestType);
			RequestObject requestObject = new RequestObject();
			requestObject.setData(params);
			// The phone number and requestType are posted to ValidateCode/SendPhoneValidateCode,
			// and the parsed reply is returned as-is.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "ValidateCode/SendPhoneValidateCode", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "sendSMSCode  error:", e);
			resultObject = null;
		}

		return resultObject;
	}

	/**
	 * @Method: updateUserInfo
	 * @Description: 修改用户信息
	 */
	public static ResultObject updateUserInfo(UpdateUserInfo updateUserInfo) {
		// The map is filled before the try, so a null updateUserInfo throws to the caller rather
		// than yielding null. Getters that return null put null entries into the map.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", updateUserInfo.getUserId());
		params.put("name", updateUserInfo.getName());
		params.put("email", updateUserInfo.getEmail());
		params.put("unitID", updateUserInfo.getUnitID());
		params.put("unitName", updateUserInfo.getUnitName());
		params.put("areaCode", updateUserInfo.getAreaCode());
		params.put("areaName", updateUserInfo.getAreaName());
		params.put("displayPhotoUrl", updateUserInfo.getDisplayPhotoUrl());
		RequestObject requestObject = new RequestObject();
		requestObject.setData(params);
		ResultObject resultObject;
		try {
			// Sent as a POST to UserInfo/UpdateUserInfo. Failures are logged and reported as null,
			// as in the other update calls.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "UserInfo/UpdateUserInfo", requestObject.toString());
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "updateUserInfo  error:", e);
			resultObject = null;
		}

		return resultObject;
	}
}
