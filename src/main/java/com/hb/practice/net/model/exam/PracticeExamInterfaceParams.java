/*
 * Mutable bundle of request path strings for the practice exam. Five fields are initialised from
 * ApiPaths fields and one holds a domain format string, and each can be read and replaced through
 * its getter and setter. Nothing here combines them; callers read the parts they need.
 */
package com.hb.practice.net.model.exam;

import com.hb.practice.net.interfaces.ApiPaths;

public class PracticeExamInterfaceParams {
	/**
	 * Holds a %s placeholder ahead of "mobile/", so a value has to be substituted into it, for
	 * example with String.format, before it can form a path.
	 */
	private String serverHotExamDomain = "%smobile/";
	// 进入练习
	private String fetchForExam = ApiPaths.enterPractisePath;
	// 查询答案历史
	private String lookForExam = ApiPaths.answerHistoryPath;
	// 提交单题答案
	private String submitSigleQuestionAnswer = ApiPaths.submitQuestionPath;
	// 交卷
	private String submitAllQuestionAnswer = ApiPaths.completeExamPath;
	// 登录
	private String examLogin = ApiPaths.loginPath;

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
