/*
 * Holds the pop-up question configuration for one courseware: whether it is enabled, the intercept
 * and pop modes, the trigger and verification settings, answer display and the list of questions.
 * Instances are identified by courseware id alone, which GetPopQuestionConfigResultData relies on
 * when it looks up a courseware with indexOf. The question list getter never returns null.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseWareQuestionModel implements Serializable {
	/**
	 * 课件Id
	 */
	private String courseWareId;

	/**
	 * 弹题是否开启
	 */
	private boolean enable;

	/**
	 * 是否有答题记录 这个参数，是旧代码，重新发起请求用的。
	 */
	private boolean hasAnswerRecord;

	/**
	 * 拦截模式 0-拦截 1-不拦截
	 */
	private int interceptMode;

	/**
	 * 弹题形式(0-单弹 1-随弹)
	 */
	private int popForm;

	/**
	 * 题目列表
	 */
	private List<CourseWareQuestionListModel> questionList;

	/**
	 * 是否显示答案
	 */
	private boolean showAnswer;

	/**
	 * 是否为新题--？
	 */
	private boolean store;

	/**
	 * 触发形式
	 */
	private int triggerForm;

	/**
	 * 值
	 */
	private int triggerFormValue;

	/**
	 * 验证形式
	 */
	private int verificationForm;

	/**
	 * 值
	 */
	private int verificationFormValue;

	/**
	 * Reads the other object's id through its getter, which turns null into an empty string, but
	 * compares it against this object's raw field. So while this model's id is still null it
	 * equals nothing, not even another model without an id. GetPopQuestionConfigResultData calls
	 * indexOf with a probe whose id it has just set, which makes the probe the receiver of each
	 * equals call.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isMatch = false;

		if (o != null && o instanceof CourseWareQuestionModel) {

			CourseWareQuestionModel cwqm = (CourseWareQuestionModel) o;

			isMatch = cwqm.getCourseWareId().equals(this.courseWareId);
		}

		return isMatch;
	}

	public String getCourseWareId() {
		if (courseWareId == null) {
			courseWareId = "";
		}
		return courseWareId;
	}

	public int getInterceptMode() {
		return interceptMode;
	}

	public int getPopForm() {
		return popForm;
	}

	/**
	 * Lazily creates and stores an empty list, so the returned list is the one kept on this model.
	 */
	public List<CourseWareQuestionListModel> getQuestionList() {
		if (questionList == null) {
			questionList = new ArrayList<>();
		}
		return questionList;
	}

	public int getTriggerForm() {
		return triggerForm;
	}

	public int getTriggerFormValue() {
		return triggerFormValue;
	}

	public int getVerificationForm() {
		return verificationForm;
	}

	public int getVerificationFormValue() {
		return verificationFormValue;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isHasAnswerRecord() {
		return hasAnswerRecord;
	}

	public boolean isShowAnswer() {
		return showAnswer;
	}

	public boolean isStore() {
		return store;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setHasAnswerRecord(boolean hasAnswerRecord) {
		this.hasAnswerRecord = hasAnswerRecord;
	}

	public void setInterceptMode(int interceptMode) {
		this.interceptMode = interceptMode;
	}

	public void setPopForm(int popForm) {
		this.popForm = popForm;
	}

	public void setQuestionList(List<CourseWareQuestionListModel> questionList) {
		this.questionList = questionList;
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public void setStore(boolean store) {
		this.store = store;
	}

	public void setTriggerForm(int triggerForm) {
		this.triggerForm = triggerForm;
	}

	public void setTriggerFormValue(int triggerFormValue) {
		this.triggerFormValue = triggerFormValue;
	}

	public void setVerificationForm(int verificationForm) {
		this.verificationForm = verificationForm;
	}

	public void setVerificationFormValue(int verificationFormValue) {
		this.verificationFormValue = verificationFormValue;
	}
}
