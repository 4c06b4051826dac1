/*
 * Serializable holder for the map from URL fragment to session id that HttpUtil fills. The getter
 * recreates an empty map whenever the field is null, for instance after setSessionIDData(null), so
 * it never returns null.
 */
package com.hb.prefakestudy.net.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Session Map
 */
public class SessionMap implements Serializable {

	/** key=>urlName value=>SessionID */
	private Map<String, String> sessionIDData = new HashMap<String, String>();

	public Map<String, String> getSessionIDData() {
		if (this.sessionIDData == null) {
			this.sessionIDData = new HashMap<String, String>();
		}
		return sessionIDData;
	}

	public void setSessionIDData(Map<String, String> sessionIDData) {
		this.sessionIDData = sessionIDData;
	}

}
