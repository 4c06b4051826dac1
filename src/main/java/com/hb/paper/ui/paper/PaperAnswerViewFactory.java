/*
 * Builds the answer panel for one quiz by inflating a layout with two text views. The quiz's
 * correct answers and the user's answers are turned into display strings according to the question
 * type code, and both are written into the first view. The analysis view is filled only when
 * showAnalysis is true, with fallback text when the analysis is null or empty. The question views
 * in this package call it with type codes 11, 12 and 15.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.OptionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.List;

public class PaperAnswerViewFactory {

    public static View getPaperAnswerView(Context context, QuizModel quiz, int type, String analysis,
            boolean showAnalysis) {
        // The layout is inflated with a null parent, so the caller adds the returned view to its
        // own layout.
        View convertView = LayoutInflater.from(context).inflate(R.layout.answerwidget, null);
        QuestionTextView answerText = (QuestionTextView) convertView.findViewById(R.id.qtv_answer);
        QuestionTextView answerAnalyze = (QuestionTextView) convertView.findViewById(R.id.qtv_analyze);

        String correctA = "";
        String result = "";
        List<String> answerResult = quiz.getAnswersResult();
        List<String> correctAnswer = quiz.getCorrectAnswer();

        switch (type) {
            case 11: // true / false
                // Only the last entry equal to "true" or "false" decides the label; other values
                // leave correctA unchanged, and it stays empty if none match.
                for (int i = 0; i < correctAnswer.size(); i++) {
                    if ("true".equals(correctAnswer.get(i))) {
                        correctA = "对";
                    } else if ("false".equals(correctAnswer.get(i))) {
                        correctA = "错";
                    }
                }

                for (int i = 0; i < answerResult.size(); i++) {
                    if ("true".equals(answerResult.get(i))) {
                        result = "对";
                    } else if ("false".equals(answerResult.get(i))) {
                        result = "错";
                    }
                }
                break;
            case 12: { // single choice
                if (correctAnswer.size() > 0) {
                    List<OptionModel> op = quiz.getConfigurationItems();
                    for (int i = 0; i < op.size(); i++) {
                        OptionModel om = op.get(i);
                        if (om.getOptionId().equals(correctAnswer.get(0))) {
                            // Answers hold option ids, and the matching option's position becomes
                            // a letter through char arithmetic: position 0 gives "A" and position
                            // 2 gives "C". Only the first answer is read.
                            correctA = String.valueOf((char) (i + 65));
                        }
                    }
                }

                if (answerResult.size() > 0) {
                    List<OptionModel> op = quiz.getConfigurationItems();
                    for (int i = 0; i < op.size(); i++) {
                        OptionModel om = op.get(i);
                        if (om.getOptionId().equals(answerResult.get(0))) {
                            result = String.valueOf((char) (i + 65));
                        }
                    }
                }
                break;
            }
            case 13: { // multiple choice
                List<OptionModel> options = quiz.getConfigurationItems();
                for (int i = 0; i < correctAnswer.size(); i++) {
                    String answer = correctAnswer.get(i);
                    for (int j = 0; j < options.size(); j++) {
                        if (options.get(j).getOptionId().equals(answer)) {
                            // Letters are appended in answer-list order, not option order, so
                            // correct ids for options 2 then 0 give "CA"; an id that matches no
                            // option adds nothing.
                            correctA = correctA + String.valueOf((char) (j + 65));
                        }
                    }
                }
                for (int i = 0; i < answerResult.size(); i++) {
                    String answer = answerResult.get(i);
                    for (int j = 0; j < options.size(); j++) {
                        if (options.get(j).getOptionId().equals(answer)) {
                            result = result + String.valueOf((char) (j + 65));
                        }
                    }
                }
                break;
            }
            case 14: // fill in the blank
                // The "'&'" marker inside one blank is replaced by two spaces for fill type 1 or
                // by "、" for type 2, and any other type leaves the correct answer empty. Under
                // type 1, ["x'&'y","z"] gives "1.x  y\t2.z\t".
                switch (quiz.getFillAnswerType()) {
                    case 1:
                        for (int i = 0; i < correctAnswer.size(); i++) {
                            correctA = correctA + (i + 1) + "." + correctAnswer.get(i).replace("'&'", "  ") + "\t";
                        }
                        break;
                    case 2:
                        for (int i = 0; i < correctAnswer.size(); i++) {
                            correctA = correctA + (i + 1) + "." + correctAnswer.get(i).replace("'&'", "、") + "\t";
                        }
                        break;
                    default:
                        break;
                }
                // The user's blanks are concatenated with no separator or numbering.
                for (int i = 0; i < answerResult.size(); i++) {
                    result = result + answerResult.get(i);
                }
                break;
            case 15: // subjective
                for (int i = 0; i < correctAnswer.size(); i++) {
                    correctA = correctA + correctAnswer.get(i);
                }
                for (int i = 0; i < answerResult.size(); i++) {
                    result = result + answerResult.get(i);
                }
                break;
            default:
                break;
        }

        // Both formatted strings go into the same text view, with the correct answer first.
        answerText.setText(context.getString(R.string.paper_correct_answer, correctA)
                + context.getString(R.string.paper_my_answer, result));

        if (showAnalysis) {
            // "".equals(null) is false, so placing the null check second still catches null
            // without throwing.
            if ("".equals(analysis) || analysis == null) {
                analysis = "暂无解析";
            }
            answerAnalyze.setText(context.getString(R.string.paper_answer_analyze, analysis));
        }

        return convertView;
    }
}
