/*
 * Two basic-data lookups that return a ResultObject. getActivityList never contacts the server: it
 * parses a fixed reply with head code 200 and an empty activityList, so it never returns null.
 * getCityList sends a GET to home/mobileHome/findRegion and returns null if the call or the parse
 * fails.
 */
package com.hb.weex.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.weex.AppManager;
import com.hb.weex.net.http.HttpUtil;
import com.hb.weex.net.model.RequestObject;
import com.hb.weex.net.model.ResultObject;

import java.util.HashMap;
import java.util.Map;

public class BasicDataNetwork {
	/**
	 * 首页广告顶上弹窗
	 */
	public static ResultObject getActivityList(String type) {
		ResultObject result = null;

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", type);
		RequestObject requestObject = new RequestObject();
		// The type is put into a request object that is never sent.
		requestObject.setData(data);

		try {
			// 返回固定的空活动列表，不请求服务器
			String strHttpResult = "{\n" +
					"    \"head\": {\n" +
					"        \"code\": 200,\n" +
					"        \"message\": \"\"\n" +
					"    },\n" +
					"    \"data\": {\n" +
					"        \"activityList\": [\n" +
					"        ]\n" +
					"    }\n" +
					"}";
			result = JSON.parseObject(strHttpResult, ResultObject.class);

		} catch (Exception e) {
			LogUtils.e("network", "getActivityList  error:", e);
			result = null;
		}
		// The fallback guarantees a non-null result, with head code 600 set on a fresh
		// ResultObject.
		if (result == null) {
			result = new ResultObject();
			result.getHead().setCode(600);
		}
		return result;
	}

	/**
	 * 获得城市列表
	 */
	public static ResultObject getCityList(String parentId) {
		ResultObject result = null;

		RequestObject requestObject = new RequestObject();

		try {
			// No data map is attached, and failures are logged and returned as null.
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "home/mobileHome/findRegion", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);

		} catch (Exception e) {
			LogUtils.e("network", "getCityList  error:", e);
			result = null;
		}

		return result;
	}
}
