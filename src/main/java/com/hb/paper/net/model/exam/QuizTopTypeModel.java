/*
 * Groups the questions of one question type on a paper under a heading with its ID, name, score,
 * type code and a count. The count is a separately stored value and is not derived from the size
 * of the question list. The getters for the question list, ID and name create and store an empty
 * list or empty string when the field is null, so those three never return null.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuizTopTypeModel implements Serializable {
    /**
     * 每个类型多少条数据
     */
    private int count;
    /**
     * 不同类型的ID
     */
    private String itemId;
    /**
     * 类型下的Name
     */
    private String name;
    /**
     * 类型的分数
     */
    private double score;
    /**
     * 类型
     */
    private int type;
    /**
     * 类型下的问题
     */
    private List<QuizModel> answerQuestionDtos;

    public QuizTopTypeModel() {
    }

    /**
     * 类型下的问题
     */
    public List<QuizModel> getAnswerQuestionDtos() {
        // The returned list is the stored field, so questions added to it stay in this model.
        if (answerQuestionDtos == null) {
            answerQuestionDtos = new ArrayList<QuizModel>();
        }
        return answerQuestionDtos;
    }

    /**
     * 每个类型多少条数据
     */
    public int getCount() {
        return count;
    }

    /**
     * 不同类型的ID
     */
    public String getItemId() {
        if (itemId == null) {
            itemId = "";
        }
        return itemId;
    }

    /**
     * 类型下的Name
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public double getScore() {
        return score;
    }

    /**
     * 类型
     */
    public int getType() {
        return type;
    }

    public void setAnswerQuestionDtos(List<QuizModel> answerQuestionDtos) {
        this.answerQuestionDtos = answerQuestionDtos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

}
