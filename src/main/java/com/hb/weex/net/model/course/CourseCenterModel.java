/*
 * Describes one course as shown in a course center: its text, credit, cover image, teachers, study
 * progress and counts, plus the client-only mLocalType marker. Equality is by course id alone, so
 * list lookups such as indexOf or contains find a course regardless of its other fields. The
 * getters for the id, the cover path and the teacher list never return null, because each fills in
 * an empty value and keeps it.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseCenterModel implements Serializable {

	/**
	 * 课程描述
	 */
	private String courseAbouts;

	/**
	 * 创建时间
	 */
	private String courseCreateTime;

	/**
	 * 课程学分
	 */
	private Double courseCredit;

	/**
	 * 课程Id
	 */
	private String courseId;

	/**
	 * 课程名称
	 */
	private String courseName;

	/**
	 * 课程类别名称
	 */
	private String courseTypeName;

	/**
	 * 课程封面图片
	 */
	private String coursePicPath;

	/**
	 * 最近学习时间
	 */
	private String lastStudyTime;

	/**
	 * 点赞数
	 */
	private int praiseCount;

	/**
	 * 点赞状态
	 */
	private int praiseStatus;

	/**
	 * 学习进度
	 */
	private double schedule;

	/**
	 * 学习人数
	 */
	private int students;

	/**
	 * 学习完成时间
	 */
	private String studyCompleteTime;

	/**
	 * 讲课老师信息
	 */
	private List<String> teacherList;

	// -----------------------------客户端使用字段--------------------------------------

	/**
	 * 模拟器本地类型 0-本地不存在 1-本地存在 2-有更新
	 */
	private int mLocalType;

	/**
	 * Two models match when their ids are equal after getCourseId has mapped null to an empty
	 * string, so two courses with no id also count as equal. For example, courses with id "c1"
	 * named "A" and "B" are equal. Null and objects of any other type never match.
	 */
	@Override
	public boolean equals(Object o) {

		boolean isMatch = false;

		if (o != null && o instanceof CourseCenterModel) {

			CourseCenterModel ccm = (CourseCenterModel) o;

			isMatch = this.getCourseId().equals(ccm.getCourseId());
		}
		return isMatch;
	}

	public String getCourseAbouts() {
		return courseAbouts;
	}

	public String getCourseCreateTime() {
		return courseCreateTime;
	}

	/**
	 * Unboxes the Double field, returning 0 if courseCredit was never set.
	 */
	public double getCourseCredit() {
		return courseCredit == null ? 0 : courseCredit;
	}

	/**
	 * The empty-string fallback is written back to the field, which keeps equals from failing on a
	 * missing id.
	 */
	public String getCourseId() {

		if (courseId == null) {
			courseId = "";
		}

		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCoursePicPath() {

		if (coursePicPath == null) {
			coursePicPath = "";
		}

		return coursePicPath;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public String getLastStudyTime() {
		return lastStudyTime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getPraiseStatus() {
		return praiseStatus;
	}

	public double getSchedule() {
		return schedule;
	}

	public int getStudents() {
		return students;
	}

	public String getStudyCompleteTime() {
		return studyCompleteTime;
	}

	/**
	 * Lazily stores an empty list, so items added to the returned list remain on this model.
	 */
	public List<String> getTeacherList() {
		if (teacherList == null) {
			teacherList = new ArrayList<>();
		}
		return teacherList;
	}

	public int getmLocalType() {
		return mLocalType;
	}

	public void setCourseAbouts(String courseAbouts) {
		this.courseAbouts = courseAbouts;
	}

	public void setCourseCreateTime(String courseCreateTime) {
		this.courseCreateTime = courseCreateTime;
	}

	/**
	 * Takes a primitive and boxes it, so once a credit is set this setter cannot return the field
	 * to null.
	 */
	public void setCourseCredit(double courseCredit) {
		this.courseCredit = courseCredit;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCoursePicPath(String coursePicPath) {
		this.coursePicPath = coursePicPath;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	public void setLastStudyTime(String lastStudyTime) {
		this.lastStudyTime = lastStudyTime;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setPraiseStatus(int praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public void setSchedule(double schedule) {
		this.schedule = schedule;
	}

	public void setStudents(int students) {
		this.students = students;
	}

	public void setStudyCompleteTime(String studyCompleteTime) {
		this.studyCompleteTime = studyCompleteTime;
	}

	/**
	 * Accepts only an ArrayList, even though the field and the getter use List.
	 */
	public void setTeacherList(ArrayList<String> teacherList) {
		this.teacherList = teacherList;
	}

	public void setmLocalType(int mLocalType) {
		this.mLocalType = mLocalType;
	}
}
