/*
 * Holds the result of submitting one question's answer: the answered question's ID, which its
 * getter turns from null into an empty string, and whether the answer was correct, which is false
 * by default.
 */
package com.hb.paper.net.model.pop;

import java.io.Serializable;

public class SubmitSingleQuestionAnswerResultData implements Serializable {
    private String answeredQuestionId;
    private boolean answerResult;// 是否答对

    public String getAnsweredQuestionId() {
        if (answeredQuestionId == null) {
            answeredQuestionId = "";
        }
        return answeredQuestionId;
    }

    public boolean isAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(boolean answerResult) {
        this.answerResult = answerResult;
    }

    public void setAnsweredQuestionId(String answeredQuestionId) {
        this.answeredQuestionId = answeredQuestionId;
    }

}
