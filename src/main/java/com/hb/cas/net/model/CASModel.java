/*
 * Plain bean for a CAS login reply: a success flag and a message, filled in through the setters.
 */
package com.hb.cas.net.model;

/**
 * CAS 登录结果 {"state":true,"msg":"..."}
 */
public class CASModel {

	private boolean state;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public boolean isState() {
		return state;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
