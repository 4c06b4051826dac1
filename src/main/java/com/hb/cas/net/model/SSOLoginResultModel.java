/*
 * Plain bean for the reply to a submitted login form: a status code and a location string, kept
 * exactly as parsed.
 */
package com.hb.cas.net.model;

/**
 * CAS 提交登录表单的结果 {"code":603,"location":"..."}
 */
public class SSOLoginResultModel {

	private int code;
	private String location;

	public int getCode() {
		return code;
	}

	public String getLocation() {
		return location;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
