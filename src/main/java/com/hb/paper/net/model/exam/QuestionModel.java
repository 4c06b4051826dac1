/*
 * Wraps one question or sub-question for display and answering. It holds the QuizModel, the
 * section's name, count and score, the type and display type, and indexes for section, question
 * and sub-question. GetPaperResultData builds these when it flattens a paper's sections.
 * getAnswerResult grades a list of given answers against a QuizModel's correct answers, using
 * rules chosen by the question type.
 */
package com.hb.paper.net.model.exam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 题目实体类
 * </p>
 *
 */
public class QuestionModel implements Serializable {
	
	private String answerExamPaperId;
	private QuizModel answerQuestionDtos;
	private int bigIndex;
	private int count;
	private String name;
	private int questionIndex;
	private double score;
	private String seqNum; //序号
	private int smallIndex;//相对于大题的小项的下标
	private int subQuestionIndex; //子题的下标
	private int subType; //用于显示，批量题的子题为子题类型加10
	private int totalCount;//题目总数
	private int type;    // 6为批量题
	public QuestionModel(){}
	public String getAnswerExamPaperId() {
		if(answerExamPaperId == null){
			answerExamPaperId ="";
		}
		return answerExamPaperId;
	}
	
	public QuizModel getAnswerQuestionDtos() {
		return answerQuestionDtos;
	}
	
	/**
	 * @param quiModel  题目
	 * @param mResultAnswerStr 给定的答案
	 * @return true or false
	 */
	@JSONField(serialize = false, deserialize = false)
	public boolean getAnswerResult(QuestionModel quiModel,List<String> mResultAnswerStr) {
		// Grades the QuestionModel passed as the argument, not this instance. The argument and its
		// QuizModel must be non-null.
		QuizModel quizModel = quiModel.getAnswerQuestionDtos();
		boolean isRightAnswer = false;
		List<String> correctAnswer = quizModel.getCorrectAnswer();
		int questionType = quizModel.getQuestionType();
		switch (questionType) {
		// Types 1 and 2 need an exact match: both lists are serialized to JSON and compared as
		// strings. Order therefore matters, so ["A","B"] does not match ["B","A"].
		case 1:
		case 2: {
			 try {
				 String rightAnswer = JSON.toJSONString(correctAnswer);
				 String queryAnwser = JSON.toJSONString(mResultAnswerStr);
				 isRightAnswer = rightAnswer.equals(queryAnwser);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 3:{
			// 数量相同且每个给定答案都在正确答案中
			if(correctAnswer != null && mResultAnswerStr != null){
				// Order is ignored here, so a given ["B","A"] matches a correct ["A","B"]. A null
				// list on either side leaves the result false.
				int correctAnswerSize = correctAnswer.size();
				int resultAnwserSize = mResultAnswerStr.size();
				// With equal sizes, every given answer must appear among the correct ones, and no
				// more often than there, so ["A","A"] does not match ["A","B"]; two empty lists
				// leave the result false.
				if(correctAnswerSize == resultAnwserSize){
					for (int i = 0; i < resultAnwserSize; i++) {
						String result = mResultAnswerStr.get(i);
						// The flag is reset for each given answer so it reflects only whether that
						// answer found a match. The first unmatched answer ends the loop with
						// false.
						isRightAnswer = false;
						for (int j = 0; j < correctAnswerSize; j++) {
							String correct = correctAnswer.get(j);
							if(result.equals(correct) && Collections.frequency(mResultAnswerStr, result)
									<= Collections.frequency(correctAnswer, correct)){
								isRightAnswer = true;
								break;
							}
						}
						if(!isRightAnswer){
							break;
						}
					}
				}
			}
			break;
		}
		// Type 0 and any unlisted type are never graded as right.
		case 0:
		default:
			break;
		}
		return isRightAnswer;
	}

	public int getBigIndex() {
		return bigIndex;
	}

	public int getCount() {
		return count;
	}
	

	public String getName() {
		if(name == null){
			name = "";
		}
		return name;
	}
	
	public int getQuestionIndex() {
		return questionIndex;
	}

	public double getScore() {
		return score;
	}
	
	public String getSeqNum() {
		return seqNum;
	}

	public int getSmallIndex() {
		return smallIndex;
	}
	
	public int getSubQuestionIndex() {
		return subQuestionIndex;
	}

	/**
	 * @return the subType
	 */
	public int getSubType() {
		return subType;
	}
	
	public int getTotalCount() {
		return totalCount;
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

	
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	

	public void setScore(double score) {
		this.score = score;
	}
	
	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}


	public void setSmallIndex(int smallIndex) {
		this.smallIndex = smallIndex;
	}
	
	public void setSubQuestionIndex(int subQuestionIndex) {
		this.subQuestionIndex = subQuestionIndex;
	}
	
	/**
	 * @param subType the subType to set
	 */
	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	
}
