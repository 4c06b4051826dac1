/*
 * Plain bean for a response header's status code and message. It holds whatever the parser sets
 * and checks nothing.
 */
package com.hb.cas.net.model;

/**
 * 返回结果头: code 200 成功, 501 账号或密码错误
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
