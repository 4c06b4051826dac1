/*
 * Holds one exam paper: its metadata, timing and scores, and its questions grouped into top-level
 * sections. getQuiTopTypeModeList flattens those sections into one list of QuestionModel. It makes
 * one entry per question, or one per sub-question in a type 6 section, and records the total count
 * on the first entry. Several String and list getters store and return an empty value in place of
 * null.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 考卷Data实体类
 * </p>
 *
 */
public class GetPaperResultData implements Serializable {
	private boolean anonymity; //是否匿名
	private String answerExamPaperId; //答卷ID
	private boolean back; //是否回退
	private String completeTime; //交卷时间
	private int displayType; //显示方式
	private boolean complete;// 是否完成
	private String comment;//考试评论
	private String enterTime; //进入时间
	private String examStatus;
	private int examTimeLength;//作答时长
	private String examinationId; //考卷ID
	private boolean mandatorySubmission; //是否强制
	private String name; //名字
	private double score; //分数
	private List<QuizTopTypeModel> questionItemDtos; //题目
	private List<QuestionModel> questionMode;
	private boolean publish;
	private double totalScore;
	private double passScore; //及格分
	private long surplusTime; //剩余时间
	
	private List<QuestionModel> setQuestionCountAndIndex(List<QuestionModel> list) {
		// Stores the list size on the first element only; the other elements keep totalCount at 0.
		// A null or empty list is returned unchanged.
		if(list != null && list.size() != 0){
			int count = list.size();
			QuestionModel attemper = list.get(0);
			attemper.setTotalCount(count);
		}
		return list;
	}
	
	
	public String getAnswerExamPaperId() {
		if(answerExamPaperId == null){
			answerExamPaperId ="";
		}
		return answerExamPaperId;
	}
	public String getComment() {
		return comment;
	}

	public String getCompleteTime() {
		if(completeTime == null){
			completeTime = "";
		}
		return completeTime;
	}
	
	public int getDisplayType() {
		return displayType;
	}
	public String getEnterTime() {
		if(enterTime == null){
			enterTime ="";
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
		if(examinationId == null){
			examinationId = ""; 
		}
		return examinationId;
	}

	public String getName() {
		if(name == null){
			name = "";
		}
		return name;
	}

	public double getPassScore() {
		return passScore;
	}
	
	public List<QuizTopTypeModel> getQuestionItemDtos() {
		if(questionItemDtos == null){
			questionItemDtos = new ArrayList<QuizTopTypeModel>();
		}
		return questionItemDtos;
	}
	
	/**
	 * Builds a new list on every call. The new QuestionModel wrappers share the QuizModel objects
	 * held by the sections.
	 */
	public List<QuestionModel> getQuiTopTypeModeList() {
		//将各大题展开为单题列表，批量题（类型6）按子题展开
		List<QuestionModel> questionList = new ArrayList<QuestionModel>();
		// Goes through the lazy getter, so a missing questionItemDtos yields an empty list.
		for (int i = 0; i < getQuestionItemDtos().size(); i++) {
			// The field is read directly, which is safe because the loop condition has already
			// called the getter that creates it.
			QuizTopTypeModel quiTopTypeModel = questionItemDtos.get(i);
			for (int j = 0; j < quiTopTypeModel.getAnswerQuestionDtos().size(); j++) {
				QuizModel quizModel = quiTopTypeModel.getAnswerQuestionDtos().get(j);
				// Example: a type 6 section at index 1 whose second question (j = 1) has three
				// sub-questions gives three entries. Each has bigIndex 1 and smallIndex 1, with
				// subQuestionIndex 0 to 2 and seqNum "(1/3)" to "(3/3)".
				if(quiTopTypeModel.getType() == 6){
					int subQuestionTotal = quizModel.getSubQuestionBase().size();
					for (int y = 0; y < subQuestionTotal; y++) {
						QuizModel sonQuizModel = quizModel.getSubQuestionBase().get(y);
						QuestionModel quiModel = new QuestionModel();
						quiModel.setAnswerQuestionDtos(sonQuizModel);
						quiModel.setCount(quiTopTypeModel.getCount());
						quiModel.setName(quiTopTypeModel.getName());
						quiModel.setScore(quiTopTypeModel.getScore());
						quiModel.setType(quiTopTypeModel.getType());
						// Passes the raw field, which may be null; QuestionModel's getter turns
						// null into an empty string.
						quiModel.setAnswerExamPaperId(answerExamPaperId);
						quiModel.setSmallIndex(j);
						quiModel.setBigIndex(i);
						quiModel.setSubQuestionIndex(y);
						// The sub-question's own type plus 10 gives the display type, so type 1
						// becomes 11. The entry's type stays 6.
						int subType = quizModel.getSubQuestionBase().get(y).getQuestionType() + 10;
						quiModel.setSubType(subType);
						// Hands the parent question's topic to the sub-question object itself,
						// which the section also holds, so the change is visible through both.
						quiModel.getAnswerQuestionDtos().setRelationExamMotifTopic(quizModel.getTopic());
						quiModel.setSeqNum("(" + (y +1) +"/" + subQuestionTotal +")");
						questionList.add(quiModel);
					}
				}else{
					// Other section types give one entry per question. subType equals type,
					// subQuestionIndex stays 0, and seqNum counts within the section, so the third
					// question reads "(3)".
					QuestionModel quiModel = new QuestionModel();
					quiModel.setAnswerQuestionDtos(quizModel);
					quiModel.setCount(quiTopTypeModel.getCount());
					quiModel.setType(quiTopTypeModel.getType());
					quiModel.setSubType(quiTopTypeModel.getType());
					quiModel.setName(quiTopTypeModel.getName());
					quiModel.setScore(quiTopTypeModel.getScore());
					quiModel.setAnswerExamPaperId(answerExamPaperId);
					quiModel.setSmallIndex(j);
					quiModel.setBigIndex(i);
					quiModel.setSeqNum("(" + (j +1) +")");
					questionList.add(quiModel);
				}
			}
		}
		return setQuestionCountAndIndex(questionList);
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


	public void setSurplusTime(int surplusTime) {
		this.surplusTime = surplusTime;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}



	
}
