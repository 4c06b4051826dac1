/*
 * Holds the result of playback initialisation: which course and courseware, whether it succeeded,
 * progress, last position, a URL and an untyped result object. Every field is a plain get/set pair
 * with no defaults, so unset strings and the result object read back as null and the numbers as
 * zero.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 播放初始化完成
 */
public class EventPlayInitFinish {

	private String courseId;
	private String courseWareId;
	private double progress;
	private long lastPosition;
	private boolean isSuccess;
	private String url;
	/**
	 * Typed as Object so any init result can be attached; readers must cast it to the type they
	 * expect.
	 */
	private Object initResultData;
	
	public String getCourseId() {
		return courseId;
	}
	
	public String getCourseWareId() {
		return courseWareId;
	}
	
	public Object getInitResultData() {
		return initResultData;
	}
	
	public boolean getIsSuccess() {
		return isSuccess;
	}
	
	public long getLastPosition() {
		return lastPosition;
	}
	
	public double getProgress() {
		return progress;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}
	
	public void setInitResultData(Object initResultData) {
		this.initResultData = initResultData;
	}
	
	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public void setLastPosition(long lastPosition) {
		this.lastPosition = lastPosition;
	}
	
	public void setProgress(double progress) {
		this.progress = progress;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
}
