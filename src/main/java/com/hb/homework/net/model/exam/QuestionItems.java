/*
 * Serializable group of answers under one item id. It holds a list of questions and a list of
 * replies, both made of Questions, and each list is created empty on first read when it was not
 * set.
 */
package com.hb.homework.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionItems implements Serializable {

    // 试题类型唯一标识
    private String itemId;

    // 题目
    private List<Questions> questions;

    // 答案
    private List<Questions> replyDtos;

    public String getItemId() {
        if (itemId == null) {
            itemId = "";
        }
        return itemId;
    }

    public List<Questions> getQuestions() {
        // The list is created and stored on first read, so Questions added to the returned list
        // stay in this object.
        if (questions == null) {
            questions = new ArrayList<Questions>();
        }
        return questions;
    }

    public List<Questions> getReplyDtos() {
        // Works the same way for replies: an empty list is created and kept when none was set.
        if (replyDtos == null) {
            replyDtos = new ArrayList<Questions>();
        }
        return replyDtos;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    public void setReplyDtos(List<Questions> replyDtos) {
        this.replyDtos = replyDtos;
    }

}
