/*
 * Holds a parsed response's header and raw data, plus a static helper that turns the raw data into
 * a typed object.
 */
package com.hb.studycontrol.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;

/**
 * 返回结果对象
 */
public class ResultObject<T> {
	private ResultHeader head;
	private Object data;
		
	public Object getData() {
		return data;
	}
	
	/**
	 * Converts by serialising the data back to JSON and parsing it as clazz. A null resultObject,
	 * or any exception, yields a new instance from clazz's no-arg constructor; if that also fails
	 * the result is null.
	 */
	public static <T> T getData(ResultObject resultObject, Class<T> clazz) {
		T result = null;
		try {
			if (resultObject == null) {
				result = clazz.newInstance();
			} else {
				String dataString = JSON.toJSONString(resultObject.getData());
				result = JSON.parseObject(dataString, clazz);
			}			
		} catch (Exception e) {
			LogUtils.e("ResultObject", "getData>>", e);
			try {
				result = clazz.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}

	public ResultHeader getHead() {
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
