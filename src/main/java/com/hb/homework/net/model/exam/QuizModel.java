/*
 * Holds one exam question: its type, text, options, reference answers, the user's answers and
 * grading state, with nested questions kept in subQuestionBase. getAnswer turns a list of option
 * ids into a letter string by sorting the ids and resolving each through getOptionLetter, which
 * maps an option's position in items to a letter. The getters for items, configurationItems,
 * correctAnswer, answersResult, userResult and UserPassage replace a null field with an empty list
 * or string and store it, so callers can add to the returned list directly. initUserPassage fills
 * UserPassage with a separator-joined run of blanks for fill-in answers.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**试题*/
public class QuizModel implements Serializable{

	/**试题ID*/
	private String questionId;
	/**试题类型(0或空：试题集合；1：单选题；2：多选题；3：判断题；4：填空题；5：简答题；6：组合简答题；7：组合题模板)*/
	private int questionType;
	/**试题名称*/
	private String topic;
	/**分数*/
	private double score;
	/**非主观题用户作答结果*/
	private List<String> userResult;
	/**非主观题参考答案*/
	private List<String> correctAnswer;
	/**是否已作答*/
	private boolean answered;
	/**试题描述（短文）*/
	private String description;
	/**配置项（长江水系：江源、上游、中上游、中下游、下游）-(非主问题填空数量)*/
	private List<OptionModel> configurationItems;
	/**用户主观题、段落题、多项填空题作答*/
	private String UserPassage;
	/**填空题类型(1：下拉式；2：填空式)*/
	private int fillAnswerType;
	/**参考答案、评分标准*/
	private List<String> answersResult;
	/**
	 * The order of this list decides each option's letter in getOptionLetter: index 0 is A, index
	 * 1 is B, and so on.
	 */
	private List<OptionModel> items;
	/**批注*/
	private String postil;
	/**关联试题描述附件名称*/
	private String relationExamMotifTopic;
	/**有小题的试题集*/
	private List<QuizModel> subQuestionBase;
	/**子问题评判结果*/
	private int answersResultState;
	/**是否限制作答数量*/
	private boolean limitAnswerLength;
	/**最大长度*/
	private int permitAnswerLengthMax;
	/**最小长度*/
	private int permitAnswerLengthMin;
	/**非主观填空数量*/
	private int fillNum;
	/**主观题评判分数*/
	private double answersScore;
	/**是否为历史答案的展示*/
	private boolean anwerHistory;

	/**
	 * Looks up the option whose id equals optionId and returns the letter for its index, or an
	 * empty string when nothing matches. optionId must be non-null whenever items is non-empty,
	 * because optionId.equals is called on it.
	 */
	private String getOptionLetter(String optionId){
		List<OptionModel> items=getItems();
		
		// getItems never returns null, so this guard only skips the loop for an empty list.
		if(items!=null&&items.size()>0){
			for(int i=0;i<items.size();i++){
				OptionModel item=items.get(i);
				if(optionId.equals(item.getOptionId())){
					// 65 is the char code of 'A'; for i = 2 this yields "C".
					String str=(char)(65+i)+"";
					// Ids spelled exactly "true" or "false" return the option's own content
					// instead of a letter, so a true/false answer reads as that text.
					if(optionId.equals("false") || optionId.equals("true")){
						return item.getContent();
					}
					return str;
				}
			}
		}
		
		return "";
	}

	/**获取对应选项从A开始*/
	public String getAnswer(List<String> ids){
		// A null list gives an empty string; an empty list also ends as an empty string after the
		// loop.
		if(ids==null){return "";}

		String[] array=(String[]) ids.toArray(new String[ids.size()]);
		// The sort is by id text, not by option position, so the letters come out in id order; for
		// ids ["o2", "o1"] the letters follow "o1" first, then "o2".
		Arrays.sort(array);
		
		StringBuffer sb=new StringBuffer();

		for(int i=0;i<array.length;i++){
			// Ids with no matching option add nothing, so the result can be shorter than ids.
			sb.append(getOptionLetter(array[i]));
		}
		
		return sb.toString();
	}
	/**参考答案、评分标准*/
	public List<String> getAnswersResult() {
		if(answersResult==null){
			answersResult=new ArrayList<String>();
		}
		return answersResult;
	}
	public int getAnswersResultState() {
		return answersResultState;
	}
	public double getAnswersScore() {
		return answersScore;
	}
	/**填空题配置*/
	public List<OptionModel> getConfigurationItems() {
		if(configurationItems==null){
			configurationItems=new ArrayList<OptionModel>();
		}
		return configurationItems;
	}
	/**非主观题参考答案*/
	public List<String> getCorrectAnswer() {
		if(correctAnswer==null){
			correctAnswer=new ArrayList<String>();
		}
		return correctAnswer;
	}
	/**试题描述（短文）*/
	public String getDescription() {
		return description;
	}
	public int getFillAnswerType() {
		return fillAnswerType;
	}
	public int getFillNum() {
		return fillNum;
	}
	public List<OptionModel> getItems() {
		if(items==null){
			items=new ArrayList<OptionModel>();
		}
		return items;
	}
	public int getPermitAnswerLengthMax() {
		return permitAnswerLengthMax;
	}
	public int getPermitAnswerLengthMin() {
		return permitAnswerLengthMin;
	}
	public String getPostil() {
		return postil;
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
	 * Unlike most list getters here, this one is not lazily filled and returns null until
	 * setSubQuestionBase is called.
	 */
	public List<QuizModel> getSubQuestionBase() {
		return subQuestionBase;
	}
	public String getTopic() {
		return topic;
	}
	/**主观题、段落题作答*/
	public String getUserPassage() {
		// A null passage, including one stored by setUserPassage(null), is replaced by "" and
		// kept.
		if(UserPassage==null){
			UserPassage="";
		}
		return UserPassage;
	}
	/**非主观题用户作答结果*/
	public List<String> getUserResult() {
		if(userResult==null){
			userResult=new ArrayList<String>();
		}
		return userResult;
	}
	/**
	 * Produces fillNum single-space blanks with name between each pair; fillNum 3 and name ","
	 * trace to " ," then " , ," then " , , ". fillNum of 0 or less gives "".
	 */
	public void initUserPassage(int fillNum,String name) {
		getUserPassage();
		
		StringBuffer sb=new StringBuffer();

		for(int i=0;i<fillNum;i++){
			sb.append(" ");
			// Breaking here keeps the separator from trailing after the last blank.
			if(i==fillNum-1){
				break;
			}
			sb.append(name);
		}
		setUserPassage(sb.toString());
	}
	public boolean isAnswered() {
		return answered;
	}
	/**是否为历史答案的展示*/
	public boolean isAnwerHistory() {
		return anwerHistory;
	}
	/**是否限制作答数量*/
	public boolean isLimitAnswerLength() {
		return limitAnswerLength;
	}
	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
	/**参考答案、评分标准*/
	public void setAnswersResult(List<String> answersResult) {
		this.answersResult = answersResult;
	}

	public void setAnswersResultState(int answersResultState) {
		this.answersResultState = answersResultState;
	}
	public void setAnswersScore(double answersScore) {
		this.answersScore = answersScore;
	}
	/**是否为历史答案的展示*/
	public void setAnwerHistory(boolean anwerHistory) {
		this.anwerHistory = anwerHistory;
	}
	public void setConfigurationItems(List<OptionModel> configurationItems) {
		this.configurationItems = configurationItems;
	}
	/**非主观题参考答案*/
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
	public void setItems(List<OptionModel> items) {
		this.items = items;
	}
	/**是否限制作答数量*/
	public void setLimitAnswerLength(boolean limitAnswerLength) {
		this.limitAnswerLength = limitAnswerLength;
	}
	public void setPermitAnswerLengthMax(int permitAnswerLengthMax) {
		this.permitAnswerLengthMax = permitAnswerLengthMax;
	}
	public void setPermitAnswerLengthMin(int permitAnswerLengthMin) {
		this.permitAnswerLengthMin = permitAnswerLengthMin;
	}
	public void setPostil(String postil) {
		this.postil = postil;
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
