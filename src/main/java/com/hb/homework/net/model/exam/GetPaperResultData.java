/*
 * Holds a fetched exam paper's settings and results, and turns its nested question groups into a
 * flat, ordered list of QuestionModel. getQuiTopTypeModeList walks each group in questionItemDtos,
 * then each question in that group. A group of type 6 expands into one entry per sub-question; any
 * other group gives one entry per question. Each entry records its group and question positions, a
 * label such as (2) or (1/3), and the paper id, and the first entry also gets the total count. The
 * list is rebuilt on every call: the QuestionModel wrappers are new each time, but they wrap the
 * same QuizModel objects held in questionItemDtos.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取试卷返回信息类
 */
public class GetPaperResultData implements Serializable {

	private String answerExamPaperId;
	private boolean anonymity; // 是否为匿名评卷
	private boolean back; // 是否允许返回修改
	private String completeTime;
	private String enterTime;
	private String examStatus;
	private int examTimeLength; // 在线答题时长
	private String examinationId;
	private boolean mandatorySubmission; // 是否强制交卷
	private String name;
	private boolean complete;// 是否完成
	private String comment;// 评语
	private boolean publish;// 是否公布成绩
	private double score;// 得分
	private double passScore;// 通过分数
	private double totalScore;// 满分分数
	private int displayType;
	private List<QuestionModel> questionMode;
	private List<QuizTopTypeModel> questionItemDtos;// 题目数据源

	/* 设置题目总题数 */
	private List<QuestionModel> setQuestionCountAndIndex(List<QuestionModel> questionModes) {
		// Null or empty input is returned as it is. Only the first entry gets the total. For a
		// list of 5 entries, entry 0 holds totalCount 5 and the rest keep 0, so readers should
		// take the total from the head of the list. No indexes are set here.
		if (questionModes == null || questionModes.size() == 0) {
			return questionModes;
		}

		int questionCount = questionModes.size();
		QuestionModel questionModel = questionModes.get(0);

		questionModel.setTotalCount(questionCount);

		return questionModes;
	}

	public String getAnswerExamPaperId() {
		// The id, time and name getters store and return the empty string in place of null.
		// getComment and getExamStatus can still return null.
		if (answerExamPaperId == null) {
			answerExamPaperId = "";
		}
		return answerExamPaperId;
	}

	public String getComment() {
		return comment;
	}

	public String getCompleteTime() {
		if (completeTime == null) {
			completeTime = "";
		}
		return completeTime;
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

	// 试卷原始数据源
	public List<QuizTopTypeModel> getQuestionItemDtos() {
		if (questionItemDtos == null) {
			questionItemDtos = new ArrayList<QuizTopTypeModel>();
		}
		return questionItemDtos;
	}

	// 试卷处理过的题目列表
	public List<QuestionModel> getQuiTopTypeModeList() {
		// A fresh list is built on each call, so changes made to its entries are lost the next
		// time the list is requested.
		List<QuestionModel> quizModels = new ArrayList<QuestionModel>();

		/* 遍历大题 */
		for (int bigIndex = 0; bigIndex < getQuestionItemDtos().size(); bigIndex++) {
			// Calling getQuestionItemDtos() in the loop condition replaces a null source with an
			// empty list before the field is read directly on this line.
			QuizTopTypeModel quizTopTypeModel = questionItemDtos.get(bigIndex);
			/* 遍历大题下的小题 */
			for (int smallIndex = 0; smallIndex < quizTopTypeModel.getAnswerQuestionDtos().size(); smallIndex++) {
				QuizModel smalQuizModel = quizTopTypeModel.getAnswerQuestionDtos().get(smallIndex);

				/**
				 * 遍历复合题下的小题 将复合题下面的每小题 QuizModel 封装为 QuestionModel 到一级计算
				 */
				if (quizTopTypeModel.getType() == 6) {
					// For a composite with 3 sub-questions, the labels are (1/3), (2/3) and (3/3).
					// smallIndex stays the composite's position in its group, and subQuestionIndex
					// runs from 0 to 2.
					int subQuestionCount = smalQuizModel.getSubQuestionBase().size();

					// 遍历复合题下面的每小题
					for (int subSmalIndex = 0; subSmalIndex < subQuestionCount; subSmalIndex++) {
						QuizModel subQuizModel = smalQuizModel.getSubQuestionBase().get(subSmalIndex);
						QuestionModel quizModel = new QuestionModel();
						quizModel.setAnswerQuestionDtos(subQuizModel);
						quizModel.setCount(quizTopTypeModel.getCount());
						quizModel.setName(quizTopTypeModel.getName());
						quizModel.setScore(quizTopTypeModel.getScore());
						quizModel.setType(quizTopTypeModel.getType());
						// This passes the raw field, which may be null. QuestionModel's own getter
						// turns a null into the empty string when it is read.
						quizModel.setAnswerExamPaperId(answerExamPaperId);
						quizModel.setSmallIndex(smallIndex);
						quizModel.setBigIndex(bigIndex);
						quizModel.setSubQuestionIndex(subSmalIndex);
						// Every entry here keeps type 6, while subType becomes the sub-question's
						// own questionType plus 10. For example, a sub-question of type 2 gets
						// subType 12.
						quizModel.setSubType(smalQuizModel.getSubQuestionBase().get(subSmalIndex).getQuestionType() + 10);
						// setAnswerQuestionDtos stores the reference, so this call runs on the
						// sub-question object inside questionItemDtos itself. Any change it makes
						// is also seen in the source data.
						quizModel.getAnswerQuestionDtos().setRelationExamMotifTopic(smalQuizModel.getTopic()); // 为子题设置复合题题干
						quizModel.setSeqNum("(" + (subSmalIndex + 1) + "/" + subQuestionCount + ")");// 复合题名称上显示的（1/3）
						quizModels.add(quizModel);
					}

				}
				// 正常的小题
				else {
					// Ordinary entries use the group type for both type and subType.
					// subQuestionIndex keeps its default 0, the same value the first sub-question
					// of a composite gets, so use type to tell them apart.
					QuestionModel quizModel = new QuestionModel();
					quizModel.setAnswerQuestionDtos(smalQuizModel);
					quizModel.setCount(quizTopTypeModel.getCount());
					quizModel.setType(quizTopTypeModel.getType());
					quizModel.setSubType(quizTopTypeModel.getType());
					quizModel.setName(quizTopTypeModel.getName());
					quizModel.setScore(quizTopTypeModel.getScore());
					quizModel.setAnswerExamPaperId(answerExamPaperId);
					quizModel.setSmallIndex(smallIndex);
					quizModel.setBigIndex(bigIndex);
					// The label counts from one within the group, so the third question of a group
					// is shown as (3).
					quizModel.setSeqNum("(" + (smallIndex + 1) + ")"); // 普通题显示的（1）
					quizModels.add(quizModel);
				}

			}
		}

		/* 设置总题数 */
		quizModels = setQuestionCountAndIndex(quizModels);
		return quizModels;
	}

	public double getScore() {
		return score;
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

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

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

	public void setQuestionItemDtos(List<QuizTopTypeModel> questionItemDtos) {
		this.questionItemDtos = questionItemDtos;
	}

	public void setQuestionModel(List<QuestionModel> questionMode) {
		this.questionMode = questionMode;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

}
