/*
 * Collects the relative request paths that ExamNetwork joins with the exam server host from
 * HomeworkManager when it posts login, exam round and pop question requests.
 */
package com.hb.homework.net.interfaces;

/**
 * The fields are public static and not final, so any code that assigns one changes the path used
 * by every later request.
 */
public class ApiPaths {

    /**
     * 功能说明：用户登出
     */
    public static String logoutPath = "user/mobileUser/logout";


    /**
     * 功能说明：进入考试场次
     */
    public static String enterExamRoundPath = "mobileOnlineExam/enterExamRound";


    /**
     * 功能说明：考生查看试卷
     *
     */
    public static String viewExamPaperPath = "mobileOnlineExam/viewExamPaper";


    /**
     * 功能说明：考生提交试题
     *
     */
    public static String submitQuestionPath = "mobileOnlineExam/submitQuestion";




    /**
     * 功能说明：考生提交答卷
     */
    public static String completeExamPath = "mobileOnlineExam/completeExam";

    /**
     * 功能说明：考生登录
     *
     */
    public static String loginPath = "mobileLogin/login";


    /**
     * 功能说明：根据id查询题目
     *
     */
    public static String findPopQuestionByIdPath = "mobilePopQuestion/findPopQuestionById";


    /**
     * 功能说明：提交题目答案
     *
     */
    public static String submitQuizAnswerPath = "mobilePopQuestion/submitQuizAnswer";



}
