/*
 * Holds a record's two identifiers, its score and its submit time string as plain fields, and is
 * Serializable so it can be stored inside SingleCourseTest's list.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;

public class TestRecordList implements Serializable {
    /**
     * hasShowRecord is a boxed Boolean, so this can return null; unboxing that into a boolean
     * throws NullPointerException.
     */
    public Boolean getHasShowRecord() {
        return hasShowRecord;
    }

    public String getHistoryAnswerInfoId() {
        return historyAnswerInfoId;
    }

    public String getPractiseAnswerExamPaperId() {
        return practiseAnswerExamPaperId;
    }

    public double getScore() {
        return score;
    }

    /**
     * The time is kept as a String with no parsing, so its format is whatever was set.
     */
    public String getSubmitPaperTime() {
        return submitPaperTime;
    }

    public void setHasShowRecord(Boolean hasShowRecord) {
        this.hasShowRecord = hasShowRecord;
    }

    public void setHistoryAnswerInfoId(String historyAnswerInfoId) {
        this.historyAnswerInfoId = historyAnswerInfoId;
    }

    public void setPractiseAnswerExamPaperId(String practiseAnswerExamPaperId) {
        this.practiseAnswerExamPaperId = practiseAnswerExamPaperId;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSubmitPaperTime(String submitPaperTime) {
        this.submitPaperTime = submitPaperTime;
    }

    private Boolean hasShowRecord;
    private String historyAnswerInfoId;
    private String practiseAnswerExamPaperId;
    private double score;
    private String submitPaperTime;
}
