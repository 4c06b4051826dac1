/*
 * Describes one section of an exam paper, with a name, type, item id, question count and score,
 * plus its QuizModel questions in answerQuestionDtos. getAnswerQuestionDtos, getItemId and getName
 * replace a null field with an empty list or string and store it.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**试卷大题*/
public class QuizTopTypeModel implements Serializable{

	private String name;
	private int type;
	private String itemId;
	/**当前类型试题数量*/
	private int count;
	/**试卷分数*/
	private double score;
	private List<QuizModel> answerQuestionDtos;


	public List<QuizModel> getAnswerQuestionDtos() {
		if(answerQuestionDtos==null){
			answerQuestionDtos=new ArrayList<QuizModel>();
		}
		return answerQuestionDtos;
	}
	/**
	 * count is a stored value; setAnswerQuestionDtos does not change it, so it can differ from the
	 * list size.
	 */
	public int getCount() {
		return count;
	}
	public String getItemId() {
		if(itemId==null){
			itemId="";
		}
		return itemId;
	}
	public String getName() {
		if(name==null){
			name="";
		}
		return name;
	}
	public double getScore() {
		return score;
	}
	public int getType() {
		return type;
	}
	public void setAnswerQuestionDtos(List<QuizModel> answerQuestionDtos) {
		this.answerQuestionDtos = answerQuestionDtos;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public void setType(int type) {
		this.type = type;
	}


}
