/*
 * Wraps a request as a head plus a data body, and fastjson serializes both together through
 * toString. The head is created on first access, and a Map body is copied key by key into a
 * JSONObject.
 */
package com.hb.paper.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

public class RequestObject {

	private RequestHeader head;
	private Object requestObject;

	public Object getData() {
		return requestObject;
	}

	public RequestHeader getHead() {
		if (head == null) {
			head = new RequestHeader();
		}
		return head;
	}

	public void setData(Object data) {
		this.requestObject = data;
	}

	/** 请求参数 */
	public void setData(Map<String, Object> data) {
		// A null map leaves the current body unchanged, while setData(Object) with null clears it.
		if (data != null) {
			JSONObject object = new JSONObject();
			Set<String> keys = data.keySet();
			for (String key : keys) {
				object.put(key, data.get(key));
			}
			requestObject = object;
		}
	}

	public void setHead(RequestHeader head) {
		this.head = head;
	}

	@Override
	public String toString() {
		// fastjson reads the getters, so this creates an empty head if none was set and fills the
		// header's lazy defaults.
		return JSON.toJSONString(this);
	}
}
