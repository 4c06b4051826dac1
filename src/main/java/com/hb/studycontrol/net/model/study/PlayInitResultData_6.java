/*
 * Holds the reply to the study-start call: record id, url, test flag, type, user, class and course
 * ids, original ability id, an untyped tag, a pattern, the courseware id, and nested CoreModel and
 * ObjectiveModel objects. getCore and getObjectives create and store an empty object when their
 * field is null, so chained reads such as getCore().getTimingMode() never meet a null at the first
 * step. All other accessors pass values through unchanged.
 */
package com.hb.studycontrol.net.model.study;

public class PlayInitResultData_6 {
    /**
     * A long, matching the recordId type in SubmitPlayProgressResultData_5.
     */
    private long recordId;
    private String url;
    private boolean test;
    private String type;
    private String userId;
    private String classId;
    private String courseId;
    private String originalAbilityId;
    /**
     * Declared as Object, so any value can be stored here; callers must cast it to the type they
     * expect.
     */
    private Object tag;
    private String pattern;
    private String courseWareId;
    private CoreModel core;
    private ObjectiveModel objectives;

    public String getClassId() {
        return classId;
    }

    /**
     * On the first read of a null core, an empty CoreModel is created and stored, so later calls
     * return that same instance and writes to it persist; setCore(null) makes the next call create
     * another.
     */
    public CoreModel getCore() {
        if(core==null){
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

    /**
     * Same lazy creation as getCore: a new ObjectiveModel is built and stored only when the field
     * is null.
     */
    public ObjectiveModel getObjectives() {
        if(objectives==null){
            objectives = new ObjectiveModel();
        }
        return objectives;
    }

    public String getOriginalAbilityId() {
        return originalAbilityId;
    }

    public String getPattern() {
        return pattern;
    }

    public long getRecordId() {
        return recordId;
    }

    public Object getTag() {
        return tag;
    }

    public boolean getTest() {
        return test;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCore(CoreModel core) {
        this.core = core;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setObjectives(ObjectiveModel objectives) {
        this.objectives = objectives;
    }

    public void setOriginalAbilityId(String originalAbilityId) {
        this.originalAbilityId = originalAbilityId;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
