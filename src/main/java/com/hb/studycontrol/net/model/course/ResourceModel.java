/*
 * Models one playable resource with its URLs, quality level and level name, ordered so that
 * sorting puts higher levels first.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;

/**
 * 资源
 */
public class ResourceModel implements Serializable,Comparable<ResourceModel> {
	private String resUrl;
	private String resUrl2;
	private int resLevel;
	private String resLevelName;
	private String md5Url;
	
	@Override
	public int compareTo(ResourceModel another) {
		// Returns 1 when this level is lower or equal, so levels 3, 1, 2 sort to 3, 2, 1; it never
		// returns 0.
		if (this.getResLevel() <= another.getResLevel()) {
			return 1;
		} else {
			return -1;
		}
	}
	
	public String getMd5Url() {
		// An unset value reads as "" without the prefix that setMd5Url adds.
		if (md5Url == null) {
			md5Url = "";
		}
		return md5Url;
	}
	
	public int getResLevel() {
		return resLevel;
	}
	
	public String getResLevelName() {
		return resLevelName;
	}
	
	public String getResUrl() {
		return resUrl;
	}
	
	public String getResUrl2() {
		if (resUrl2 == null) {
			resUrl2 = "";
		}
		
		return resUrl2;
	}
		
	public void setMd5Url(String md5Url) {
		if (md5Url == null) {
			md5Url = "";
		}
		
		if (md5Url.indexOf("http://") < 0 && md5Url.indexOf("https://") < 0) {
			md5Url = "http://" + md5Url;
		}
		
		this.md5Url = md5Url;
	}
	
	public void setResLevel(int resLevel) {
		this.resLevel = resLevel;
	}
	
	public void setResLevelName(String resLevelName) {
		this.resLevelName = resLevelName;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}
	
	public void setResUrl2(String resUrl2) {
		this.resUrl2 = resUrl2;
	}

}
