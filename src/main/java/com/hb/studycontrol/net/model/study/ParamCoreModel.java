/*
 * Holds the subset of CoreModel fields that are sent as parameters: token, record keys, chapter,
 * progress values, timing mode and statuses. Unlike CoreModel, no getter substitutes a default.
 * Unset strings come back as null and unset numbers as 0 or 0.0. The class has no logic beyond
 * storing and returning each value.
 */
package com.hb.studycontrol.net.model.study;

public class ParamCoreModel {
    private String token;
    private String primaryKey;
    private String courseRecordId;
    private String coursewareRecordId;
    private String chapterId;
    /**
     * Progress as a double, matching CoreModel.studySchedule, so values copy between the two
     * without conversion.
     */
    private double studySchedule;
    /**
     * Current and previous progress positions as plain ints, stored exactly as given with no range
     * check.
     */
    private int studyCurrentScale;
    private int studyLastScale;
    private String timingMode;
    private String lessonStatus;
    private int studyStatus;

    public String getChapterId() {
        return chapterId;
    }

    public String getCourseRecordId() {
        return courseRecordId;
    }

    public String getCoursewareRecordId() {
        return coursewareRecordId;
    }

    public String getLessonStatus() {
        return lessonStatus;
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

    public double getStudySchedule() {
        return studySchedule;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    /**
     * Returns null when unset, whereas CoreModel.getTimingMode turns null into "".
     */
    public String getTimingMode() {
        return timingMode;
    }

    public String getToken() {
        return token;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseRecordId(String courseRecordId) {
        this.courseRecordId = courseRecordId;
    }

    public void setCoursewareRecordId(String coursewareRecordId) {
        this.coursewareRecordId = coursewareRecordId;
    }

    public void setLessonStatus(String lessonStatus) {
        this.lessonStatus = lessonStatus;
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

    public void setStudySchedule(double studySchedule) {
        this.studySchedule = studySchedule;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public void setTimingMode(String timingMode) {
        this.timingMode = timingMode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
