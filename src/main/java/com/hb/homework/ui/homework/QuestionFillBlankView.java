/*
 * Shows a fill-in question as the topic text followed by one numbered EditText row per blank, with
 * the row count taken from the quiz's fill number. setQuestionContentItemModel stores the models,
 * sets the topic prefixed by the sequence number and builds the rows through setOptionView and
 * createBlankItem. In read-only result mode it also adds an answer panel. Each row's
 * AnswerWatcher, when editable, rebuilds the whole answer list from every row after any edit,
 * stores it as the quiz's answer result, sets the answered flag and posts an EventBus change
 * carrying the question.
 */
package com.hb.homework.ui.homework;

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

import com.hb.homework.R;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionFillBlankView extends RelativeLayout {
    // 布局内部控件：题干
    private QuestionTextView questionText;

    // 布局内部控件：填空题根布局
    private LinearLayout quizLayout;

    //题库数据:
    private QuestionModel question;
    private QuizModel quiz;
    /**
     * A new list is created on every rebuild and after every edit, so a reference held from before
     * goes stale.
     */
    private List<String> answers = new ArrayList<String>();
    private boolean editable;
    /**
     * 选择项内容item子view 集合
     */
    private ArrayList<View> blankViews = new ArrayList<>();
    private Context context;

    private int blankCount = 0;

    public QuestionFillBlankView(Context context) {
        super(context);
        initView(context);

    }

    public QuestionFillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionFillBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 在editText下，创建blank 编辑框
     *
     * @param position
     * @return
     */
    private View createBlankItem(final int position) {
        View viewSel = LayoutInflater.from(getContext()).inflate(R.layout.homework_quiz_fillblank_edittext_item, null);
        EditText etAnswer = (EditText) viewSel.findViewById(R.id.et_answer);
        TextView tvIndex = (TextView) viewSel.findViewById(R.id.tv_sequence);
        //编辑框 回显数据
        for (int i = 0; i < quiz.getAnswersResult().size(); i++) {

            if (position == i) {
                etAnswer.setText(quiz.getAnswersResult().get(position));
            }
        }

        // Rows are labelled from one, e.g. position 0 shows "1.".
        tvIndex.setText((position + 1) + ".");
        viewSel.setTag(position);
        // The watcher's onTextChanged reads this tag to find which stored result belongs to the
        // field.
        etAnswer.setTag(position);
        if (!editable) {
            etAnswer.setEnabled(false);
        }

        // The watcher is attached after the echo above, so filling in a stored answer does not
        // post a change event.
        TextWatcher textWatcher = new AnswerWatcher(etAnswer);
        etAnswer.addTextChangedListener(textWatcher);
        return viewSel;
    }


    /**
     * 初始化根布局、题干、题目解析 控件
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.homework_quiz_fillblank, this);
        quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);

        questionText = (QuestionTextView) findViewById(R.id.tv_question);


    }

    /**
     * 设置选择项集合，每一个item包含一个编辑框
     *
     * @param num
     */
    private void setOptionView(int num) {


        blankViews.clear();
        answers = new ArrayList<String>();
        View view;
        // Keeps the first child of quizLayout and removes everything after it, so a second call
        // does not stack rows or answer panels.
        if (quizLayout.getChildCount() > 1) {
            quizLayout.removeViews(1, quizLayout.getChildCount() - 1);
        }


        for (int i = 0; i < num; i++) {
            // The answers list is appended to here, but afterTextChanged replaces it with a list
            // built from the EditTexts.
            answers.add("");
            view = createBlankItem(i);
            quizLayout.addView(view);
            blankViews.add(view);


        }


    }

    /**
     * 监听编辑框的内容
     */
    class AnswerWatcher implements TextWatcher {
        private EditText editText;

        public AnswerWatcher() {
            super();
        }

        public AnswerWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable mEditable) {

            // Read-only fields still carry a watcher, but only editable views store answers or
            // post events.
            if (editable) {

                answers = new ArrayList<String>();
                for (int i = 0; i < blankViews.size(); i++) {
                    EditText et = (EditText) blankViews.get(i).findViewById(R.id.et_answer);
                    answers.add(i, et.getText().toString());
                }

                //保存用户的答案集合
                quiz.setAnswersResult(answers);

                // No rows, or a single empty row, counts as unanswered; with two or more rows the
                // flag is set even if all are empty, e.g. ["",""] gives true.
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
                //发送EventBus 答案改变的广播;
                EventBus.getDefault().post(question, ".HOME_WORK_QUESTION_ANSWER_CHANGE");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {


            String text = editText.getText().toString();

            // When the field is not focused, a non-empty stored result for its own blank overwrites
            // its text.
            if (!editText.isFocused()) {
                int pos = (Integer) editText.getTag();
                String aq = "";
                if (quiz.getAnswersResult().size() > pos) {
                    aq = quiz.getAnswersResult().get(pos);
                }
                if (aq != null && !"".equals(aq)) {
                    // setText re-enters this watcher; the equality check ends that loop once the
                    // text matches the stored result.
                    if (!aq.equals(text)) {
                        editText.setText(aq);
                    }
                }
            }

        }

    }

    /**
     * 设置组件数据模型
     *
     * @param question
     * @param editable 是否可以编辑
     */
    public void setQuestionContentItemModel(QuestionModel question, boolean editable, boolean result) {
        // data
        this.quiz = question.getAnswerQuestionDtos();
        this.editable = editable;
        this.question = question;
        // The row count comes from the quiz's fill number, not from markers in the topic.
        this.blankCount = quiz.getFillNum();
        //题号+题干
        String topic = question.getSeqNum() + quiz.getTopic();

        questionText.setText(topic);
        //将EditText逻辑写在Item布局中，去设置数量
        setOptionView(blankCount);

        // An answered quiz gets its history flag set, but an unanswered one is not cleared here.
        if (quiz.isAnswered()) {
            quiz.setAnwerHistory(true);
        }

        // The answer panel appears only when the view is read-only and result is requested.
        if (!this.editable && result) {
            quizLayout.addView(PaperAnswerViews.getPaperAnswerView(context, quiz, 14, question.getAnswerQuestionDtos().getDescription(), result));
        }

    }

    /**
     * 获取作答数据
     *
     * @return
     */
    public QuizModel getAnswer() {
        return quiz;
    }

}
