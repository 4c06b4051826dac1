/*
 * Holds the endpoint paths for the exam calls, plus a domain pattern. Each path defaults to a
 * value from ApiPaths that is copied when the instance is created. Setters replace a path for this
 * instance only.
 */
package com.hb.paper.net.model.exam;

import com.hb.paper.net.interfaces.ApiPaths;

public class ExamInterfaceParams {
	/**
	 * A String.format pattern whose %s is filled with a string placed before "mobile/".
	 */
	private String serverHotExamDomain = "%smobile/";
	/**
	 * These are read from ApiPaths at construction, so a later change to ApiPaths does not reach
	 * existing instances.
	 */
	private String fetchForExam =ApiPaths.enterExamRoundUrl;	//获取答卷接口
	private String lookForExam  =ApiPaths.viewExamPaperUrl;     //回顾考试接口
	private String submitSigleQuestionAnswer = ApiPaths.submitQuestionUrl;//提交问题答案的接口
	private String submitAllQuestionAnswer  = ApiPaths.completeExamUrl; //提交全部问题的接口
	private String examLogin = ApiPaths.loginUrl;
	/**
	 * @return the examLogin
	 */
	public String getExamLogin() {
		return examLogin;
	}
	public String getFetchForExam() {
		return fetchForExam;
	}
	public String getLookForExam() {
		return lookForExam;
	}
	public String getServerHotExamDomain() {
		return serverHotExamDomain;
	}
	public String getSubmitAllQuestionAnswer() {
		return submitAllQuestionAnswer;
	}
	public String getSubmitSigleQuestionAnswer() {
		return submitSigleQuestionAnswer;
	}
	/**
	 * @param examLogin the examLogin to set
	 */
	public void setExamLogin(String examLogin) {
		this.examLogin = examLogin;
	}
	public void setFetchForExam(String fetchForExam) {
		this.fetchForExam = fetchForExam;
	}
	public void setLookForExam(String lookForExam) {
		this.lookForExam = lookForExam;
	}
	public void setServerHotExamDomain(String serverHotExamDomain) {
		this.serverHotExamDomain = serverHotExamDomain;
	}
	public void setSubmitAllQuestionAnswer(String submitAllQuestionAnswer) {
		this.submitAllQuestionAnswer = submitAllQuestionAnswer;
	}
	public void setSubmitSigleQuestionAnswer(String submitSigleQuestionAnswer) {
		this.submitSigleQuestionAnswer = submitSigleQuestionAnswer;
	}
	
}
