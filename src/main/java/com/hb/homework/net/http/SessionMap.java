/*
 * A serializable holder for HttpUtil's key-to-cookie map. The getter recreates an empty HashMap if
 * the field is null, for example after setSessionIDData(null).
 */
package com.hb.homework.net.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * session保持
 */
public class SessionMap implements Serializable {

	private Map<String, String> sessionIDData = new HashMap<String, String>();

	public SessionMap() {
		super();
	}
	
	public Map<String, String> getSessionIDData() {
		if(null==sessionIDData){
			sessionIDData = new HashMap<String, String>();
		}
		return sessionIDData;
	}

	public void setSessionIDData(Map<String, String> sessionIDData) {
		this.sessionIDData = sessionIDData;
	}
}
