/*
 * Holds shared constants for the study network layer: response codes, flag and boolean strings, a
 * page size, and the relative server paths for course-play initialisation and study-progress
 * reporting, which StudyPlatformNetwork sends to the server host.
 */
package com.hb.studycontrol.net.interfaces;

/**
 * 接口字段
 */
public class ApiConstants {

    public static String hostAddress;
    /**
     * Starts null; getAntiFakeContent posts to this path, so it must be assigned before that call.
     */
    public static String antiFakeUrl;

    public static String verifyCodeKey = "verifyCode";
    public static String sysTimeKey = "sysTime";
    public static int successCode = 200;
    public static int errorCode = 500;

    public static String newFlag = "new";
    public static String oldFlag = "old";

    public static String pageSize = "25";

    public static String noValue = "-1";

    public static String emptyString = "";

    public static String oneValue = "1";

    public static String trueString = "true";
    public static String falseString = "false";
    //初始化
    public static String initCoursePlayPath = "user/mobileCourseController/initCoursePlay";
    //学习进度上报
    public static String timingCoursePlayPath = "user/mobileCourseController/timingCoursePlay";
}
