/*
 * Serializable question record holding the type, options, stem, scores, the user's answers and the
 * correct ones, and the answer state. A compound question also holds nested QuizModel
 * sub-questions in subQuestionBase. The list getters and getUserPassage create and keep an empty
 * value when the field is null. getSubQuestionBase, getQuestionId, getTopic and getDescription can
 * return null. initUserPassage builds the blank fill-in text stored in UserPassage.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuizModel implements Serializable {
	private int questionType;// 题型
	private List<OptionModel> configurationItems;// 具体题选型
	private double score;// 当前题型成绩
	private double answersScore;//  得分试卷上显示的就是这个
	/**
	 * GetPaperResultData.getQuiTopTypeModeList reads this as the sub-question list of a type 6
	 * question and throws if it is null there.
	 */
	private List<QuizModel> subQuestionBase;// 子题
	private String description;// 当前题目描述
	private String topic;// 当前问题
	private String questionId;// 当前题目id
	private int fillAnswerType;// 当前填写类型
	private List<String> answersResult;// 回答数据
	private List<String> correctAnswer;// 标准答案
	private List<String> userResult;// 显示用户答案
	/**
	 * GetPaperResultData.getQuiTopTypeModeList writes this on each sub-question, copying it from
	 * the parent's topic.
	 */
	private String relationExamMotifTopic;// 所属大题题目
	private boolean anwerHistory;// 是否有答题历史记录提交过本题 true 有提交过
	private int answersResultState;// 答题结果状态(0：答错， 1：答对， 2：部分答对)
	private int fillNum;// 填空题的个数。
	private String UserPassage;// 填空题回传给服务端的内容
	private boolean answered;// 问题是否已经回答

	public List<String> getAnswersResult() {
		if (answersResult == null) {
			answersResult = new ArrayList<>();
		}
		return answersResult;
	}

	public int getAnswersResultState() {
		return answersResultState;
	}

	public double getAnswersScore() {
		return answersScore;
	}

	/**
	 * The created list stays on the model, so options added to it persist.
	 */
	public List<OptionModel> getConfigurationItems() {
		if (configurationItems == null) {
			configurationItems = new ArrayList<>();
		}
		return configurationItems;
	}

	public List<String> getCorrectAnswer() {
		if (correctAnswer == null) {
			correctAnswer = new ArrayList<>();
		}
		return correctAnswer;
	}

	public String getDescription() {
		return description;
	}

	public int getFillAnswerType() {
		return fillAnswerType;
	}

	public int getFillNum() {
		return fillNum;
	}

	public String getQuestionId() {
		return questionId;
	}

	public int getQuestionType() {
		return questionType;
	}

	public String getRelationExamMotifTopic() {
		return relationExamMotifTopic;
	}

	public double getScore() {
		return score;
	}

	/**
	 * Returns null when unset, unlike the other list getters.
	 */
	public List<QuizModel> getSubQuestionBase() {
		return subQuestionBase;
	}

	public String getTopic() {
		return topic;
	}

	public String getUserPassage() {
		if (UserPassage == null) {
			UserPassage = "";
		}
		return UserPassage;
	}

	public List<String> getUserResult() {
		if (userResult == null) {
			userResult = new ArrayList<>();
		}
		return userResult;
	}

	/**
	 * Replaces UserPassage with fillNum single spaces joined by separator, with no separator after
	 * the last one: fillNum 3 and "," give " , , ". A fillNum of 0 or below skips the loop and
	 * stores an empty string. The argument is used here, not the fillNum field, and that field is
	 * left unchanged.
	 */
	public void initUserPassage(int fillNum, String separator) {
		// The result is discarded. This call only turns a null UserPassage into an empty string,
		// which the setter below then overwrites.
		getUserPassage();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fillNum; i++) {
			sb.append(" ");
			// Breaking before the separator on the last pass keeps a separator off the end.
			if (i == fillNum - 1) {
				break;
			}
			sb.append(separator);
		}
		setUserPassage(sb.toString());
	}

	public boolean isAnswered() {
		return answered;
	}

	public boolean isAnwerHistory() {
		return anwerHistory;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public void setAnswersResult(List<String> answersResult) {
		this.answersResult = answersResult;
	}

	public void setAnswersResultState(int answersResultState) {
		this.answersResultState = answersResultState;
	}

	public void setAnswersScore(double answersScore) {
		this.answersScore = answersScore;
	}

	public void setAnwerHistory(boolean anwerHistory) {
		this.anwerHistory = anwerHistory;
	}

	public void setConfigurationItems(List<OptionModel> configurationItems) {
		this.configurationItems = configurationItems;
	}

	public void setCorrectAnswer(List<String> correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFillAnswerType(int fillAnswerType) {
		this.fillAnswerType = fillAnswerType;
	}

	public void setFillNum(int fillNum) {
		this.fillNum = fillNum;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public void setRelationExamMotifTopic(String relationExamMotifTopic) {
		this.relationExamMotifTopic = relationExamMotifTopic;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setSubQuestionBase(List<QuizModel> subQuestionBase) {
		this.subQuestionBase = subQuestionBase;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setUserPassage(String userPassage) {
		UserPassage = userPassage;
	}

	public void setUserResult(List<String> userResult) {
		this.userResult = userResult;
	}

}
