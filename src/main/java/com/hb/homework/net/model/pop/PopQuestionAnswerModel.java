/*
 * Bundles a question id and its answer list with identifiers for the project, sub-project,
 * platform version, unit, courseware, course, organization, platform, user, source and media. Null
 * handling differs by field: dataProjectId and dataPlatformVersionId start as "", objectList is
 * created on first read, answer becomes an empty list only when set through setAnswer, and every
 * other field stays null until it is set.
 */
package com.hb.homework.net.model.pop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopQuestionAnswerModel implements Serializable {


    private String questionId;

    /**
     * Null until setAnswer is called; setAnswer never stores null.
     */
    private List<String> answer;

    private String answerQuestionId;

    /**
     * Holds elements of any type, so readers must cast them themselves.
     */
    private List<Object> objectList;

    /**
     * Starts as "" while projectId starts as null; the setter can still store null here.
     */
    private String dataProjectId = "";

    private String projectId;

    private String subProjectId;

    /**
     * Starts as "" while platformVersionId starts as null; the setter can still store null here.
     */
    private String dataPlatformVersionId = "";

    private String platformVersionId;

    private String unitId;

    private String courseWareId;

    private String courseId;

    private String organizationId;

    private String platformId;

    private String userId;

    private String sourceId;

    private String mediaId;


    /**
     * Returns null if setAnswer was never called, since this getter does no lazy fill.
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
     * A null list, including one stored by setObjectList(null), is replaced by a new empty list
     * and kept.
     */
    public List<Object> getObjectList() {
        if(objectList == null) {
            objectList = new ArrayList<>();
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
        // Passing null stores a new empty list, so after any call to this setter getAnswer is
        // non-null.
        this.answer = answer==null?new ArrayList<>():answer;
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

    /**
     * Can overwrite the "" default with null, which getDataProjectId then returns as is.
     */
    public void setDataProjectId(String dataProjectId) {
        this.dataProjectId = dataProjectId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setObjectList(List<Object> objectList) {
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
