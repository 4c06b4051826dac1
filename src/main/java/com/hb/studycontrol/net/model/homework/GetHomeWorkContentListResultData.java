/*
 * Holds the result of fetching a homework's answer-question list: three string keys for class,
 * course and courseware, plus a list of HomeWorkContentInfoModel entries, each wrapping one
 * question. The getters and setters only read and write the fields, with no checks and no
 * defaults, so every field is null until it is set.
 */
package com.hb.studycontrol.net.model.homework;

import java.util.List;

/**
 * 获取作答题目列表 - ResultData
 * */
public class GetHomeWorkContentListResultData {
    private String classId; //班级主键
    private String courseId; //课程主键
    private String courseWareId; //课件主键
    private List<HomeWorkContentInfoModel> workContent; //资源内容详细信息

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
     * Returns the stored list reference itself, so a caller that changes the list also changes
     * this object's content.
     */
    public List<HomeWorkContentInfoModel> getWorkContent() {
        return workContent;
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

    public void setWorkContent(List<HomeWorkContentInfoModel> workContent) {
        this.workContent = workContent;
    }
}
