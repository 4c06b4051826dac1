/*
 * Serializable record of one answer to submit. It holds three position indexes, the paper id, a
 * submit type and the chosen answer strings. The id and list getters put defaults in place of null
 * so callers can use them directly.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerItemModel implements Serializable {

	private int submitType;

	/* 小节索引 */
	private int index;
	private int subIndex;
	private int subQuestionIndex;
	private String answerExamPaperId;
	private ArrayList<String> answersResult;// 答案选项

	public String getAnswerExamPaperId() {
		// A null id is replaced with the empty string and stored, so callers can compare the id
		// without checking for null.
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	public ArrayList<String> getAnswersResult() {
		// When no list was set, an empty list is created and kept. Callers can therefore add
		// answers to the returned list, and the additions stay with this object.
		if (answersResult == null) {
			answersResult = new ArrayList<String>();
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

	public void setAnswersResult(ArrayList<String> answersResult) {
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
