/*
 * Describes one homework question and the user's answer to it, mapped to capitalised JSON keys
 * through fastjson's @JSONField. Every field starts with a non-null default (empty string, 0, -1,
 * false or an empty list), so a freshly built object can be read without null checks. The setters
 * for title, content, material, short answer and comment URL-decode their input as UTF-8 and keep
 * the raw text if decoding throws. isUserAnswer reads the selection flags of the
 * HomeWorkContentOptionModel entries in optionsJson to decide whether the question has been
 * answered.
 */
package com.hb.studycontrol.net.model.homework;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 提问相关信息
 * */
public class HomeWorkContentModel implements Serializable{
    /**
     * Question id: its setter stores the value as given, without the URL decoding that the title
     * and content setters apply.
     */
    @JSONField(name = "QtId")
    private String qtId = "";
    @JSONField(name = "QtTitle")
    private String qtTitle = "";
    @JSONField(name = "WorkType")
    private int workType = 0; //-- 作业类型：1=选择题、2=判断题、3=填空题、4=简答题、5=材料题（阅读题） 6=作文题 7=多选题 8=试题组合/每日一题，
    @JSONField(name = "AnswerContentBool")
    private int answerContentBool = -1; //答案 判断题：-1 = N/A，1=正确，0=否, 选择题：用户答案
    @JSONField(name = "IsCorrect")
    private boolean isCorrect = false; //题目是否正确
    @JSONField(name = "AnswerContentString")
    private String answerContentString = ""; //答案 简答题
    /**
     * Starts as an empty list, but setAnswerContentFill stores whatever list it gets, null
     * included.
     */
    @JSONField(name = "AnswerContentFill")
    private List<String> answerContentFill = new ArrayList<>(); //答案 填空题
    @JSONField(name = "ReadContent")
    private String readContent = ""; //材料题的材料内容，
    @JSONField(name = "Content")
    private String content = ""; //选择、判断、填空、简答题的题目
    @JSONField(name = "IsSubjective")
    private boolean isSubjective = false; //是否是主观题，true代表主观题，false代表客观题，参考字段
    @JSONField(name = "Score")
    private double score = 0.0; //满分分数
    /**
     * Score earned, kept next to the full score in score; nothing here checks that it stays within
     * that maximum.
     */
    @JSONField(name = "GetScore")
    private double getScore = 0.0; //获得的分数
    @JSONField(name = "Comment")
    private String comment = ""; //电子版本的评语/批阅语
    @JSONField(name = "WordCount")
    private int wordCount = 0; //已经输入的文字数
    @JSONField(name = "MinWordCount")
    private int minWordCount = 0; //最少需要输入的文字数
    /**
     * isUserAnswer loops over this list, so it must not be null when that method runs; an empty
     * list makes the method return false.
     */
    @JSONField(name = "OptionsJson")
    private List<HomeWorkContentOptionModel> optionsJson = new ArrayList<>();//选项内容
    public int getAnswerContentBool() {
        return answerContentBool;
    }

    public List<String> getAnswerContentFill() {
        return answerContentFill;
    }

    public String getAnswerContentString() {
        return answerContentString;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public double getGetScore() {
        return getScore;
    }

    public int getMinWordCount() {
        return minWordCount;
    }

    public List<HomeWorkContentOptionModel> getOptionsJson() {
        return optionsJson;
    }

    public String getQtId() {
        return qtId;
    }

    public String getQtTitle() {
        return qtTitle;
    }

    public String getReadContent() {
        return readContent;
    }

    public double getScore() {
        return score;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getWorkType() {
        return workType;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isSubjective() {
        return isSubjective;
    }

    /**
     * 是否作答的true,false 否，true那是 已经作答了，false 还没作答
     * */
    public boolean isUserAnswer(){
        // Stops at the first selected option: options with flags false, true, false give true
        // after the second item. Only option selection counts, so a question answered only through
        // answerContentString or answerContentFill, with no selected option, reports false.
        boolean isAnswer = false;
        for(HomeWorkContentOptionModel option : optionsJson){
            if(option.isSelected()){
                isAnswer = true;
                break;
            }
        }
        return isAnswer;
    }
    public void setAnswerContentBool(int answerContentBool) {
        this.answerContentBool = answerContentBool;
    }

    public void setAnswerContentFill(List<String> answerContentFill) {
        this.answerContentFill = answerContentFill;
    }

    /**
     * URLDecoder turns "+" into a space and %XX escapes into UTF-8 characters, so "a+b%21" is
     * stored as "a b!". Input with a broken escape such as a lone "%" throws; the catch prints the
     * stack trace and stores the raw string unchanged.
     */
    public void setAnswerContentString(String answerContentString) {
        try{
            this.answerContentString = URLDecoder.decode(answerContentString,"utf-8");
        } catch(Exception e){
            e.printStackTrace();
            this.answerContentString = answerContentString;
        }
    }

    /**
     * Decoded in the same way as the short-answer text; if decoding throws, the raw comment is
     * kept.
     */
    public void setComment(String comment) {
        try{
            this.comment = URLDecoder.decode(comment,"utf-8");
        } catch(Exception e){
            e.printStackTrace();
            this.comment = comment;
        }
    }

    /**
     * Question text goes through the same UTF-8 URL decoding, keeping the raw value if decoding
     * throws.
     */
    public void setContent(String content) {
        try{
            this.content = URLDecoder.decode(content,"utf-8");
        } catch(Exception e){
            e.printStackTrace();
            this.content = content;
        }
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setGetScore(double getScore) {
        this.getScore = getScore;
    }

    public void setMinWordCount(int minWordCount) {
        this.minWordCount = minWordCount;
    }

    public void setOptionsJson(List<HomeWorkContentOptionModel> optionsJson) {
        this.optionsJson = optionsJson;
    }

    public void setQtId(String qtId) {
        this.qtId = qtId;
    }

    /**
     * The title is decoded like the content, while the question id is not.
     */
    public void setQtTitle(String qtTitle) {
        try{
            this.qtTitle = URLDecoder.decode(qtTitle,"utf-8");
        } catch(Exception e){
            e.printStackTrace();
            this.qtTitle = qtTitle;
        }
    }

    /**
     * Material text for reading questions, decoded the same way with the raw value kept if
     * decoding throws.
     */
    public void setReadContent(String readContent) {
        try{
            this.readContent = URLDecoder.decode(readContent,"utf-8");
        } catch(Exception e){
            e.printStackTrace();
            this.readContent = readContent;
        }
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSubjective(boolean subjective) {
        isSubjective = subjective;
    }

    /**
     * Stored without comparing it with minWordCount; any check of the minimum happens outside this
     * class.
     */
    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }
}
