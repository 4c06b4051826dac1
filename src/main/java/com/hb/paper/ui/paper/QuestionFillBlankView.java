package com.hb.paper.ui.paper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * Shows one numbered input row for each blank, below the question text.
 */
public class QuestionFillBlankView extends RelativeLayout {
    private QuizModel quiz;
    private Context context;
    //填空选项容器
    private LinearLayout container;
    //填空选项集合
    private ArrayList<View> blankViews = new ArrayList<View>();
    private QuestionTextView questionView;
    private boolean reviewMode;
    private List<String> answers = new ArrayList<>();
    private int blankCount = 0;
    private QuestionModel question;

    public QuestionFillBlankView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionFillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionFillBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 创建填空view
     *
     * @param value
     * @return
     */
    private View createBlankView(int value) {
        int index = value;
        View blankView = LayoutInflater.from(getContext()).inflate(R.layout.quiz_fillblank_edittext_item, null);
        EditText editText = (EditText) blankView.findViewById(R.id.et_answer);
        TextView textView = (TextView) blankView.findViewById(R.id.tv_sequence);
        // The input is only filled when answersResult has an entry at this blank's index.
        if (quiz.getAnswersResult().size() > 0) {
            for (int i = 0; i < quiz.getAnswersResult().size(); i++) {
                if (value == i) {
                    String result = quiz.getAnswersResult().get(value);
                    editText.setText(result);
                }
            }
        }
        textView.setText(String.valueOf(index + 1) + ".");
        blankView.setTag(index);
        editText.setTag(index);
        // Inputs can only be edited in reviewMode. Otherwise they only show the stored answer.
        if (!reviewMode) {
            editText.setEnabled(false);// 设置不能编辑
        }
        editText.addTextChangedListener(new AnswerTextWatcher(editText));
        return blankView;
    }


    class AnswerTextWatcher implements TextWatcher {
        private EditText editText;

        public AnswerTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public AnswerTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int index = -1;
            String text = editText.getText().toString();
            // An input without focus was changed by code and not by typing. If so, it is set back
            // to the first stored answer whenever the text differs from it.
            if (!editText.isFocused()) {
                index = (Integer) editText.getTag();
                String realAnswer = "";
                if (quiz.getAnswersResult().size() > 0) {
                    realAnswer = quiz.getAnswersResult().get(0);
                }
                if (null != realAnswer && !"".equals(realAnswer) && !realAnswer.equals(text)) {
                    editText.setText(realAnswer);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every input is read again on each change, so answersResult always holds one entry
            // for each blank, in order.
            if (reviewMode) {
                answers = new ArrayList<>();
                for (int i = 0; i < blankViews.size(); i++) {
                    View blankView = blankViews.get(i);
                    EditText editText = (EditText) blankView.findViewById(R.id.et_answer);
                    String text = editText.getText().toString();
                    answers.add(i, text);
                }
                quiz.setAnswersResult(answers);
                // With a single blank, an empty string does not count as answered. With two or
                // more blanks, the question is marked answered even when every blank is empty.
                if (answers.size() == 0) {
                    quiz.setAnwerHistory(false);
                } else if (answers.size() == 1) {
                    if (answers.get(0).equals("")) {
                        quiz.setAnwerHistory(false);
                    } else {
                        quiz.setAnwerHistory(true);
                    }
                } else {
                    quiz.setAnwerHistory(true);
                }
                EventBus.getDefault().post(question, ".QUESTION_ANSWER_CHANGE");
            }
        }

    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.quiz_fillblank, this);
        container = (LinearLayout) findViewById(R.id.layout_quiz);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
    }

    /**
     * 设置填空的view
     */
    private void setOptionView(int optionItems) {
        blankViews.clear();
        answers = new ArrayList<>();
        // Keeps the first child of the container, which is the question text in the layout, and
        // removes the old rows and the answer view.
        if (container.getChildCount() > 1) {
            container.removeViews(1, container.getChildCount() - 1);
        }
        for (int i = 0; i < optionItems; i++) {
            // answers grows here, but afterTextChanged replaces it with a list built from the
            // inputs.
            answers.add("");
            View blankView = createBlankView(i);
            container.addView(blankView);
            blankViews.add(blankView);
        }
    }


    public QuizModel getAnswer() {
        return quiz;
    }

    public void setQuestionContentItemModel(QuestionModel itemModel, boolean reviewMode, boolean showAnalysis) {
        this.quiz = itemModel.getAnswerQuestionDtos();
        this.reviewMode = reviewMode;
        this.question = itemModel;
        blankCount = quiz.getFillNum();
        String topic = itemModel.getSeqNum() + quiz.getTopic();
        questionView.setText(topic);
        setOptionView(blankCount);
        if (quiz.isAnswered()) {
            quiz.setAnwerHistory(true);
        }
        // The answer view is appended after the blank rows, so it appears last in the container.
        if (!this.reviewMode) {
            container.addView(PaperAnswerViewFactory.getPaperAnswerView(context, quiz, 14, itemModel.getAnswerQuestionDtos().getDescription(), showAnalysis));
        }
    }

}
