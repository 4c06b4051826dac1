/*
 * Wraps a response as a header plus untyped data and converts that data to a requested class.
 */
package com.hb.cas.net.model;

import com.alibaba.fastjson.JSON;

public class ResultObject {

	/**
	 * Converts data by serializing it to JSON and parsing that into clzz; a null obj or a failed
	 * conversion gives a fresh no-argument instance instead, and null comes back only if that
	 * constructor also fails.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getData(ResultObject obj, Class<T> clzz) {
		T data = null;
		try {
			try{
				if (obj == null) {
					data = (T) clzz.newInstance();// 并不为 null
				} else {
					data = JSON.parseObject(JSON.toJSONString(obj.getData()),
							clzz);
				}
			} catch (Exception e) {
				//如果 JSON 解析发生错误，则直接 new一个实例
				data = (T) clzz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private Object data;

	private ResultHeader head;

	public Object getData() {
		return data;
	}

	/**
	 * Creates an empty ResultHeader on first access, so callers never get null.
	 */
	public ResultHeader getHead() {
		if (this.head == null) {
			this.head = new ResultHeader();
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
