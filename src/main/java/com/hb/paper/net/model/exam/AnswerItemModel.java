/*
 * Carries one answer to submit for an answer sheet: the answer strings, a submit type, and three
 * indexes that locate the question by section, question and sub-question. The sheet id and
 * answer-list getters never return null. They store and return an empty string or an empty list in
 * place of a missing value.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerItemModel implements Serializable{
	// 答卷Id
	private String answerExamPaperId;
	// 答案
	private ArrayList<String> answersResult;
	//大题的索引
	private int index;
	//大题下小题的索引
	private int subIndex;
	//子题的索引
	private int subQuestionIndex;
	//答案提交类型
	private int submitType;
	
	public String getAnswerExamPaperId() {
		if(answerExamPaperId == null){
			answerExamPaperId ="";
		}
		return answerExamPaperId;
	}
	
	
	public ArrayList<String> getAnswersResult() {
		// The stored list itself is returned, so adding to it changes this model.
		if(answersResult == null){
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
