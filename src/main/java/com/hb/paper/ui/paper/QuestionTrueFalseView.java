/*
 * Shows a true/false question: the numbered topic and two option rows with fixed labels, where
 * position 0 stands for "true" and position 1 for "false". A saved answer of "true" or "false"
 * checks the matching row. A click, wired only when readOnly is true, checks that row, unchecks
 * the other, stores the choice as the quiz's only answer and posts the question on EventBus. When
 * readOnly is false the answer panel is added below the rows.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionTrueFalseView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout quizLayout;
    private QuestionTextView questionView;
    private Resources resources;
    private float density;
    private Context context;

    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    private boolean readOnly;
    private boolean showAnalysis;
    private QuizModel quiz;
    private QuestionModel question;

    private List<String> savedAnswers;
    private List<String> correctAnswers;
    private ArrayList<String> selectedAnswers;
    private ArrayList<QuestionTextView> optionViews = new ArrayList<>();
    /**
     * The index order is fixed: index 0 pairs with "true" and index 1 with "false", matching
     * recordAnswer and applyOptionState.
     */
    private String[] optionTexts = { "对", "错" };

    public QuestionTrueFalseView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionTrueFalseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionTrueFalseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private View createOptionView(final int position) {
        QuestionTextView textView = (QuestionTextView) LayoutInflater.from(getContext()).inflate(
                R.layout.quiz_option_item, null);
        loadCheckIcons(position);

        textView.setText(optionTexts[position]);
        if (readOnly) {
            textView.setOnClickListener(this);
        }

        textView.setTag(position);
        // Every row starts with the unchecked icon on its left, and applyOptionState replaces it
        // if a saved answer matches.
        textView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
        // Both branches call the same method, so readOnly only changes whether clicks are wired.
        if (readOnly) {
            applyOptionState(position, textView, savedAnswers);
        } else {
            applyOptionState(position, textView, savedAnswers);
        }
        return textView;
    }

    private void applyOptionState(int position, QuestionTextView textView, List<String> answers) {
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                String answer = answers.get(i);
                // "true" maps to the first option, "false" to the second
                int index = answer.equals("false") ? 1 : (answer.equals("true") ? 0 : -1);
                // A saved answer that matches this row also sets the answer-history flag; any
                // value other than "true" or "false" gives -1 and matches no row.
                if (index == position) {
                    quiz.setAnwerHistory(true);
                    textView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
                }
            }
        }
    }

    private void initViews(Context context) {
        this.context = context;
        resources = this.context.getResources();
        density = resources.getDisplayMetrics().density;

        LayoutInflater.from(context).inflate(R.layout.quiz_singlechoice, this);

        quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }

    private void loadCheckIcons(int position) {
        checkedIcon = context.getResources().getDrawable(R.drawable.exam_truefalse_ic_selected);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.ic_check_normal);
    }

    private void recordAnswer(int index) {
        if (selectedAnswers != null) {
            selectedAnswers.clear();
        }

        selectedAnswers = new ArrayList<>();
        // Position 0 becomes "true" and position 1 becomes "false" through String.valueOf, the
        // same strings that applyOptionState and the answer panel read back.
        boolean an = index == 0 ? true : false;
        String s = String.valueOf(an);
        selectedAnswers.add(s);

        quiz.setAnwerHistory(true);// 保存答案

        quiz.setAnswersResult(selectedAnswers);
        EventBus.getDefault().post(question, ".QUESTION_ANSWER_CHANGE");
    }

    private void setSelectItem(int position) {
        loadCheckIcons(position);
        // The loop is fixed at two rows, so optionViews must hold both, as setOptionView ensures.
        for (int i = 0; i < 2; i++) {
            QuestionTextView optionView = optionViews.get(i);

            loadCheckIcons(i);
            if (position == i) {
                optionView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
            } else {
                optionView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
            }
        }
    }

    public QuizModel getAnswer() {
        return quiz;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the row position set in createOptionView, 0 or 1.
        int index = (int) view.getTag();
        setSelectItem(index);
        recordAnswer(index);
    }

    /*
     * Adds the two true / false options to the quiz layout.
     */
    public void setOptionView() {
        optionViews.clear();
        for (int i = 0; i < 2; i++) {
            View optionView = createOptionView(i);
            optionViews.add((QuestionTextView) optionView);
            quizLayout.addView(optionView);
        }
    }

    public void setQuestionContentItemModel(QuestionModel mQuestion, boolean read, boolean analysis) {
        question = mQuestion;
        quiz = question.getAnswerQuestionDtos();
        readOnly = read;
        showAnalysis = analysis;
        // savedAnswers and readOnly are assigned before setOptionView because createOptionView
        // reads both.
        savedAnswers = quiz.getAnswersResult();
        correctAnswers = quiz.getCorrectAnswer();

        String topic = mQuestion.getSeqNum() + quiz.getTopic();
        questionView.setText(topic);
        setOptionView();

        // This sets the history flag when isAnswered reports an answer, in addition to any flag
        // already set while rows were restored.
        if (quiz.isAnswered()) {
            quiz.setAnwerHistory(true);// 答案不为空，保存
        }

        if (!readOnly) {
            // The answer panel uses type code 11 for true/false and is added only when readOnly is
            // false.
            quizLayout.addView(PaperAnswerViewFactory.getPaperAnswerView(context, quiz, 11,
                    quiz.getDescription(), showAnalysis));
        }
    }
}
