/*
 * Carries a result code, a course id, a practice exam id and an untyped list of exam objects.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;
import java.util.List;

public class SingleCourseBeforeEnterTest implements Serializable {
	private int code;
	private String courseId;
	private List<Object> examObjectDtos;
	private String practiseExamId;

	public int getCode() {
		return code;
	}

	public String getCourseId() {
		return courseId;
	}

	/**
	 * Returns null when unset, since the list has no default, and its items are plain Objects that
	 * callers must cast.
	 */
	public List<Object> getExamObjectDtos() {
		return examObjectDtos;
	}

	public String getPractiseExamId() {
		return practiseExamId;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setExamObjectDtos(List<Object> examObjectDtos) {
		this.examObjectDtos = examObjectDtos;
	}

	public void setPractiseExamId(String practiseExamId) {
		this.practiseExamId = practiseExamId;
	}
}
