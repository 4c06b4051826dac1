/*
 * A response envelope parsed from server JSON, holding a header and an untyped data payload.
 */
package com.hb.practice.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.cas.net.model.ResultHeader;
import com.hb.common.android.logging.LogUtils;

public class ResultObject {
	private ResultHeader head;
	private Object data;

	/**
	 * Converts the untyped data to classOfT by writing it back to JSON and parsing that as
	 * classOfT. A null result or any failure yields a fresh instance from the no-arg constructor.
	 * It returns null only when that construction also fails.
	 */
	public static <T> T getData(ResultObject resultInfo, Class<T> classOfT) {
		T resultObject = null;
		try {
			if (null == resultInfo) {
				resultObject = classOfT.newInstance();
			} else {
				String resultText = JSON.toJSONString(resultInfo.getData());
				resultObject = JSON.parseObject(resultText, classOfT);
			}
		} catch (Exception e) {
			LogUtils.logError("ResultObject", "getData>>", e);
			try {
				resultObject = classOfT.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
				resultObject = null;
			}
		}
		return resultObject;
	}

	public Object getData() {
		return data;
	}

	public ResultHeader getHead() {
		// Creates an empty header on demand so callers never get null from getHead.
		if (head == null) {
			head = new ResultHeader();
		}
		return head;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setHead(ResultHeader head) {
		this.head = head;
	}
}
