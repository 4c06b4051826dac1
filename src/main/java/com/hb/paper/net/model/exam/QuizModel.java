/*
 * Models one exam question as it is shown and answered: its text, options, configuration items,
 * correct answer, score, fill-in settings, nested sub-questions, and the user's recorded answer
 * and result. Every list getter except getSubQuestionBase creates and keeps an empty list on its
 * first call. Callers can therefore add to the returned list without a null check, and the
 * additions stay in the model. getAnswer turns a list of option IDs into a display string. It
 * sorts the IDs and asks getOptionLetter for each one's letter, which comes from the option's
 * position in the options list.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuizModel implements Serializable{
    /**
     * 引申：同一知识点
     */
    private String relationExamMotifTopic;
    /**
     * 题目Id
     */
    private String questionId;
    /**
     * 标题
     */
    private String topic;
    /**
     * 描述
     */
    private String description;
    /**
     * 题目类型
     */
    private int questionType;
    /**
     * 选项
     */
    private List<OptionModel> items;
    /**
     * 配置项
     */
    private List<OptionModel> configurationItems;
    /**
     * 正确答案
     */
    private List<String> correctAnswer;
    /**
     * 题目分值
     */
    private double score;
    /**
     * 填空的类型
     */
    private int fillAnswerType;
    /**
     * 填空数（小题数）
     */
    private int fillNum;
    /**
     * 类型下的子题
     */
    private List<QuizModel> subQuestionBase;
    /**
     * 用户的选择记录
     */
    private List<String> userResult;

    private boolean answered;

    private double answersScore;

    /**
     * Read through getAnswersResult, which never returns null. setAnswersResult may store null,
     * and the next get replaces it with an empty list.
     */
    private List<String> answersResult;// 答案

    private boolean anwerHistory;// 是否是历史记录

    private int answersResultState;

    /**
     * Filled by initUserPassage; getUserPassage replaces null with an empty string and stores it.
     */
    private String UserPassage;

    public QuizModel() {
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    // 选项字母（A、B、C…）；判断题返回选项内容
    private String getOptionLetter(String optionId) {
        // Reads the options through getItems, so it sees an empty list rather than null. It
        // compares optionId with each option's ID in list order and maps index i to the character
        // 65 + i, so the third option (i = 2) gives "C". An ID that matches nothing yields the
        // empty string held in s.
        List<OptionModel> items = getItems();
        String s = "";
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // optionId must be non-null, because equals is called on it.
                if (optionId.equals(items.get(i).getOptionId())) {
                    s = String.valueOf((char)(65 + i));
                    // For the IDs "true" and "false" the option's own content replaces the letter.
                    // Any other match returns the letter at once.
                    if (optionId.equals("false") || optionId.equals("true")) {
                        s = items.get(i).getContent();
                    } else {
                        return s;
                    }
                    break;
                }
            }
        }
        return s;
    }

    public String getAnswer(List<String> answersResult) {
        // A null list gives an empty string. An empty list also ends up empty, because the loop
        // never runs.
        if (answersResult == null) {
            return "";
        }
        // Sorts a copy, so the caller's list keeps its order. The order is the natural String
        // order of the IDs, not the options' positions. For example, IDs "9" and "10" at positions
        // A and B sort as "10", "9" and come out as "BA".
        String[] str = answersResult.toArray(new String[answersResult.size()]);
        Arrays.sort(str);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < str.length; i++) {
            stringBuffer.append(getOptionLetter(str[i]));
        }
        return stringBuffer.toString();
    }

    /**
     * The returned list is the stored field itself, so changes made to it through this getter
     * persist.
     */
    public List<String> getAnswersResult() {
        if (answersResult == null) {
            answersResult = new ArrayList<String>();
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
     * 配置项
     */
    public List<OptionModel> getConfigurationItems() {
        if (configurationItems == null) {
            configurationItems = new ArrayList<OptionModel>();
        }
        return configurationItems;
    }

    /**
     * 正确答案
     */
    public List<String> getCorrectAnswer() {
        if (correctAnswer == null) {
            correctAnswer = new ArrayList<String>();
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

    /**
     * 选项
     */
    public List<OptionModel> getItems() {
        // Lazily creating the list here means getOptionLetter and other callers never have to
        // handle a null options list.
        if (items == null) {
            items = new ArrayList<OptionModel>();
        }
        return items;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * 引申：同一知识点
     */
    public String getRelationExamMotifTopic() {
        return relationExamMotifTopic;
    }

    public double getScore() {
        return score;
    }

    /**
     * 类型下的子题
     */
    public List<QuizModel> getSubQuestionBase() {
        // Unlike the other list getters, this one can return null.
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

    /**
     * 用户的选择记录
     */
    public List<String> getUserResult() {
        if (userResult == null) {
            userResult = new ArrayList<String>();
        }
        return userResult;
    }

    /**
     * Builds num single spaces with msg between each pair, so num = 3 and msg "_" give " _ _ ". A
     * num of zero or less gives an empty string, and the result replaces any previous passage.
     */
    public void initUserPassage(int num, String msg) {
        getUserPassage();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < num; i++) {
            buffer.append(" ");
            if (i == num - 1) {
                break;
            }
            buffer.append(msg);
        }
        setUserPassage(buffer.toString());
    }

    public boolean isAnwerHistory() {
        return anwerHistory;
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

    public void setItems(List<OptionModel> items) {
        this.items = items;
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
