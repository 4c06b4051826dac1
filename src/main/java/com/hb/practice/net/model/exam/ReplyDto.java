/*
 * Serializable reply payload made of a paper id and a list of Questions, each pairing a question
 * id with its answers. Both getters replace a null field with an empty string or list and keep it.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyDto implements Serializable {
	private String answerExamPaperId;
	private List<Questions> questions;// 大题列表，非单题

	public String getAnswerExamPaperId() {
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	public List<Questions> getQuestions() {
		if (questions == null) {
			questions = new ArrayList<>();
		}
		return questions;
	}

	public void setAnswerExamPaperId(String answerExamPaperId) {
		this.answerExamPaperId = answerExamPaperId;
	}

	public void setQuestions(List<Questions> questions) {
		this.questions = questions;
	}

}
