/*
 * Serializable holder for the host to session value map that HttpUtil reads and writes.
 */
package com.hb.weex.net.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionMap implements Serializable {
	private Map<String, String> sessionIDData = new HashMap<String, String>();

	/**
	 * Recreates an empty map when the field is null, for example after setSessionIDData(null).
	 */
	public Map<String, String> getSessionIDData() {
		if (sessionIDData == null)
			sessionIDData = new HashMap<String, String>();
		return sessionIDData;
	}

	public void setSessionIDData(Map<String, String> sessionIDData) {
		this.sessionIDData = sessionIDData;
	}
}
