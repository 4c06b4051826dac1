/*
 * Mutable header of a server response, holding a numeric status code, a message and an account
 * string, each with a plain getter and setter.
 */
package com.hb.studycontrol.net.model;

/**
 * 返回结果头
 */
public class ResultHeader {
	private int code;
	private String message;
	private String account;

	public String getAccount() {
		return account;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
