/*
 * Carries one course's detail as plain properties, each with a getter and setter, without checks
 * or derived values. Getters return the stored references, so courseRequire and the lists are
 * shared with whoever set them. Boolean properties use is-prefixed getters, so bean-based readers
 * see names such as hasQuestions and assessmentResult.
 */
package com.hb.weex.net.model.course;

import com.hb.studycontrol.net.model.MarkerModel;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情
 *
 */

public class SingleCourseDetailModel implements Serializable {

    /**
     * Plain data holder for one course's detail; every field keeps its Java default (0, false or
     * null) until a setter runs, so callers must null-check the strings and lists.
     */
    private int assessMode;
    private boolean assessmentResult;
    private String courseAbouts;
    private String courseCreateTime;
    /**
     * An int, so only whole credits can be held.
     */
    private int courseCredit;
    private String courseId;
    private String coursePicPath;
    private String courseName;

    public int getAssessMode() {
        return assessMode;
    }

    public void setAssessMode(int assessMode) {
        this.assessMode = assessMode;
    }

    public boolean isAssessmentResult() {
        return assessmentResult;
    }

    public void setAssessmentResult(boolean assessmentResult) {
        this.assessmentResult = assessmentResult;
    }

    public String getCourseAbouts() {
        return courseAbouts;
    }

    public void setCourseAbouts(String courseAbouts) {
        this.courseAbouts = courseAbouts;
    }

    public String getCourseCreateTime() {
        return courseCreateTime;
    }

    public void setCourseCreateTime(String courseCreateTime) {
        this.courseCreateTime = courseCreateTime;
    }

    public int getCourseCredit() {
        return courseCredit;
    }

    public void setCourseCredit(int courseCredit) {
        this.courseCredit = courseCredit;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoursePicPath() {
        return coursePicPath;
    }

    public void setCoursePicPath(String coursePicPath) {
        this.coursePicPath = coursePicPath;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Returns the stored CourseRequire object, which is null until setCourseRequire runs.
     */
    public CourseRequire getCourseRequire() {
        return courseRequire;
    }

    public void setCourseRequire(CourseRequire courseRequire) {
        this.courseRequire = courseRequire;
    }

    public boolean isHasQuestions() {
        return hasQuestions;
    }

    public void setHasQuestions(boolean hasQuestions) {
        this.hasQuestions = hasQuestions;
    }

    /**
     * The property keeps the hasSetCoursePractic spelling. Renaming it changes the name seen by
     * anything that maps by property name.
     */
    public boolean isHasSetCoursePractic() {
        return hasSetCoursePractic;
    }

    public void setHasSetCoursePractic(boolean hasSetCoursePractic) {
        this.hasSetCoursePractic = hasSetCoursePractic;
    }

    public boolean isInterestCourse() {
        return interestCourse;
    }

    public void setInterestCourse(boolean interestCourse) {
        this.interestCourse = interestCourse;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this model too.
     */
    public List<MarkerModel> getMarker() {
        return marker;
    }

    public void setMarker(List<MarkerModel> marker) {
        this.marker = marker;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Read and written as a double, so fractional progress values are kept rather than truncated.
     */
    public double getSchedule() {
        return schedule;
    }

    public void setSchedule(double schedule) {
        this.schedule = schedule;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    /**
     * Null until set, unlike the lazily created lists in GetCourseDetailResultData.
     */
    public List<String> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<String> teacherList) {
        this.teacherList = teacherList;
    }

    /**
     * These fields are declared after the accessors; their position does not change behaviour, and
     * they serialize with the fields above.
     */
    private CourseRequire courseRequire;
    private boolean hasQuestions;
    private boolean hasSetCoursePractic;
    private boolean interestCourse;
    private List<MarkerModel> marker;
    /**
     * packageId and schemeId are separate fields, and neither is derived from the other.
     */
    private String packageId;
    private double schedule;
    private String schemeId;
    /**
     * Java serialization also writes courseRequire, marker and teacherList, so writeObject
     * succeeds only if the objects they hold are serializable.
     */
    private List<String> teacherList;
}
