/*
 * Plain bean for a response header's status code and message. The parser fills it, and it checks
 * nothing.
 */
package com.hb.homework.net.model;

/**
 * 返回结果头: code 200 成功, 401 未登录, 57 试卷已提交
 */
public class ResultHeader {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
