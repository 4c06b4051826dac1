/*
 * Carries an int code, a course id and a message through plain getters and setters; unlike the
 * other models shown, it does not implement Serializable.
 */
package com.hb.weex.net.model.event;

public class RelearnNotify {

    private int code;
    private String courseId;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
