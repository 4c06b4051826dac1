/*
 * Carries one course's progress as a double behind a getter and setter. The property name follows
 * the courseProress spelling, so mapping code must use it as written.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;

/**
 * Serializable holder for a single progress value, which reads as 0.0 until it is set.
 */
public class SingleCourseProgress implements Serializable {
    public double getCourseProress() {
        return courseProress;
    }

    public void setCourseProress(double courseProress) {
        this.courseProress = courseProress;
    }

    private double courseProress;
}
