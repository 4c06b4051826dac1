/*
 * Carries a reply for one exam paper: the paper's answer ID and its per-question items. Both
 * getters replace null with an empty string or empty list and store it, so they never return null.
 */
package com.hb.paper.net.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyDto implements Serializable {

    private String answerExamPaperId;

    private List<QuestionItems> questionItems;

    public ReplyDto() {
    }

    public String getAnswerExamPaperId() {
        if (answerExamPaperId == null) {
            answerExamPaperId = "";
        }
        return answerExamPaperId;
    }

    public List<QuestionItems> getQuestionItems() {
        if (questionItems == null) {
            questionItems = new ArrayList<QuestionItems>();
        }
        return questionItems;
    }

    public void setAnswerExamPaperId(String answerExamPaperId) {
        this.answerExamPaperId = answerExamPaperId;
    }

    public void setQuestionItems(List<QuestionItems> questionItems) {
        this.questionItems = questionItems;
    }

}
