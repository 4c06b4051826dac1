/*
 * Holds the identifiers, custom data, primary key and a long position value of one progress entry
 * as a plain Serializable bean. Each getter returns exactly what its setter stored, with no checks
 * or defaults beyond Java's, so unset strings and the custom data stay null.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

public class SubmitStudyProgressModel implements Serializable {
	private String classId;
	private String courseId;
	private String courseWareId;
	private CustomDataModel customData;
	private String primaryKey;
	/**
	 * Plain long, so it reads 0 until setStudyCurrentScale is called.
	 */
	private long studyCurrentScale;
	private String userId;

	public String getClassId() {
		return classId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseWareId() {
		return courseWareId;
	}

	public CustomDataModel getCustomData() {
		return customData;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public long getStudyCurrentScale() {
		return studyCurrentScale;
	}

	public String getUserId() {
		return userId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public void setCustomData(CustomDataModel customData) {
		this.customData = customData;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setStudyCurrentScale(long studyCurrentScale) {
		this.studyCurrentScale = studyCurrentScale;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
