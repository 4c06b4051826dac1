/*
 * Holds the completion requirements for a course: full marks for pop-up questions and for practice
 * papers, the required progress and the required study hours. All values are doubles that default
 * to 0 and are stored as given, with no range checks.
 */
package com.hb.weex.net.model.course;

/**
 * 项目要求
 *
 */
public class CourseRequire {

	/**
	 * 弹题满分
	 */
	private double popupQuestionScore;

	/**
	 * 作业满分
	 */
	private double practicePaperScore;

	/**
	 * 要求进度
	 */
	private double rateOfProgress;

	/**
	 * 要求学时 单位-时
	 */
	private double trainingHours;

	public double getPopupQuestionScore() {
		return popupQuestionScore;
	}

	public double getPracticePaperScore() {
		return practicePaperScore;
	}

	public double getRateOfProgress() {
		return rateOfProgress;
	}

	public double getTrainingHours() {
		return trainingHours;
	}

	public void setPopupQuestionScore(double popupQuestionScore) {
		this.popupQuestionScore = popupQuestionScore;
	}

	public void setPracticePaperScore(double practicePaperScore) {
		this.practicePaperScore = practicePaperScore;
	}

	public void setRateOfProgress(double rateOfProgress) {
		this.rateOfProgress = rateOfProgress;
	}

	public void setTrainingHours(double trainingHours) {
		this.trainingHours = trainingHours;
	}
}
