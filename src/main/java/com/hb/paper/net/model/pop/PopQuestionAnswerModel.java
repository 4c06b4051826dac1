/*
 * Holds one answer to a single question: the chosen option IDs, the paper question and question
 * IDs, linked object data, and the course, media, organization, platform, project, unit and user
 * IDs that place the answer in context. It is Serializable. Apart from a few null defaults, its
 * accessors only store and return the values given.
 */
package com.hb.paper.net.model.pop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopQuestionAnswerModel implements Serializable {

    private List<String> answer;// 选中的选项id

    private String answerQuestionId;// 试卷问题id

    private String courseId;
    private String courseWareId;

    private String mediaId;

    private List<ExamObjectDto> objectList;// 题目关联数据

    private String organizationId;
    private String platformId;
    private String platformVersionId;
    private String projectId;
    private String questionId;
    private String sourceId;

    private String subProjectId;

    private String unitId;

    private String userId;

    /**
     * These two start as empty strings rather than null, but their setters store whatever they are
     * given, including null.
     */
    private String dataPlatformVersionId = "";
    private String dataProjectId = "";

    public PopQuestionAnswerModel() {
    }

    /**
     * Returns null until setAnswer is called, because the field has no initial value. After any
     * setAnswer call it is non-null.
     */
    public List<String> getAnswer() {
        return answer;
    }

    public String getAnswerQuestionId() {
        return answerQuestionId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public String getDataPlatformVersionId() {
        return dataPlatformVersionId;
    }

    public String getDataProjectId() {
        return dataProjectId;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Creates and keeps an empty list when none is set, so related data can be added to the
     * returned list directly.
     */
    public List<ExamObjectDto> getObjectList() {
        if (objectList == null) {
            objectList = new ArrayList<ExamObjectDto>();
        }
        return objectList;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformVersionId() {
        return platformVersionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSubProjectId() {
        return subProjectId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAnswer(List<String> answer) {
        // A null argument is stored as a new empty list, so passing null leaves an empty selection
        // rather than null.
        if (answer == null) {
            answer = new ArrayList<>();
        }
        this.answer = answer;
    }

    public void setAnswerQuestionId(String answerQuestionId) {
        this.answerQuestionId = answerQuestionId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setDataPlatformVersionId(String dataPlatformVersionId) {
        this.dataPlatformVersionId = dataPlatformVersionId;
    }

    public void setDataProjectId(String dataProjectId) {
        this.dataProjectId = dataProjectId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setObjectList(List<ExamObjectDto> objectList) {
        this.objectList = objectList;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformVersionId(String platformVersionId) {
        this.platformVersionId = platformVersionId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
