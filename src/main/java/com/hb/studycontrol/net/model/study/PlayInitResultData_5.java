/*
 * Holds the reply to the start-of-study call for the pc interface, as the class comment says. It
 * carries class, user, course and courseware ids, a primary key, progress values, mode and status
 * codes, a timing mode, an interval time and a nested CustomDataModel. No accessor adds defaults
 * or checks, so strings and customData stay null until set. Unlike CoreModel and ParamCoreModel,
 * studySchedule is an int here.
 */
package com.hb.studycontrol.net.model.study;

/**
 * pc接口的 学习进度控制--开始学习
 * */
public class PlayInitResultData_5 {
    /**
     * An int, while CoreModel stores the same progress as a double; copying from this class widens
     * the value, but going the other way drops any fraction.
     */
    private int studySchedule;//学习进度
    private String timingMode;//计时模式
    private String classId;
    private String userId;
    private int studyStatus;
    private int studyCurrentScale;//当前学习进度
    private int studyLastScale;//上次学习进度
    private String courseWareId;//课件ID
    private String primaryKey;
    private String courseId;
    private int studyMode;
    /**
     * Stays null until setCustomData is called, so code reaching into its ids must check for null
     * first.
     */
    private CustomDataModel customData;//自定义参数
    /**
     * Stored as received; the unit is not fixed by this class.
     */
    private int intervalTime; //间隔时间
    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    /**
     * Unlike the lazy getters in PlayInitResultData_6, this returns null when customData is unset
     * rather than creating an object.
     */
    public CustomDataModel getCustomData() {
        return customData;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public int getStudyCurrentScale() {
        return studyCurrentScale;
    }

    public int getStudyLastScale() {
        return studyLastScale;
    }

    public int getStudyMode() {
        return studyMode;
    }

    public int getStudySchedule() {
        return studySchedule;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public String getTimingMode() {
        return timingMode;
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

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setStudyCurrentScale(int studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    public void setStudyLastScale(int studyLastScale) {
        this.studyLastScale = studyLastScale;
    }

    public void setStudyMode(int studyMode) {
        this.studyMode = studyMode;
    }

    public void setStudySchedule(int studySchedule) {
        this.studySchedule = studySchedule;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public void setTimingMode(String timingMode) {
        this.timingMode = timingMode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
