/*
 * Serializable paper data: paper-level settings, times and scores, plus the question list in
 * answerQuestionDtos. getQuiTopTypeModeList turns that list into QuestionModel display rows and
 * unpacks type 6 questions into their sub-questions. The separate questionMode list is reached
 * only through its getter and two setters. Five string getters, and the questionMode getter,
 * replace a null field with an empty value and keep it. The remaining getters return whatever was
 * set, null included.
 */
package com.hb.practice.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetPaperResultData implements Serializable {
	private String answerExamPaperId;// 试卷扮演id
	/**
	 * Each entry is one top-level question. getQuiTopTypeModeList reads this field directly, so it
	 * must be set before that call.
	 */
	private List<QuizModel> answerQuestionDtos;// 单题
	private boolean anonymity;// 是否匿名
	private boolean mandatorySubmission;// 是否强制交卷
	private String comment;// 评语
	private String completeTime;// 交卷时间
	private int displayType;// 展示类型
	private String enterTime;// 进入时间
	private String currentPractiseAnswerInfoId;
	private String examinationId;// 考试ID
	private String name;// 名字
	private double passScore;// 通过分数
	private String examStatus;// 状态
	private boolean complete;// 是否完成
	private int examTimeLength;// 考试时长
	private boolean back;// 是否退回
	private boolean publish;// 是否发布
	private List<QuestionModel> questionMode;
	private double score;// 得分
	private double totalScore; // 总分
	/**
	 * Stored as a long, but setSurplusTime accepts only an int, which widens on assignment.
	 */
	private long surplusTime;

	/**
	 * Null becomes an empty string that is also stored, so after the first read the field stays
	 * non-null.
	 */
	public String getAnswerExamPaperId() {
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	/**
	 * Unlike the questionMode getter, this returns null when nothing was set.
	 */
	public List<QuizModel> getAnswerQuestionDtos() {
		return answerQuestionDtos;
	}

	public String getComment() {
		return comment;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public String getCurrentPractiseAnswerInfoId() {
		if (currentPractiseAnswerInfoId == null) {
			currentPractiseAnswerInfoId = "";
		}
		return currentPractiseAnswerInfoId;
	}

	public int getDisplayType() {
		return displayType;
	}

	public String getEnterTime() {
		if (enterTime == null) {
			enterTime = "";
		}
		return enterTime;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public int getExamTimeLength() {
		return examTimeLength;
	}

	public String getExaminationId() {
		if (examinationId == null) {
			examinationId = "";
		}
		return examinationId;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public double getPassScore() {
		return passScore;
	}

	/**
	 * The created list is kept in the field, so later additions through the returned list persist.
	 */
	public List<QuestionModel> getQuestionMode() {
		if (questionMode == null) {
			questionMode = new ArrayList<>();
		}
		return questionMode;
	}

	/**
	 * Flattens the paper into one display row per question. A type 6 question gives one row per
	 * sub-question, all numbered "n、" with bigIndex set to its position, smallIndex to the
	 * sub-question's, subType to the sub-question's type + 10 and the stem copied onto each
	 * sub-question; any other question gives
	 * one row numbered "(n)" with subQuestionIndex set instead. Example: type 6 with 3 subs at
	 * position 0 yields three rows "1、". Throws if answerQuestionDtos or a type 6 sub list is
	 * null.
	 */
	public List<QuestionModel> getQuiTopTypeModeList() {
		List<QuestionModel> datas = new ArrayList<QuestionModel>();
		// The index i counts top-level questions, so the numbering follows list order, not
		// question ids.
		for (int i = 0; i < answerQuestionDtos.size(); i++) {
			QuizModel quiz = answerQuestionDtos.get(i);
			if (quiz.getQuestionType() == 6) {
				List<QuizModel> subQuiztions = quiz.getSubQuestionBase();
				for (int j = 0; j < subQuiztions.size(); j++) {
					QuestionModel questionModel = new QuestionModel();
					questionModel.setAnswerQuestionDtos(subQuiztions.get(j));
					questionModel.setType(quiz.getQuestionType());
					// Every row of one type 6 question gets the same label, built from the 1-based
					// position i + 1: position 2 gives "3、" on each of its sub-question rows.
					questionModel.setSeqNum((i + 1) + "、");
					questionModel.setBigIndex(i);
					questionModel.setSmallIndex(j);
					// A sub-question of type 2 gets subType 12, while type still holds the
					// parent's 6, so these rows carry both values.
					questionModel.setSubType(subQuiztions.get(j).getQuestionType() + 10);
					// This writes to the sub-question object itself. The stem therefore stays on
					// the QuizModel inside answerQuestionDtos after the call returns, and each
					// later call sets it again.
					subQuiztions.get(j).setRelationExamMotifTopic(quiz.getTopic());
					datas.add(questionModel);
				}
			} else {
				QuestionModel questionModel = new QuestionModel();
				questionModel.setAnswerQuestionDtos(quiz);
				questionModel.setType(quiz.getQuestionType());
				// Position 4 gives "(5)". On these rows bigIndex and smallIndex keep their default
				// 0, so subQuestionIndex is the only position they carry.
				questionModel.setSeqNum("(" + (i + 1) + ")");
				questionModel.setSubQuestionIndex(i);
				datas.add(questionModel);
			}
		}
		return datas;
	}

	public double getScore() {
		return score;
	}

	public long getSurplusTime() {
		return surplusTime;
	}

	public double getTotalScore() {
		return totalScore;
	}

	public boolean isAnonymity() {
		return anonymity;
	}

	public boolean isBack() {
		return back;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isMandatorySubmission() {
		return mandatorySubmission;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setAnonymity(boolean anonymity) {
		this.anonymity = anonymity;
	}

	public void setAnswerExamPaperId(String answerExamPaperId) {
		this.answerExamPaperId = answerExamPaperId;
	}

	public void setAnswerQuestionDtos(List<QuizModel> answerQuestionDtos) {
		this.answerQuestionDtos = answerQuestionDtos;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public void setCurrentPractiseAnswerInfoId(String currentPractiseAnswerInfoId) {
		this.currentPractiseAnswerInfoId = currentPractiseAnswerInfoId;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	/**
	 * @param examStatus
	 *            状态
	 */
	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public void setExamTimeLength(int examTimeLength) {
		this.examTimeLength = examTimeLength;
	}

	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}

	public void setMandatorySubmission(boolean mandatorySubmission) {
		this.mandatorySubmission = mandatorySubmission;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassScore(double passScore) {
		this.passScore = passScore;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public void setQuestionMode(List<QuestionModel> questionMode) {
		this.questionMode = questionMode;
	}

	/**
	 * Has the same effect as setQuestionMode: both write the questionMode field.
	 */
	public void setQuestionModel(List<QuestionModel> questionMode) {
		this.questionMode = questionMode;

	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setSurplusTime(int surplusTime) {
		this.surplusTime = surplusTime;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

}
