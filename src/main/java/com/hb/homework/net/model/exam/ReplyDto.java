/*
 * Carries the reply for one answered exam paper: the paper id and its list of QuestionItems. Both
 * getters replace null with "" or a new list and store it, so callers can append to
 * getQuestionItems() without a null check.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyDto implements Serializable {

	private String answerExamPaperId;
	private List<QuestionItems> questionItems;

	public String getAnswerExamPaperId() {
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	public List<QuestionItems> getQuestionItems() {
		if (questionItems == null) {
			questionItems = new ArrayList<>();
		}
		return questionItems;
	}

	public void setAnswerExamPaperId(String answerExamPaperId) {
		this.answerExamPaperId = answerExamPaperId;
	}

	public void setQuestionItems(List<QuestionItems> questionItems) {
		this.questionItems = questionItems;
	}
}
