/*
 * Wraps a request payload and its RequestHeader into one object, and toString serializes both with
 * fastjson. Because fastjson reads properties through getters, toString goes through getHead and
 * so also through the header's lazy defaults.
 */
package com.hb.homework.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 请求的整体数据结构
 */
public class RequestObject {

	private Object data;
	private RequestHeader head;

	public Object getData() {
		return data;
	}

	/**
	 * 配置默认header头
	 */
	public RequestHeader getHead() {
		// The header is created on first read, so the serialized request always carries a head
		// section even when none was set.
		if (head == null) {
			head = new RequestHeader();
		}
		return head;
	}

	/**
	 * 设置请求参数，可以为List、Map或自定义类型、基本数据类型
	 * 
	 * @param obj
	 *            Bean Entity Object
	 */
	public void setData(Object obj) {
		this.data = obj;
	}

	/**
	 * 设置请求参数
	 * 
	 * @param parms
	 *            请求参数
	 */
	public void setData(Map<String, Object> parms) {
		// A null map leaves any earlier data as it was. Otherwise the entries are copied into a
		// new JSONObject, so keys later added to or removed from the map do not reach the payload.
		// Which overload runs is chosen at compile time, so a Map passed as a plain Object goes
		// through setData(Object) instead.
		if (parms != null) {
			JSONObject json = new JSONObject();
			for (String key : parms.keySet()) {
				json.put(key, parms.get(key));
			}
			this.data = json;
		}
	}

	/**
	 * 配置Head
	 * 
	 * @param head
	 *            Header信息
	 */
	public void setHead(RequestHeader head) {
		this.head = head;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
