/*
 * Serializable key/value pair. The check-point flow copies each one into a PreFakeStudyMarkerModel
 * with the same key and value.
 */
package com.hb.studycontrol.net.model;

import java.io.Serializable;

/**
 * 标记点（键值对），播放初始化时随 context.markers 上传
 */
public class MarkerModel implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
