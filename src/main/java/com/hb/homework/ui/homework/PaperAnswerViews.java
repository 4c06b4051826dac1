/*
 * Builds the answer panel for one homework question: it inflates a layout, shows or hides its
 * sections by question type, and fills them in. For the objective types (11 to 14), the correct
 * answer and the user's answer are turned into display strings. Both go into one text view, and in
 * report mode the analysis text is filled as well. Choice answers become letters by the matching
 * option's position in the question's option list. Subjective questions (type 15) return before
 * that shared formatting and instead show a score line with a verdict prefix, the teacher's remark
 * and the question description.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.homework.R;
import com.hb.homework.net.model.exam.OptionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

import java.util.List;

/**
 * 
 * 描述: 作业答案组装<br>
 */
public class PaperAnswerViews {

    /**
     * 作业答案组装
     * 
     * @param context 上下文
     * @param questionModel 题目对象
     * @param quizType 题目类型
     * @param parseUrl 解析地址
     * @param isReport 是否报告
     * @return 答案view
     */
    public static View getPaperAnswerView(Context context, QuizModel questionModel, int quizType, String parseUrl,
                                          boolean isReport) {

        // Inflated with a null root, so the layout_ parameters on the layout's root are not
        // applied until the caller adds the returned view to a parent.
        View answerView = LayoutInflater.from(context).inflate(R.layout.homework_answerwidget, null);
        /* 答案和解析view */
        QuestionTextView qtvAnswer = (QuestionTextView) answerView.findViewById(R.id.qtv_answer);
        QuestionTextView qtvParse = (QuestionTextView) answerView.findViewById(R.id.qtv_analyze);

        /* 主观题答案和解析 */
        QuestionTextView shortAnswerTv = (QuestionTextView) answerView.findViewById(R.id.short_answer_analyze);
        TextView answerWidgetTitleCorrection = (TextView) answerView.findViewById(R.id.answer_widget_title_correction); // 标题老师点评
        QuestionTextView correctionAnswer = (QuestionTextView) answerView.findViewById(R.id.correction_answer);
        LinearLayout layoutTitle = (LinearLayout) answerView.findViewById(R.id.layout_title);
        LinearLayout layoutCorrection = (LinearLayout) answerView.findViewById(R.id.layout_correction);
        LinearLayout layoutAnalyze = (LinearLayout) answerView.findViewById(R.id.layout_analyze);
        QuestionTextView qtvTitle = (QuestionTextView) answerView.findViewById(R.id.qtv_title); // 标题主观题本题得分
        TextView answerWidgetTitleAnalyze = (TextView) answerView.findViewById(R.id.answer_widget_title_analyze); // 答案解析

        String quizAnswer = "";// 正确答案
        String quizMyAnswer = "";// 实际答案
        String quizparseUrl = "";// 实际解析
        List<String> rightAnswers = null;// 题正确答案
        List<String> quesToAnswers = null;// 用户回答

        // Types 11 to 14 iterate both lists without null checks, so questions of those types need
        // non-null lists here; an empty list just leaves the matching text empty.
        rightAnswers = questionModel.getCorrectAnswer();
        quesToAnswers = questionModel.getAnswersResult();

        // Every type except 15 shows the answer and analysis texts, hides the subjective-question
        // section, and strips the analysis container's padding and background. Type 15 does the
        // reverse, and its analysis container appears only in report mode.
        if (quizType != 15) {
            // 解析
            qtvParse.setVisibility(View.VISIBLE);
            qtvAnswer.setVisibility(View.VISIBLE);
            // 简答
            shortAnswerTv.setVisibility(View.GONE);
            answerWidgetTitleCorrection.setVisibility(View.GONE);
            correctionAnswer.setVisibility(View.GONE);
            qtvTitle.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.GONE);
            layoutCorrection.setVisibility(View.GONE);
            layoutAnalyze.setPadding(0, 0, 0, 0);
            layoutAnalyze.setBackgroundColor(Color.TRANSPARENT);
            layoutAnalyze.setVisibility(View.VISIBLE);

        } else {
            // 解析
            qtvParse.setVisibility(View.GONE);
            qtvAnswer.setVisibility(View.GONE);
            // 简答
            answerWidgetTitleCorrection.setVisibility(View.VISIBLE);
            correctionAnswer.setVisibility(View.VISIBLE);
            qtvTitle.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            layoutCorrection.setVisibility(View.VISIBLE);
            // setPadding takes raw pixels, so these values are not scaled by screen density.
            layoutAnalyze.setPadding(12, 0, 12, 12);
            layoutAnalyze.setBackgroundColor(Color.WHITE);
            if (isReport) {
                layoutAnalyze.setVisibility(View.VISIBLE);
            } else {
                layoutAnalyze.setVisibility(View.GONE);
            }

        }

        // Each case fills quizAnswer and quizMyAnswer as display text. Only case 15 returns early;
        // the others fall through to the shared formatting below. An unknown type leaves both
        // strings empty.
        switch (quizType) {
        case 11:// 判断题
            // The whole list is scanned, so the last "true" or "false" entry decides the text. Any
            // other value is ignored, so a list without either gives empty text.
            for (int i = 0; i < rightAnswers.size(); i++) {
                if ("true".equals(rightAnswers.get(i))) {
                    quizAnswer = "对";
                } else if ("false".equals(rightAnswers.get(i))) {
                    quizAnswer = "错";
                }
            }
            for (int i = 0; i < quesToAnswers.size(); i++) {
                if ("true".equals(quesToAnswers.get(i))) {
                    quizMyAnswer = "对";
                } else if ("false".equals(quesToAnswers.get(i))) {
                    quizMyAnswer = "错";
                }
            }
            break;
        case 12:// 单选
            // Only the first correct id is looked up. The index of the matching option becomes a
            // letter, e.g. a match at index 2 gives (char)(2 + 65) = "C". If no option matches,
            // the text stays empty.
            if (rightAnswers.size() > 0) {
                List<OptionModel> optionStrList = questionModel.getConfigurationItems();
                for (int i = 0; i < optionStrList.size(); i++) {
                    quizAnswer = optionStrList.get(i).getOptionId().equals(rightAnswers.get(0)) ? (char) (i + 65)
                            + "" : quizAnswer;
                }
            }
            // The user's answer uses the same lookup, against the first entry of the answers
            // result.
            List<OptionModel> optionStrList = questionModel.getConfigurationItems();
            if (quesToAnswers.size() > 0) {
                for (int i = 0; i < optionStrList.size(); i++) {
                    quizMyAnswer = optionStrList.get(i).getOptionId().equals(quesToAnswers.get(0)) ? (char) (i + 65)
                            + "" : quizMyAnswer;
                }
            }
            break;
        case 13:// 多选
            List<OptionModel> optionList = questionModel.getConfigurationItems();

            // Letters are appended in the order of the answer list, not option order: correct ids
            // ["o3", "o1"] matching options at indexes 2 and 0 give "CA". Each entry adds one
            // letter per matching option.
            for (int i = 0; i < rightAnswers.size(); i++) {
                String rightAnswerId = (String) rightAnswers.get(i);
                for (int j = 0; j < optionList.size(); j++) {
                    quizAnswer = optionList.get(j).getOptionId().equals(rightAnswerId) ? quizAnswer
                            + (char) (j + 65) + "" : quizAnswer;
                }
            }

            for (int i = 0; i < quesToAnswers.size(); i++) {
                String selectedAnswerId = (String) quesToAnswers.get(i);
                for (int j = 0; j < optionList.size(); j++) {
                    quizMyAnswer = optionList.get(j).getOptionId().equals(selectedAnswerId) ? quizMyAnswer
                            + (char) (j + 65) + "" : quizMyAnswer;
                }
            }

            break;
        case 14:// 填空
            // Each correct blank is numbered from 1 and followed by a tab. Inside a blank, "'&'"
            // separators become two spaces for fill type 1 or "、" for type 2, e.g. ["x'&'y", "z"]
            // with type 2 gives "1.x、y\t2.z\t". Any other fill type leaves quizAnswer empty.
            switch (questionModel.getFillAnswerType()) {
            case 1:
                for (int i = 0; i < rightAnswers.size(); i++) {
                    quizAnswer = quizAnswer + (i + 1) + "." + rightAnswers.get(i).replace("'&'", "  ") + "\t";
                }
                break;
            case 2:
                for (int i = 0; i < rightAnswers.size(); i++) {
                    quizAnswer = quizAnswer + (i + 1) + "." + rightAnswers.get(i).replace("'&'", "、") + "\t";
                }
                break;
            }

            // The user's blank answers are joined with no separator or numbering.
            for (int i = 0; i < quesToAnswers.size(); i++) {
                quizMyAnswer = quizMyAnswer + (String) quesToAnswers.get(i);
            }

            break;
        case 15: // 主观题
            String quizPostil = "";
            // State 1 formats its verdict with homework_answer_correct, states 2 and 3 with
            // homework_answer_red_correct, and any other state adds no prefix.
            switch (questionModel.getAnswersResultState()) {
            case 1:
                quizPostil = context.getString(R.string.homework_answer_correct, "回答完整");
                break;
            case 2:
                quizPostil = context.getString(R.string.homework_answer_red_correct, "回答错误");
                break;
            case 3:
                quizPostil = context.getString(R.string.homework_answer_red_correct, "回答不完整");
                break;
            default:
                quizPostil = "";
                break;
            }
            qtvTitle.setText(quizPostil + context.getString(R.string.homework_answer_score, questionModel.getAnswersScore() + "")); // 本题得分
            // 标题
            if (questionModel.getPostil() != null && questionModel.getPostil().length() > 0) {
                correctionAnswer.setText(questionModel.getPostil()); // 老师点评
            } else {
                correctionAnswer.setText(""); // 老师点评
            }

            shortAnswerTv.setText(questionModel.getDescription()); // 问题解析
            // Returning here skips the shared formatting, so the answer and analysis views, which
            // are hidden for this type, are never filled.
            return answerView;
        default:
            break;
        }

        // Both answers are wrapped in their labelled resource strings, and the user's part is
        // appended directly after the correct one in a single view.
        quizAnswer = context.getString(R.string.paper_correct_answer, quizAnswer);
        quizMyAnswer = quizMyAnswer.equals("") ? "" : quizMyAnswer;
        quizMyAnswer = context.getString(R.string.paper_my_answer, quizMyAnswer);
        qtvAnswer.setText(quizAnswer + quizMyAnswer);

        if (isReport) {
            // "".equals runs first and returns false for null, so the null check still catches a
            // null parseUrl; both null and empty become "暂无解析".
            quizparseUrl = "".equals(parseUrl) || parseUrl == null ? "暂无解析" : parseUrl;
            quizparseUrl = context.getString(R.string.paper_answer_analyze, quizparseUrl);
            qtvParse.setText(quizparseUrl);
        }

        return answerView;
    }
}
