/*
 * Mutable code and message of a response header. The code reads 0 and the message null until they
 * are set.
 */
package com.hb.prefakestudy.net.model;

/**
 * 返回结果头: code 200 成功, 401 会话过期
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
