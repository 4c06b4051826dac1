/*
 * Serializable pair of a question id and its answer strings, whose getters replace null with an
 * empty string or list and keep it. ReplyDto holds a list of these.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Questions implements Serializable {
	private List<String> answersResult;
	private String questionId;

	public List<String> getAnswersResult() {
		if (answersResult == null) {
			answersResult = new ArrayList<>();
		}
		return answersResult;
	}

	public String getQuestionId() {
		if (questionId == null) {
			questionId = "";
		}
		return questionId;
	}

	public void setAnswersResult(List<String> answersResult) {
		this.answersResult = answersResult;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

}
