/*
 * Maps one study record onto the ActiveAndroid table T_STUDYRECORD, with one column per field,
 * each named after its field. It holds two positions side by side: the local studyPosition and the
 * platformStudyPosition last reported back, which StudyRecordDao compares to decide whether a row
 * still needs submitting. The accessors only read and write fields; persisting is left to
 * ActiveAndroid's save.
 */
package com.hb.studycontrol.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "T_STUDYRECORD")
public class DBStudyRecord extends Model {

	@Column(name = "userId")
	private String userId;// 用户id
	@Column(name = "classId")
	private String classId;// 班级id
	@Column(name = "courseId")
	private String courseId;// 课程id

	@Column(name = "platformCourseId")
	private String platformCourseId;// 平台课程id

	@Column(name = "coursewareId")
	private String coursewareId;// 课件id
	/**
	 * Filled by StudyRecordDao.saveInitData with the fastjson text of the init object.
	 */
	@Column(name = "studyInitData")
	private String studyInitData;// 初始化数据（JSON）
	/**
	 * Written by the DAO's update query; a row is offered for submission only while this exceeds
	 * platformStudyPosition.
	 */
	@Column(name = "studyPosition")
	private long studyPosition;// 播放刻度
	@Column(name = "platformStudyPosition")
	private long platformStudyPosition;// 当前平台播放刻度
	@Column(name = "resourceLength")
	private long resourceLength;// 资源长度
	@Column(name = "platformStudyProgress")
	private double platformStudyProgress;// 当前平台的学习进度
	/**
	 * Set from System.currentTimeMillis in saveInitData, so it holds epoch milliseconds.
	 */
	@Column(name = "lastUpdateTime")
	private long lastUpdateTime;// 最后更新时间
	/**
	 * Copied from the controller's platform type when initial data is saved.
	 */
	@Column(name = "studyPlatformType")
	private int studyPlatformType;// 学习平台类型

	public String getClassId() {
		return classId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getPlatformCourseId() {
		return platformCourseId;
	}

	/**
	 * 当前 平台播放刻度
	 */
	public long getPlatformStudyPosition() {
		return platformStudyPosition;
	}

	/**
	 * 平台学习进度
	 */
	public double getPlatformStudyProgress() {
		return platformStudyProgress;
	}

	/**
	 * 资源长度
	 */
	public long getResourceLength() {
		return resourceLength;
	}

	public String getStudyInitData() {
		// A null value is replaced by an empty string in the field itself, so the getter never
		// returns null and a later save stores the empty string.
		if (studyInitData == null) {
			studyInitData = "";
		}
		return studyInitData;
	}

	public int getStudyPlatformType() {
		return studyPlatformType;
	}

	/**
	 * 当前 学习 刻度
	 */
	public long getStudyPosition() {
		return studyPosition;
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

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setPlatformCourseId(String platformCourseId) {
		this.platformCourseId = platformCourseId;
	}

	/**
	 * 设置 当前播放平台刻度
	 * 
	 * @param platformStudyPosition
	 */
	public void setPlatformStudyPosition(long platformStudyPosition) {
		this.platformStudyPosition = platformStudyPosition;
	}

	/**
	 * 设置平台学习进度
	 * 
	 * @param platformStudyProgress
	 */
	public void setPlatformStudyProgress(double platformStudyProgress) {
		this.platformStudyProgress = platformStudyProgress;
	}

	/**
	 * 设置 资源长度
	 * 
	 * @param resourceLength
	 */
	public void setResourceLength(long resourceLength) {
		this.resourceLength = resourceLength;
	}

	public void setStudyInitData(String studyInitData) {
		this.studyInitData = studyInitData;
	}

	public void setStudyPlatformType(int studyPlatformType) {
		this.studyPlatformType = studyPlatformType;
	}

	/**
	 * 设置当前学习刻度
	 * 
	 * @param studyPosition
	 */
	public void setStudyPosition(long studyPosition) {
		this.studyPosition = studyPosition;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
