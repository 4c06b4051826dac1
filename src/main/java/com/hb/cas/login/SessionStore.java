/*
 * Holds one static map of cookie name to value, created on first use. HttpRequester fills it from
 * Set-Cookie headers and sends it back, and each new login clears it first.
 */
package com.hb.cas.login;

import java.util.HashMap;
import java.util.Map;

/** 
 * cas登录认证过程的生成referer、cookies、sessionid等公共信息获取或设置
 *  
 */
	public class SessionStore {
		 private static Map<String,String> sessionIds;
		 public static void clearAllSession(){
			 if(sessionIds!=null && sessionIds.size()!=0)
				 	sessionIds.clear();
		 }
	     public static Map<String,String> getSessionId() {
	    	 if(sessionIds==null) 
	    		 sessionIds = new HashMap<String,String> ();
	         return sessionIds;
	     }
	     public static void setSessionId(String key, String sessionId) {
	    	 if(sessionIds==null) 
	    		 sessionIds = new HashMap<String,String> ();
	    	 sessionIds.put(key, sessionId);
	     }
	}
