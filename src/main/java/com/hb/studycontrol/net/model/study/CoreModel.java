/*
 * Holds the study session's core state: token, student and lesson identifiers, course and
 * courseware record ids, progress values, mode and status codes, timing mode and chapter. Every
 * field of ParamCoreModel also appears here with the same name and type, and PlayInitResultData_6
 * keeps one of these as its core, creating it on first access. Most accessors pass values straight
 * through. The only exception is getTimingMode, which turns a null into an empty string and writes
 * that back into the field.
 */
package com.hb.studycontrol.net.model.study;

public class CoreModel {
    private String token;
    private String studentId;
    private String studentName;
    private String lessonId;
    private String courseRecordId;
    private String coursewareRecordId;
    private String primaryKey;
    /**
     * Progress is a double here, as in ParamCoreModel, but an int in PlayInitResultData_5; a value
     * moved between them needs an explicit conversion.
     */
    private double studySchedule;
    /**
     * Current and previous progress positions, both ints with no range check; together with
     * studySchedule they describe where learning stands.
     */
    private int studyCurrentScale;
    private int studyLastScale;
    private String lessonLocation;
    /**
     * Numeric codes kept exactly as received; their meaning is not defined in this class.
     */
    private int studyMode;
    private int studyStatus;
    private String timingMode;
    private String chapterId;
    private String lessonStatus;


    public String getChapterId() {
        return chapterId;
    }

    public String getCourseRecordId() {
        return courseRecordId;
    }

    public String getCoursewareRecordId() {
        return coursewareRecordId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonLocation() {
        return lessonLocation;
    }

    public String getLessonStatus() {
        return lessonStatus;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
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

    public double getStudySchedule() {
        return studySchedule;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    /**
     * The getter has a side effect: after the first call on a null field, the field holds ""
     * instead of null. A later setTimingMode(null) restores null, and the next get replaces it
     * with "" again. Other string getters here can still return null.
     */
    public String getTimingMode() {
        if(timingMode==null){
            timingMode = "";
        }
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

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonLocation(String lessonLocation) {
        this.lessonLocation = lessonLocation;
    }

    public void setLessonStatus(String lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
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
