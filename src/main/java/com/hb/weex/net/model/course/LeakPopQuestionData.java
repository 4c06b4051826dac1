/*
 * Holds the settings and question list for pop-up questions that were missed during study:
 * intercept mode, trigger and verification forms, answer display and a store flag. The question
 * list getter creates and keeps an empty list when none is set.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 漏弹考试
 *
 */
public class LeakPopQuestionData implements Serializable {

	/**
	 * 拦截模式 0-强制拦截 1-自由拦截
	 */
	private int interceptMode;
	/**
	 * 验证列表
	 */
	private List<LeakPopQuestionModel> questionList;

	/**
	 * 是否需要显示答案
	 */
	private boolean showAnswer;

	/**
	 * 是否保存到题库
	 */
	private boolean store;

	/**
	 * 触发形式
	 */
	private int triggerForm;

	private int triggerFormValue;

	/**
	 * 验证形式
	 */
	private int verificationForm;

	public int getInterceptMode() {
		return interceptMode;
	}

	public List<LeakPopQuestionModel> getQuestionList() {
		if (questionList == null) {
			questionList = new ArrayList<>();
		}
		return questionList;
	}

	/**
	 * getShowAnswer and isShowAnswer both return the same field, so either can be used, and
	 * setShowAnswer changes both results.
	 */
	public boolean getShowAnswer() {
		return showAnswer;
	}

	/**
	 * Uses the get prefix for a boolean; JavaBeans also accepts this form, so the property is
	 * still named store.
	 */
	public boolean getStore() {
		return store;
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

	public boolean isShowAnswer() {
		return showAnswer;
	}

	public void setInterceptMode(int interceptMode) {
		this.interceptMode = interceptMode;
	}

	public void setQuestionList(List<LeakPopQuestionModel> questionList) {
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
}
