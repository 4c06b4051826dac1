/*
 * Serializable holder for one submitted answer: a paper id, the answer strings, three position
 * indexes and a submit type, read and written through plain getters and setters. The getters for
 * the id and the answer list replace a null field with an empty value and store it, so those two
 * reads never return null.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerItemModel implements Serializable {
	private String answerExamPaperId;
	private List<String> answersResult;
	private int index;
	private int subIndex;
	private int subQuestionIndex;
	private int submitType;

	public String getAnswerExamPaperId() {
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	/**
	 * The list created here is kept in the field, so entries added to the returned list stay on
	 * the model.
	 */
	public List<String> getAnswersResult() {
		if (answersResult == null) {
			answersResult = new ArrayList<>();
		}
		return answersResult;
	}

	public int getIndex() {
		return index;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public int getSubQuestionIndex() {
		return subQuestionIndex;
	}

	public int getSubmitType() {
		return submitType;
	}

	public void setAnswerExamPaperId(String answerExamPaperId) {
		this.answerExamPaperId = answerExamPaperId;
	}

	public void setAnswersResult(List<String> answersResult) {
		this.answersResult = answersResult;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}

	public void setSubQuestionIndex(int subQuestionIndex) {
		this.subQuestionIndex = subQuestionIndex;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

}
