/*
 * Describes one missed pop-up question: the course, courseware and media it belongs to, its
 * question id, its verification time point and a list of markers. Every string getter turns null
 * into an empty string and stores it, and the marker getter does the same with an empty list.
 * Callers therefore never get null from them.
 */
package com.hb.weex.net.model.course;

import com.hb.studycontrol.net.model.MarkerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeakPopQuestionModel implements Serializable {
	/**
	 * 课程Id
	 */
	private String courseId;
	/**
	 * 课件Id
	 */
	private String courseWareId;

	private List<MarkerModel> marker;

	private String mediaId;

	/**
	 * 问题Id
	 */
	private String questionId;

	/**
	 * 验证时间节点
	 */
	private int verificationFormValue;

	public String getCourseId() {
		if (courseId == null) {
			courseId = "";
		}
		return courseId;
	}

	public String getCourseWareId() {
		if (courseWareId == null) {
			courseWareId = "";
		}
		return courseWareId;
	}

	/**
	 * Items added to the returned list stay on this model, because the lazily created list is
	 * stored in the field.
	 */
	public List<MarkerModel> getMarker() {
		if (marker == null) {
			marker = new ArrayList<>();
		}
		return marker;
	}

	public String getMediaId() {
		if (mediaId == null) {
			mediaId = "";
		}
		return mediaId;
	}

	public String getQuestionId() {
		if (questionId == null) {
			questionId = "";
		}
		return questionId;
	}

	public int getVerificationFormValue() {
		return verificationFormValue;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public void setMarker(List<MarkerModel> marker) {
		this.marker = marker;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setVerificationFormValue(int verificationFormValue) {
		this.verificationFormValue = verificationFormValue;
	}
}
