/*
 * Shows a subjective question: the numbered topic and one multi-line input field filled from the
 * quiz's saved answers. When readOnly is true, each edit replaces the quiz's answer with the
 * field's full text, sets the answer-history flag by whether that text is empty, and posts the
 * question on EventBus. When readOnly is false the field is disabled and the answer panel is added
 * below it. setQuestionContentItemModel builds the view and must run before any input.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionSubjectiveView extends RelativeLayout {
    private QuestionTextView questionView;
    private LinearLayout quizLayout;
    private Context context;

    private boolean readOnly;
    private boolean showAnalysis;

    private QuizModel quiz;
    private QuestionModel question;
    /**
     * This list is reused as the single-element answer list handed to the quiz on every change.
     */
    private ArrayList<String> answerTexts = new ArrayList<>();
    private ArrayList<EditText> editTexts = new ArrayList<>();

    public QuestionSubjectiveView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionSubjectiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionSubjectiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private View createEditText(final int index) {
        EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(
                R.layout.quiz_subjective_edittext_item, null);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setMinLines(10);
        editText.setHint("请作答...");
        editText.setHintTextColor(Color.parseColor("#808080"));

        List<String> strings = quiz.getAnswersResult();
        int answerSize = strings.size();
        if (answerSize > 0 || index < answerSize) {
            editText.setText(strings.get(index));
        }

        if (readOnly) {
            // The watcher is attached after the initial setText above, so filling in the saved
            // answer does not post a change.
            editText.addTextChangedListener(new TextChangeWatcher(editText));
        } else {
            // Each saved answer overwrites the text in turn, so the last one is shown; null or the
            // literal string "null" shows as empty.
            List<String> res = quiz.getAnswersResult();
            for (int i = 0; i < res.size(); i++) {
                String an = res.get(i);
                if (an == null | "null".equals(an)) {
                    editText.setText("");
                } else {
                    editText.setText(an);
                }
            }
            // The field is disabled in this mode so the shown answer cannot be edited.
            editText.setEnabled(false);
        }
        return editText;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.quiz_fillblank, this);
        quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }

    private void saveAnswer(String text) {
        // Clearing and refilling keeps exactly one entry, the current full text; an empty text
        // clears the answer-history flag and any other text sets it.
        if (answerTexts != null) {
            answerTexts.clear();
        }

        answerTexts.add(text);
        if (text != null && !text.equals("")) {
            quiz.setAnwerHistory(true);// 答案不为空，保存
        } else {
            quiz.setAnwerHistory(false);
        }

        quiz.setAnswersResult(answerTexts);
        EventBus.getDefault().post(question, ".QUESTION_ANSWER_CHANGE");
    }

    // input answer change
    private void setSelectItem(String text) {
        saveAnswer(text);
    }

    public QuizModel getAnswer() {
        return null;
    }

    /*
     * Adds the given number of answer input fields to the quiz layout.
     */
    public void setOptionView(int count) {
        editTexts.clear();
        for (int i = 0; i < count; i++) {
            View optionView = createEditText(i);
            editTexts.add((EditText) optionView);
            quizLayout.addView(optionView);
        }
    }

    public void setQuestionContentItemModel(QuestionModel mQuestion, boolean read, boolean analysis) {
        question = mQuestion;
        readOnly = read;
        showAnalysis = analysis;
        // quiz must be set before setOptionView, because createEditText reads its saved answers;
        // readOnly is assigned above for the same reason.
        quiz = question.getAnswerQuestionDtos();

        String topic = mQuestion.getSeqNum() + quiz.getTopic();
        questionView.setText(topic);
        // This question type always gets exactly one input field, at index 0.
        setOptionView(1);

        if (quiz.isAnswered()) {
            quiz.setAnwerHistory(true);// 答案不为空，保存
        }

        if (!readOnly) {
            // The answer panel uses type code 15 for subjective questions and is added only when
            // readOnly is false.
            quizLayout.addView(PaperAnswerViewFactory.getPaperAnswerView(context, quiz, 15,
                    quiz.getDescription(), showAnalysis));
        }
    }

    class TextChangeWatcher implements TextWatcher {
        private EditText editText;

        public TextChangeWatcher() {
        }

        public TextChangeWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every edit and saves the field's whole current text, not just the
            // changed part.
            setSelectItem(s.toString());
        }
    }
}
