/*
 * Serializable holder for the key-to-cookie map that HttpUtils keeps; the getter recreates an
 * empty map whenever the field is null, including after setSessionIDData(null).
 */
package com.hb.paper.net.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionMap implements Serializable {
	private Map<String, String> sessionIDData = new HashMap<String, String>();// 存放SessionID

	public Map<String, String> getSessionIDData() {
		if (null == sessionIDData) {
			sessionIDData = new HashMap<String, String>();
		}
		return sessionIDData;
	}

	public void setSessionIDData(Map<String, String> sessionIDData) {
		this.sessionIDData = sessionIDData;
	}

}
