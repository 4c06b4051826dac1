/*
 * Holds one pop-up question entry for a courseware: its question id, a time point, a verification
 * value and a display flag that defaults to false.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;

public class CourseWareQuestionListModel implements Serializable {

	/**
	 * 问题Id
	 */
	private String questionId;

	/**
	 * 值(配置时服务端返回，答题或弹题时得自动计算)
	 */
	private int timePoint;

	private int verificationFormValue;

	/**
	 * 题目是否显示 默认为否 -
	 */
	private boolean isShow = false;

	/**
	 * Maps a null id to an empty string and keeps it, so the id lists that
	 * GetPopQuestionConfigResultData builds from these entries hold no nulls.
	 */
	public String getQuestionId() {
		if (questionId == null) {
			questionId = "";
		}
		return questionId;
	}

	public int getTimePoint() {
		return timePoint;
	}

	public int getVerificationFormValue() {
		return verificationFormValue;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setTimePoint(int timePoint) {
		this.timePoint = timePoint;
	}

	public void setVerificationFormValue(int verificationFormValue) {
		this.verificationFormValue = verificationFormValue;
	}
}
