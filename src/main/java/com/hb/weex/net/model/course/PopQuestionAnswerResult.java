/*
 * Summarizes pop-up question answers: the answered, correct, unanswered and total counts, the pass
 * score and the actual score. Values are stored as given. Nothing here checks that answered plus
 * unanswered equals the total, or decides a pass by comparing the two scores.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;

public class PopQuestionAnswerResult implements Serializable {
	/**
	 * 已答题数
	 */
	private int answeredNum;

	/**
	 * 答对题数
	 */
	private int correctNum;

	/**
	 * 及格分数
	 */
	private double passScore;

	/**
	 * 实际得分
	 */
	private double practicScore;

	/**
	 * 总问题数
	 */
	private int totalQuestionNum;
	/**
	 * 未答题数
	 */
	private int unAnswerNum;

	/**
	 * All counts default to 0, and both scores default to 0.0 when never set.
	 */
	public int getAnsweredNum() {
		return answeredNum;
	}

	public int getCorrectNum() {
		return correctNum;
	}

	public double getPassScore() {
		return passScore;
	}

	public double getPracticScore() {
		return practicScore;
	}

	public int getTotalQuestionNum() {
		return totalQuestionNum;
	}

	public int getUnAnswerNum() {
		return unAnswerNum;
	}

	public void setAnsweredNum(int answeredNum) {
		this.answeredNum = answeredNum;
	}

	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}

	public void setPassScore(double passScore) {
		this.passScore = passScore;
	}

	public void setPracticScore(double practicScore) {
		this.practicScore = practicScore;
	}

	public void setTotalQuestionNum(int totalQuestionNum) {
		this.totalQuestionNum = totalQuestionNum;
	}

	public void setUnAnswerNum(int unAnswerNum) {
		this.unAnswerNum = unAnswerNum;
	}
}
