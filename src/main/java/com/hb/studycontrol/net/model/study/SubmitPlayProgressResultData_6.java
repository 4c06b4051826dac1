/*
 * Mutable result holder for a progress submission. It carries a local record id, a course ware id
 * and a course id, plus a nested core object that holds the platform's reply.
 */
package com.hb.studycontrol.net.model.study;

/**
 * Result of submitting play progress on platform 6; the platform's schedule and position come in core.
 */
public class SubmitPlayProgressResultData_6 {
    private long recordId; //本地记录ID
    private String courseWareId;//课件ID
    private String courseId;   //课程ID
    private CoreModel core;

    public CoreModel getCore() {
        // The core object is created lazily, so getCore never returns null. The empty object is
        // stored, so later calls return the same instance until setCore replaces it.
        if (core == null) {
            core = new CoreModel();
        }
        return core;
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

    /**
     * This setter accepts null. The next getCore call then creates a fresh empty CoreModel.
     */
    public void setCore(CoreModel core) {
        this.core = core;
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
}
