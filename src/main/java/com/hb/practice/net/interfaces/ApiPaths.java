/*
 * Holds the relative endpoint paths that ExamNetwork passes to HttpUtil together with the exam
 * server host. Login goes through its own HttpUtil call, and the other four paths share another.
 */
package com.hb.practice.net.interfaces;

public class ApiPaths {
	public static String logoutPath = "user/mobileUser/logout";
	public static String enterPractisePath = "mobileOnlinePractise/enterPractise";
	public static String answerHistoryPath = "mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo";
	public static String submitQuestionPath = "mobileOnlinePractise/submitQuestion";
	public static String completeExamPath = "mobileOnlinePractise/completeExam";
	
	/**
	 * 登录
	 */
	public static String loginPath = "mobileLogin/login";

}
