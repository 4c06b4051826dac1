/*
 * Holds shared key names, status codes, flag strings, a page size and relative request paths as
 * static fields. None of them is final, so any code can reassign them at runtime and every later
 * reader sees the new value.
 */
package com.hb.weex.net.interfaces;

public class ApiConstants {
    public static String verifyCodeKey = "verifyCode";//验证码
    public static String sysTimeKey = "sysTime";//系统时间
    public static int successCode = 200;//正常状态
    public static int errorCode = 500;//出现异常
    public static String newFlag = "new";
    public static String oldFlag = "old";
    /**
     * Page size is kept as the string "25", not as an int.
     */
    public static String pageSize = "25";
    public static String invalidId = "-1";
    public static String emptyString = "";//空字符串
    public static String enabledFlag = "1";
    public static String trueValue = "true";
    public static String falseValue = "false";

    public static String findPopQuestionPath = "mobile/mobilePopQuestion/findPopQuestionById";
    public static String submitQuizAnswerPath = "mobile/mobilePopQuestion/submitQuizAnswer";
    public static String getRulePath = "home/proctor/getRule";
    public static String setProtolStatusPath = "home/proctor/setProtolStatus";
    public static String getPhotoMsgPath = "home/proctor/getPhotoMsg";
    public static String changePhotoPath = "home/proctor/changePhoto";
}
