/*
 * Groups a list of Questions under an item id, with a second list of Questions for replies. Each
 * getter replaces a null field with an empty string or list and stores it. Callers can therefore
 * add to a returned list directly and the change stays in this object.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 题目
 * </p>
 */
public class QuestionItems implements Serializable {
	private String itemId; //回答ID
	private List<Questions> questions; //问题列表
	private List<Questions> replyDtos; //问题回答列表
	public String getItemId() {
		if(itemId == null){
			itemId ="";
		}
		return itemId;
	}

	public List<Questions> getQuestions() {
		if(questions == null){
			questions = new ArrayList<Questions>();
		}
		return questions;
	}

	public List<Questions> getReplyDtos() {
		if(replyDtos == null){
			replyDtos = new ArrayList<Questions>();
		}
		return replyDtos;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setQuestions(List<Questions> questions) {
		this.questions = questions;
	}

	public void setReplyDtos(List<Questions> replyDtos) {
		this.replyDtos = replyDtos;
	}

	
}
