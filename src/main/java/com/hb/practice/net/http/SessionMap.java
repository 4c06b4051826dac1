/*
 * Serializable holder for the session-id map used by HttpUtil; getSessionIDData recreates an empty
 * map whenever the field has been set to null.
 */
package com.hb.practice.net.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionMap implements Serializable {

	// 保存SEESIONID 的KEY。
	private Map<String, String> sessionIDData = new HashMap<String, String>();

	public Map<String, String> getSessionIDData() {
		if (sessionIDData == null) {
			sessionIDData = new HashMap<String, String>();
		}
		return sessionIDData;
	}

	public void setSessionIDData(Map<String, String> sessionIDData) {
		this.sessionIDData = sessionIDData;
	}

}
