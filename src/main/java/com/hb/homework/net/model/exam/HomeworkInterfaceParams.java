/*
 * Groups the endpoint paths used for exam requests and a domain template. Each path starts from a
 * constant in ApiPaths and can be replaced per instance through its setter.
 */
package com.hb.homework.net.model.exam;

import com.hb.homework.net.interfaces.ApiPaths;

public class HomeworkInterfaceParams {

	/**
	 * 服务器考试域名
	 */
	private String serverHotExamDomain = "%smobile/";

	/**
	 * 考试列表
	 */
	private String fetchForExam = ApiPaths.enterExamRoundPath;

	/**
	 * 查看试卷
	 */
	private String lookForExam = ApiPaths.viewExamPaperPath;

	/**
	 * 提交单题答案
	 */
	private String submitSigleQuestionAnswer = ApiPaths.submitQuestionPath;

	/**
	 * 交卷
	 */
	private String submitAllQuestionAnswer = ApiPaths.completeExamPath;

	/**
	 * 用户登录
	 */
	private String examLogin = ApiPaths.loginPath;

	/**
	 * The ApiPaths values are read once, when each instance is created. Setting a path here
	 * changes only this instance.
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

	/**
	 * The default template holds one %s placeholder, so formatting it with a single base string
	 * gives that base followed by mobile/. For example, a base of x/ becomes x/mobile/.
	 */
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
