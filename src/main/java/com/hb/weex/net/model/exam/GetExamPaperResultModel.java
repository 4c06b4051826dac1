/*
 * Holds exam result values as plain fields: allowed and remaining exam counts, time values,
 * scores, a name and a pass-requirement flag. Each accessor reads or writes one field with no
 * validation or derived values. For example, restExamCount is never computed from allowExamCount
 * here and must be set explicitly.
 */
package com.hb.weex.net.model.exam;

import java.io.Serializable;

public class GetExamPaperResultModel implements Serializable{

    private int allowExamCount;
    /**
     * answerPaperUseTime and completeTime are kept as Strings, while examTimeLength is an int; no
     * conversion between them happens in this class.
     */
    private String answerPaperUseTime;
    private String completeTime;
    private String examRoundId;
    private int examTimeLength;
    private String name;
    private int restExamCount;
    private double score;
    private double totalScore;
    private double testScore;
    /**
     * The accessors isRequirePass and setRequirePass name the bean property requirePass, while the
     * field itself is named isRequirePass, so mapping by field name and mapping by accessor see
     * different keys.
     */
    private boolean isRequirePass;

    public int getAllowExamCount() {
        return allowExamCount;
    }

    public void setAllowExamCount(int allowExamCount) {
        this.allowExamCount = allowExamCount;
    }

    public String getAnswerPaperUseTime() {
        return answerPaperUseTime;
    }

    public void setAnswerPaperUseTime(String answerPaperUseTime) {
        this.answerPaperUseTime = answerPaperUseTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getExamRoundId() {
        return examRoundId;
    }

    public void setExamRoundId(String examRoundId) {
        this.examRoundId = examRoundId;
    }

    public int getExamTimeLength() {
        return examTimeLength;
    }

    public void setExamTimeLength(int examTimeLength) {
        this.examTimeLength = examTimeLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRestExamCount() {
        return restExamCount;
    }

    public void setRestExamCount(int restExamCount) {
        this.restExamCount = restExamCount;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public double getTestScore() {
        return testScore;
    }

    public void setTestScore(double testScore) {
        this.testScore = testScore;
    }

    public boolean isRequirePass() {
        return isRequirePass;
    }

    public void setRequirePass(boolean isRequirePass) {
        this.isRequirePass = isRequirePass;
    }
}
