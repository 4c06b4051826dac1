/*
 * Holds one question's answer strings under a question id, with a nested list of Questions under
 * replyDtos, so entries can nest to any depth. Each getter replaces a null field with an empty
 * string or list and stores it. The list a getter returns is the one held here, so changes to it
 * stay in this object.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *	题目
 * </p>
 */
public class Questions implements Serializable {
	private String questionId;
	private List<String> answersResult;
	private List<Questions> replyDtos;
	
	public List<String> getAnswersResult() {
		if(answersResult == null){
			answersResult = new ArrayList<String>();
		}
		return answersResult;
	}
	public String getQuestionId() {
		if(questionId == null){
			questionId ="";
		}
		return questionId;
	}
	public List<Questions> getReplyDtos() {
		if(replyDtos == null){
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
