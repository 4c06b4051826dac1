/*
 * Pairs a request header with a data payload, and toString returns the fastjson JSON form of the
 * pair, with head and data as nested objects.
 */
package com.hb.studycontrol.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 请求对象
 */
public class RequestObject {
	private RequestHeader head;
	private Object data;
	
	public Object getData() {
		return data;
	}
	
	public RequestHeader getHead() {
		// Created on demand, so JSON output built through the getters includes a header with its
		// lazily filled fields.
		if (head == null) {
			head = new RequestHeader();
		}
		
		return head;
	}
	
	public void setData(Map<String, Object> dataMap) {
		// A null map leaves earlier data untouched; otherwise the entries are copied one by one
		// into a new JSONObject.
		if (dataMap != null) {
			JSONObject jsonObject = new JSONObject();
	        for(String key : dataMap.keySet()) {
	        	jsonObject.put(key, dataMap.get(key));
			}
	        
	        this.data = jsonObject;
		}
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setHead(RequestHeader head) {
		this.head = head;
	}
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
	
}
