/*
 * Serializable flat view of one question. It wraps a QuizModel with its group and position
 * indexes, a display label and a total count. It also grades answer strings against the
 * QuizModel's correct answers.
 */
package com.hb.homework.net.model.exam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class QuestionModel implements Serializable {

	/* 答案 */
	private QuizModel answerQuestionDtos;
	/* 小节索引 */
	private int questionIndex;

	private int count;
	private String name;// 题目名称
	private double score;
	private int type;
	private int subType;

	/* 当前题在题组中的位置 */
	private int smallIndex;
	/* 当前题组在试卷中的位置 */
	private int bigIndex;
	/* 题号，如(1)或(1/2) */
	private String seqNum;
	/**
	 * This stays 0 for ordinary questions and for the first sub-question of a composite alike.
	 */
	private int subQuestionIndex;

	/**
	 * GetPaperResultData sets this only on the first entry of the list it builds; every other
	 * entry keeps 0.
	 */
	private int totalCount; // 总题目数量

	private String answerExamPaperId;

	public QuestionModel() {

	}

	public String getAnswerExamPaperId() {
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	public QuizModel getAnswerQuestionDtos() {
		return answerQuestionDtos;
	}

	/*
	 * params questionModel:题目对象 params answerList: 答案集合
	 */
	@JSONField(serialize = false, deserialize = false)
	public boolean getAnswerResult(QuestionModel questionModel, List<String> answerList) {
		// Grades the questionModel argument, not this object; the argument and its QuizModel must
		// not be null. Any question type other than 1, 2 or 3 returns false.
		boolean result = false;

		QuizModel curAnswerQuestionDtos = questionModel.getAnswerQuestionDtos();
		List<String> correctAnswer = curAnswerQuestionDtos.getCorrectAnswer();

		int questionType = curAnswerQuestionDtos.getQuestionType();
		/* 类型1、2：整体比较答案 */
		if (questionType == 1 || questionType == 2) {
			try {
				// Types 1 and 2 compare the JSON text of both lists, so order and duplicates
				// matter. For example, ["A","B"] against ["B","A"] gives false.
				result = (JSON.toJSONString(correctAnswer).equals(JSON.toJSONString(answerList)));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/* 类型3：逐个答案查找是否在标准答案中 */
		else if (questionType == 3) {
			// Type 3 matches without regard to order. The lists must be the same length, and each
			// given answer must appear in the correct list at least as often as in the given list.
			// With correct [A,B], the answer [B,A] passes, [A,A] fails because A appears twice
			// against once, and [A] fails on length. Two empty lists give false, because the loop
			// never runs to set result.
			if (correctAnswer != null && answerList != null) {
				int correctAnswerSize = correctAnswer.size();
				int answerListSize = answerList.size();
				if (correctAnswerSize == answerListSize) {
					result = false;
					for (int answerIndex = 0; answerIndex < answerListSize; answerIndex++) {
						String answer = answerList.get(answerIndex);
						for (int i = 0; i < correctAnswerSize; i++) {
							if (answer.equals(correctAnswer.get(i)) && Collections.frequency(answerList, answer)
									<= Collections.frequency(correctAnswer, answer)) {
								result = true;
								break;
							}
							// result is reset after each mismatch, so after the inner loop it
							// tells only whether the current answer was found.
							result = false;
						}
						// The first answer that is not found stops the outer loop and the method
						// returns false.
						if (!result) {
							break;
						}
					}
				}

			}
		}

		return result;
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
