/*
 * A serializable holder for the map from a URL key to a session id that HttpUtil fills from
 * Set-Cookie responses.
 */
package com.hb.studycontrol.net.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionMap implements Serializable {
	
	private Map<String , String> sessionIDData = new HashMap<String , String>();
	
	
	
	
	/**
	 * Recreates an empty map if the field is null, for example after setSessionIDData(null), so
	 * callers can always put into the result.
	 */
	public Map<String, String> getSessionIDData() {
		if( sessionIDData ==null ){
			sessionIDData = new HashMap<String, String>();
		}
		return sessionIDData;
	}

	public void setSessionIDData( Map<String, String> sessionIDData ) {
		this.sessionIDData = sessionIDData;
	}

	
}
