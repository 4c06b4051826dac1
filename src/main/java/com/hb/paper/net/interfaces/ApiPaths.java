package com.hb.paper.net.interfaces;

/**
 * api资源路径
 */
public class ApiPaths {

    //登出
    public static String logoutUrl = "user/mobileUser/logout";

    //获取试卷
    public static String enterExamRoundUrl = "mobileOnlineExam/enterExamRound";

    //查看试卷
    public static String viewExamPaperUrl = "mobileOnlineExam/viewExamPaper";

    //提交答案
    public static String submitQuestionUrl = "mobileOnlineExam/submitQuestion";

    //完成考试
    public static String completeExamUrl = "mobileOnlineExam/completeExam";

    //登录
    public static String loginUrl = "mobileLogin/login";

    //弹出题获取试卷
    public static String findPopQuestionUrl = "mobilePopQuestion/findPopQuestionById";

    //弹出题提交答案
    public static String submitQuizAnswerUrl = "mobilePopQuestion/submitQuizAnswer";

}
