/*
 * An ActiveAndroid row in table T_POPQUESTION that stores one question as JSON text, tagged with
 * the user, course, courseware and media it belongs to. Each field maps to a column of the same
 * name. PopQuestionDao finds rows by userId and courseWareId and persists them through
 * Model.save().
 */
package com.hb.paper.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "T_POPQUESTION")
public class DBPopQuestion extends Model {
	@Column(name = "userId")
	private String userId;
	@Column(name = "courseId")
	private String courseId;
	@Column(name = "courseWareId")
	private String courseWareId;
	@Column(name = "mediaId")
	private String mediaId;
	/**
	 * The question is kept as raw JSON text, and callers parse it themselves.
	 */
	@Column(name = "questionJson")
	private String questionJson;
	
	public String getCourseId() {
		return courseId;
	}
	public String getCourseWareId() {
		return courseWareId;
	}
	public String getMediaId() {
		return mediaId;
	}
	public String getQuestionJson() {
		return questionJson;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public void setQuestionJson(String questionJson) {
		this.questionJson = questionJson;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
