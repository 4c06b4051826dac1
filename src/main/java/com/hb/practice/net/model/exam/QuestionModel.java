/*
 * Serializable display row for one question, as built by GetPaperResultData.getQuiTopTypeModeList:
 * it wraps a QuizModel and adds a type, a sequence label and position indexes. In rows built by
 * that method, sub-question rows fill bigIndex and smallIndex, other rows fill subQuestionIndex,
 * and the indexes a row does not use stay 0.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;

/**
 * 题型
 */
public class QuestionModel implements Serializable {
	private String name;// 名字
	private int score;// 每个小题分数
	private int count;// 数量
	private int type;// 类型
	/**
	 * Holds one QuizModel: the sub-question itself in rows built from a type 6 question, and
	 * otherwise the top-level question.
	 */
	private QuizModel answerQuestionDtos;
	/**
	 * Set only on sub-question rows, as the sub-question's type plus 10; other rows keep 0.
	 */
	private int subType;// 子类型
	private int smallIndex;// 这时在这种类型下的那道小体从0开始
	private int bigIndex;// 这是所在答案的位置从0开始
	private String seqNum;// 排序
	private String answerExamPaperId;// 试卷id
	private int subQuestionIndex;

	public String getAnswerExamPaperId() {
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	public QuizModel getAnswerQuestionDtos() {
		return answerQuestionDtos;
	}

	public int getBigIndex() {
		return bigIndex;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Null until setSeqNum is called, because unlike getName this getter does not substitute an
	 * empty string.
	 */
	public String getSeqNum() {
		return seqNum;
	}

	public int getSmallIndex() {
		return smallIndex;
	}

	public int getSubQuestionIndex() {
		return subQuestionIndex;
	}

	public int getSubType() {
		return subType;
	}

	public int getType() {
		return type;
	}

	public void setAnswerExamPaperId(String answerExamPaperId) {
		this.answerExamPaperId = answerExamPaperId;
	}

	public void setAnswerQuestionDtos(QuizModel answerQuestionDtos) {
		this.answerQuestionDtos = answerQuestionDtos;
	}

	public void setBigIndex(int bigIndex) {
		this.bigIndex = bigIndex;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * 
	 * @param seqNum是排序1、2、3等；或者（1）（2）等二选一就行
	 */
	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	public void setSmallIndex(int smallIndex) {
		this.smallIndex = smallIndex;
	}

	public void setSubQuestionIndex(int subQuestionIndex) {
		this.subQuestionIndex = subQuestionIndex;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setType(int type) {
		this.type = type;
	}

}
