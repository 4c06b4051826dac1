/*
 * A request envelope of a header and a data payload, serialized whole to JSON by toString.
 * fastjson reads the envelope through its getters, so getHead creates and fills a RequestHeader
 * even when none was set.
 */
package com.hb.practice.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class RequestObject {
	private RequestHeader head;
	private Object data;

	public Object getData() {
		return data;
	}

	public RequestHeader getHead() {
		if (head == null) {
			head = new RequestHeader();
		}
		return head;
	}

	public void setData(Object data) {
		this.data = data;
	}
	/**
	 * Copies each map entry into a JSONObject. A null map leaves any earlier data unchanged.
	 */
	public void setData(Map<String, Object> hashMap) {
		if (hashMap != null) {
			JSONObject jsonObject = new JSONObject();
			for (String key : hashMap.keySet()) {
				jsonObject.put(key, hashMap.get(key));
			}
			this.data = jsonObject;
		}
		
	}

	public void setHead(RequestHeader head) {
		this.head = head;
	}

	@Override
	public String toString() {
		// Serializing calls getHead and the header getters, which fill in the version, platform
		// and time at this point.
		return JSON.toJSONString(this);
	}
	
}
