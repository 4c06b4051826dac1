/*
 * Holds questions fetched by ID as QuizModel objects and can wrap them as QuestionModel objects.
 */
package com.hb.paper.net.model.pop;

import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.List;

public class GetQuestionByIdResultData {
    private List<QuizModel> answerQuestionDtos;

    public GetQuestionByIdResultData() {
    }

    public List<QuizModel> getAnswerQuestionDtos() {
        if (answerQuestionDtos == null) {
            answerQuestionDtos = new ArrayList<QuizModel>();
        }
        return answerQuestionDtos;
    }

    public List<QuestionModel> getQuestionList() {
        // Builds a new list on each call, with one QuestionModel per QuizModel in the same order.
        // An empty or missing question list yields an empty result.
        List<QuestionModel> questions = new ArrayList<QuestionModel>();
        List<QuizModel> quizModels = getAnswerQuestionDtos();
        for (int i = 0; i < quizModels.size(); i++) {
            QuizModel quizModel = quizModels.get(i);
            QuestionModel questionModel = new QuestionModel();
            questionModel.setAnswerQuestionDtos(quizModel);
            questions.add(questionModel);
        }
        return questions;
    }

    public void setAnswerQuestionDtos(List<QuizModel> answerQuestionDtos) {
        this.answerQuestionDtos = answerQuestionDtos;
    }

}
