/*
 * A Serializable pair of an object id and a type code. Both are plain strings, stored exactly as
 * set, with no checks.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;

/**
 * 测验出题的对象（知识点/课程），type "1" 表示课程
 */
public class ExamObjectDtosModel implements Serializable {
	private String objectId;
	private String type;

	public String getObjectId() {
		return objectId;
	}

	public String getType() {
		return type;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setType(String type) {
		this.type = type;
	}

}
