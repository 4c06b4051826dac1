/*
 * Serializable answer node for one question id. It holds the answer strings and a list of child
 * Questions of the same type, so nested replies form a tree.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Questions implements Serializable {

	// 试题唯一标识
	private String questionId;

	// 答案结果
	private List<String> answersResult;

	// 子答案
	private List<Questions> replyDtos;

	public List<String> getAnswersResult() {
		// An empty list is created and kept when unset, so answers added to the returned list stay
		// with this node.
		if (answersResult == null) {
			answersResult = new ArrayList<String>();
		}
		return answersResult;
	}

	public String getQuestionId() {
		if (questionId == null) {
			questionId = "";
		}
		return questionId;
	}

	public List<Questions> getReplyDtos() {
		// Child nodes are created the same way; a leaf question reads as an empty list rather than
		// null.
		if (replyDtos == null) {
			replyDtos = new ArrayList<Questions>();
		}
		return replyDtos;
	}

	public void setAnswersResult(List<String> answersResult) {
		this.answersResult = answersResult;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setReplyDtos(List<Questions> replyDtos) {
		this.replyDtos = replyDtos;
	}
}
