/*
 * Courseware entity that extends the studycontrol CourseWareModel, overrides its id, length, name
 * and type accessors with fields declared here, and adds a float study progress. Every overridden
 * getter and setter uses this class's own fields. A value must therefore be set through an
 * instance of this class to be read back by these getters.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;

/**
 * 课件实体类
 */
public class CourseWareModel extends com.hb.studycontrol.net.model.course.CourseWareModel implements Serializable {
	/**
	 * 课件Id
	 */
	private String coursewareId;

	/**
	 * 课件时长
	 */
	private int coursewareLength;
	/**
	 * 课件名称
	 */
	private String coursewareName;
	/**
	 * 学习进度
	 */
	private float schedule;
	/**
	 * 课件类型（1文档 2视频 3音频 5SCROM）
	 */
	private int type;

	@Override
	public String getCoursewareId() {
		return coursewareId;
	}

	@Override
	public int getCoursewareLength() {
		return coursewareLength;
	}

	@Override
	public String getCoursewareName() {
		return coursewareName;
	}

	public float getSchedule() {
		return schedule;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	@Override
	public void setCoursewareLength(int coursewareLength) {
		this.coursewareLength = coursewareLength;
	}

	@Override
	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}

	public void setSchedule(float schedule) {
		this.schedule = schedule;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}
}
