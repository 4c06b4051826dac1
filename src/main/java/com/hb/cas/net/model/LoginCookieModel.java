/*
 * Serializable holder for the parts of a login cookie: a session id name and value, a path name
 * and value, and the whole cookie string. Every field starts as "", so the getters return null
 * only after a setter stores null.
 */
package com.hb.cas.net.model;

import java.io.Serializable;

public class LoginCookieModel implements Serializable {

	/**
	 * The JSEESSIONID spelling is shared by the field and its accessors.
	 */
	private String JSEESSIONID = "";
	private String idValue = "";
	private String Path = "";
	private String pathValue = "";
	private String cookie = "";

	public String getCookie() {
		return cookie;
	}

	public String getIdValue() {
		return idValue;
	}

	public String getJSEESSIONID() {
		return JSEESSIONID;
	}

	public String getPath() {
		return Path;
	}

	public String getPathValue() {
		return pathValue;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setIdValue(String idValue) {
		this.idValue = idValue;
	}

	public void setJSEESSIONID(String jSEESSIONID) {
		JSEESSIONID = jSEESSIONID;
	}

	public void setPath(String path) {
		Path = path;
	}

	public void setPathValue(String pathValue) {
		this.pathValue = pathValue;
	}

}
