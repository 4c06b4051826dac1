/*
 * Holds the reply to a progress submission: current progress, user, class, course and courseware
 * ids, and a long record id. Fields are stored and returned exactly as given, with no defaults, so
 * unset strings are null and unset numbers are 0.
 */
package com.hb.studycontrol.net.model.study;

public class SubmitPlayProgressResultData_5 {
    /**
     * An int progress position, like studyCurrentScale in CoreModel and PlayInitResultData_5, so
     * it copies between them unchanged.
     */
    private int studyCurrentScale;//当前学习进度
    private String userId;
    private String classId;  //班级ID
    /**
     * A long, matching PlayInitResultData_6.recordId; storing it in an int could overflow for
     * large ids.
     */
    private long recordId; //记录ID
    private String courseWareId;//课件ID
    private String courseId;   //课程ID



    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getStudyCurrentScale() {
        return studyCurrentScale;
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

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setStudyCurrentScale(int studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
