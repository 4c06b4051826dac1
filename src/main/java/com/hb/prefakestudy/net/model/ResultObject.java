package com.hb.prefakestudy.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;

public class ResultObject {
	/** 响应返回的头信息 */
	private ResultHeader head;
	/** 响应返回的内容信息 */
	private Object data;
	/**
	 *  根据ResultObject 和需要返回的数据类型获取结果的数据
	 * <p>Title: getData</p>
	 * <p>Description: 
	 * @param resultObject
	 * @param dataClass
	 * @return</p>
	 */
	public static<T> T getData(ResultObject resultObject,Class<T> dataClass) {
		Object data=null;
		if(resultObject==null){
			try {
				data = dataClass.newInstance();
			} catch  (Exception e) {
				LogUtils.logError("ResultObject","getData>>",e);
				// This retries the same constructor once. A second failure gives null.
				try {
				
					data=dataClass.newInstance();
				} catch (Exception e1) {
					data=null;
					e1.printStackTrace();
				}
			}
		}else{
			try {
				// This round-trips through JSON because data arrives as a generic JSONObject after
				// parsing the response.
				data=JSON.parseObject(JSON.toJSONString(resultObject.getData()), dataClass);
			} catch (Exception e) {
				LogUtils.logError("ResultObject","getData>>",e);
				try {
					data=dataClass.newInstance();
				} catch (Exception e1) {
					data=null;
					e1.printStackTrace();
				}
			}
		}
		
		return (T)data;
	}
	
	/**
	 * @see ResultObject#getHead()
	 * 
	 * <p>
	 * Description:获取响应返回的头信息
	 * </p>
	 * 
	 * @return 响应返回的头信息
	 */
	public ResultHeader getHead() {
		// The head is created on demand so callers can read getCode() without a null check.
		if (head == null) {
			head = new ResultHeader();
		}
		return head;
	}

	/**
	 * @see ResultObject#getData()
	 * 
	 * <p>
	 * Description:获取响应返回的内容信息
	 * <p>
	 * 
	 * @return 响应返回的内容信息
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @see ResultObject#setHead(ResultHeader)
	 * 
	 * <p>
	 * Description:设置响应返回的头信息
	 * </p>
	 * 
	 * @param resultInfo
	 *            响应返回的头信息
	 */
	public void setHead(ResultHeader resultInfo) {
		this.head = resultInfo;
	}

	/**
	 * @see ResultObject#setData(Object)
	 * 
	 * <p>
	 * Description:设置响应器回的内容信息
	 * </p>
	 * 
	 * @param data
	 *            响应返回的内容信息
	 */
	public void setData(Object data) {
		this.data = data;
	}
}
