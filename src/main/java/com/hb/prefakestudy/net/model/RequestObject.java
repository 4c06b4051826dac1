package com.hb.prefakestudy.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * @see RequestObject
 * 
 * 远程请求的参数集合
 */
public class RequestObject {
	/** 请求头信息 */
	private RequestHeader head;
	/** 请求数据 */
	private Object data;

	/**
	 * @see RequestObject#getHead()
	 * <p>
	 * Description:获取远程请求的头信息(包括请求本地信息)
	 * </p>
	 * 
	 * @return 远程请求头信息
	 */
	public RequestHeader getHead() {
		// The header is created on first access, so toString always serializes a header even if
		// none was set.
		if (head == null) {
			head = new RequestHeader();
		}
		return head;
	}

	/**
	 * @see RequestObject#getData()
	 * 
	 * <p>
	 * Description:获取远程请求数据
	 * </p>
	 * 
	 * @return 远程请求数据
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @see RequestObject#setData(Object)
	 * <p>
	 * Description:设置远程请求数据
	 * </p>
	 * 
	 * @param data
	 *            远程请求数据
	 */
	public void setData(Object data) {
		this.data = data;
	}


	/**
	 * @see RequestObject#setData(Map)
	 * <p>
	 * Description:将参数集合转换为JSON对象后作为请求数据
	 * </p>
	 * @param param
	 */
	public void setData(Map<String, Object> param) {
		// The map is copied into a JSONObject. A null map leaves the existing data unchanged
		// rather than clearing it.
		JSONObject jsonObject = null;
		if (null != param) {
			jsonObject = new JSONObject();
			for (String key : param.keySet()) {

				jsonObject.put(key, param.get(key));
			}
			data = jsonObject;
		}
	
	}
	/**
	 * @see RequestObject#setHead(RequestHeader)
	 * <p>
	 * Description:设置远程请求的头信息
	 * </p>
	 * 
	 * @param requestInfo
	 *            远程请求的头信息
	 */
	public void setHead(RequestHeader requestInfo) {
		this.head = requestInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Serializing through getters triggers the lazy header and its fields, so the request time
		// is stamped here. For example: {"data":{"userId":"u1"},"head":{...}}.
		return JSON.toJSONString(this);
	}
}
