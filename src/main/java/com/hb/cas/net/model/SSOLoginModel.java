/*
 * Holds the lt, execution and _eventId values that CasLogin parses out of the first CAS response
 * before copying them into ThirdPartyCasLoginData.
 */
package com.hb.cas.net.model;

/**
 * Cas第一步访问登录成功返回的结果
 *
 */
public class SSOLoginModel {

	private String execution;

	private String lt;

	private String _eventId;

	public String getExecution() {
		return execution;
	}

	public String getLt() {
		return lt;
	}

	public String get_eventId() {
		return _eventId;
	}

	public void setExecution(String execution) {
		this.execution = execution;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	public void set_eventId(String eventId) {
		this._eventId = eventId;
	}

}
