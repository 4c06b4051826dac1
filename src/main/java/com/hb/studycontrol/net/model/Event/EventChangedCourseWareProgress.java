/*
 * Carries a course id, a courseware id and a playback progress value for a progress change; the
 * two id getters replace a null field with an empty string and store it, so they never return
 * null.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 更改课件播放进度
 */
public class EventChangedCourseWareProgress {
	
	private String courseId;
	private String courseWareId;
	private double schedule;  //播放进度
				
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
	
	public double getSchedule() {
		return schedule;
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}
	
	public void setSchedule(double schedule) {
		this.schedule = schedule;
	}
	
}
