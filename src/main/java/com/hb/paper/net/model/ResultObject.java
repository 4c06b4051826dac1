/*
 * Holds a response's head and loosely typed data, plus a static helper that turns that data into a
 * concrete class. The head is created on first access.
 */
package com.hb.paper.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.homework.net.model.ResultHeader;

public class ResultObject {

	private ResultHeader head;
	private Object data;

	public static <T> T getData(ResultObject result, Class<T> clazz) {
		// Converts the data by writing it back to JSON and parsing that JSON as clazz. A null
		// result or any failure gives a fresh instance from clazz's no-argument constructor. The
		// method returns null only if that constructor also fails.
		T ret = null;
		try {
			if ( result == null ) {
				ret = clazz.newInstance();
			} else {
				ret = JSON.parseObject(JSON.toJSONString(result.getData()), clazz);
			}
		} catch (Exception e) {
			LogUtils.logError("ResultObject", "getData>>", e);
			try {
				ret = clazz.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();			
			}
		}		
		return ret;
	}

	public Object getData() {
		return data;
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
