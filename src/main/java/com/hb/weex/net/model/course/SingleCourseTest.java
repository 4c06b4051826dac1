/*
 * Holds a course test's state as plain values: counts, pass flags, high and pass scores,
 * identifiers and a list of TestRecordList entries. Each accessor reads or writes one field
 * directly with no checks, so callers get whatever was last set. Fields that were never set keep
 * the Java defaults of 0, 0.0, false or null. The class is Serializable, and TestRecordList also
 * implements Serializable, so the nested entries can be written out together with it.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;
import java.util.List;

public class SingleCourseTest implements Serializable {

    public int getAlreadyTestCount() {
        return alreadyTestCount;
    }

    public boolean isAutoPass() {
        return autoPass;
    }

    public String getCourseId() {
        return courseId;
    }

    public boolean isHasFiniteTest() {
        return hasFiniteTest;
    }

    public boolean isHasQuestions() {
        return hasQuestions;
    }

    public double getHighScore() {
        return highScore;
    }

    public String getLearningMethodId() {
        return learningMethodId;
    }

    public double getPassScore() {
        return passScore;
    }

    public int getPracticeState() {
        return practiceState;
    }

    public String getPractiseExamId() {
        return practiseExamId;
    }

    public int getRemainderTestCount() {
        return remainderTestCount;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it show up in this
     * object; it is null until setTestRecordList is called.
     */
    public List<TestRecordList> getTestRecordList() {
        return testRecordList;
    }

    public void setAlreadyTestCount(int alreadyTestCount) {
        this.alreadyTestCount = alreadyTestCount;
    }

    public void setAutoPass(boolean autoPass) {
        this.autoPass = autoPass;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setHasFiniteTest(boolean hasFiniteTest) {
        this.hasFiniteTest = hasFiniteTest;
    }

    public void setHasQuestions(boolean hasQuestions) {
        this.hasQuestions = hasQuestions;
    }

    public void setHighScore(double highScore) {
        this.highScore = highScore;
    }

    public void setLearningMethodId(String learningMethodId) {
        this.learningMethodId = learningMethodId;
    }

    public void setPassScore(double passScore) {
        this.passScore = passScore;
    }

    public void setPracticeState(int practiceState) {
        this.practiceState = practiceState;
    }

    public void setPractiseExamId(String practiseExamId) {
        this.practiseExamId = practiseExamId;
    }

    public void setRemainderTestCount(int remainderTestCount) {
        this.remainderTestCount = remainderTestCount;
    }

    /**
     * Keeps the caller's list reference rather than a copy; a null argument is accepted and later
     * returned as null.
     */
    public void setTestRecordList(List<TestRecordList> testRecordList) {
        this.testRecordList = testRecordList;
    }
    private int alreadyTestCount;
    private boolean autoPass;
    private String courseId;
    private boolean hasFiniteTest;
    private boolean hasQuestions;
    /**
     * Scores are stored as double, so fractional values such as 59.5 are kept as set; nothing in
     * this class compares highScore with passScore.
     */
    private double highScore;
    private String learningMethodId;
    private double passScore;
    private int practiceState;
    private String practiseExamId;
    private int remainderTestCount;
    private List<TestRecordList> testRecordList;


}
