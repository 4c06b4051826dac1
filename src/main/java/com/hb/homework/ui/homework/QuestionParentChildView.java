/*
 * Hosts a compound question: a shared parent topic at the top, a child question view chosen by the
 * question's sub type below it, and a drag handle that resizes the topic.
 * setQuestionContentItemModel sets the parent topic text, creates the child view with the context
 * from HomeworkManager, passes it the same question and flags, and adds it to childLayout. After a
 * 200 ms delay, it limits the topic height to a share of this view's height. HandleTouchListener
 * then changes the topic height by the vertical drag distance, kept between a minimum and a
 * maximum.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.homework.HomeworkManager;
import com.hb.homework.R;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

public class QuestionParentChildView extends RelativeLayout {
    // 子布局
    private RelativeLayout childLayout;
    private QuestionTextView questionText;
    private View handleView;

    private QuestionModel question;
    private QuizModel quiz;

    /**
     * Only used by the delayed sizing, e.g. a 1000 px tall view caps the topic at 400 px.
     */
    private float heightRatio = 0.4F; // 题干最多占的高度比例
    private boolean editable;

    public QuestionParentChildView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionParentChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionParentChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.homework_quiz_parentchild, this);
        childLayout = (RelativeLayout) findViewById(R.id.layout_parent_child);
        questionText = (QuestionTextView) findViewById(R.id.tv_question);
        // control button
        handleView = findViewById(R.id.btn_handle);
        // The handle's touch listener resizes questionText directly, so dragging needs no other
        // setup.
        handleView.setOnTouchListener(new HandleTouchListener());
    }

    /**
     * 添加子试题布局
     *
     * @param view
     */
    private void addChildView(View view) {
        // The child fills childLayout; each call adds another child, so calling
        // setQuestionContentItemModel twice stacks two child views.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.paper_paddingbottom));
        childLayout.addView(view);
    }

    /**
     * 获取答案
     *
     * @return
     */
    public QuizModel getAnswer() {
        return quiz;
    }

    /**
     * 设置组件数据模型
     *
     * @param question
     * @param editable   是否可以编辑
     * @param result 是否显示答案
     */
    public void setQuestionContentItemModel(QuestionModel question, boolean editable, boolean result) {

        // Child views are built with the context held by HomeworkManager, not with this view's own
        // context.
        Context context = HomeworkManager.getInstance().getContext();
        this.question = question;
        this.quiz =question.getAnswerQuestionDtos();


        //显示题干
        String topic = quiz.getRelationExamMotifTopic();
        questionText.setText(topic);

        questionText.setText(question.getAnswerQuestionDtos().getRelationExamMotifTopic());

        this.editable = editable;
        // chid view
        switch (question.getSubType()) {
            case 11:
                QuestionTrueFalseView vwTrueFalse = new QuestionTrueFalseView(context);
                vwTrueFalse.setQuestionContentItemModel(question, this.editable, result);
                addChildView(vwTrueFalse);
                break;
            case 12:
                QuestionSingleChoiceView vwQuestionSingleChoiceView = new QuestionSingleChoiceView(context);
                vwQuestionSingleChoiceView.setQuestionContentItemModel(question, this.editable, result);
                addChildView(vwQuestionSingleChoiceView);
                break;
            case 13:
                QuestionMultipleChoiceView vwQuestionMultipleChoiceView = new QuestionMultipleChoiceView(context);
                vwQuestionMultipleChoiceView.setQuestionContentItemModel(question, this.editable, result);
                addChildView(vwQuestionMultipleChoiceView);
                break;
            case 14:
                QuestionFillBlankView vwQuestionFillBlankView = new QuestionFillBlankView(context);
                vwQuestionFillBlankView.setQuestionContentItemModel(question, this.editable, result);
                addChildView(vwQuestionFillBlankView);
                break;
            case 15:
                QuestionSubjectiveView vwQuestionSubjectiveView = new QuestionSubjectiveView(context);
                vwQuestionSubjectiveView.setQuestionContentItemModel(question, this.editable, result);
                addChildView(vwQuestionSubjectiveView);
                break;

        }

        // set default height
        postDelayed(new Runnable(){
            @Override
            public void run() {
                // The topic keeps its measured height unless that exceeds heightRatio of this
                // view, e.g. view 1000 px with topic 600 px gives 400 px, while a 300 px topic
                // stays 300 px.
                int maxHeight = (int) (QuestionParentChildView.this.getHeight() * heightRatio);
                int realHeight = questionText.getMeasuredHeight();
                int defaultHeight = realHeight > maxHeight ? maxHeight : realHeight;
                LayoutParams params = (LayoutParams) questionText.getLayoutParams();
                params.height = defaultHeight;
                questionText.setLayoutParams(params);
            }

        }, 200);
    }

    private class HandleTouchListener implements OnTouchListener {
        private float lastRawX, lastRawY;
        /**
         * Sizes are read on the first move and cached; zero means not read yet.
         */
        private int parentHeight, handleHeight, bottomPadding, minHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int i = event.getAction();
            switch (i) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentRawX = event.getRawX();
                    float currentRawY = event.getRawY();
                    float dx = currentRawX - lastRawX;
                    float dy = currentRawY - lastRawY;
                    LayoutParams params = (LayoutParams) questionText.getLayoutParams();
                    int oh = questionText.getHeight();

                    if (parentHeight == 0) {
                        parentHeight = QuestionParentChildView.this.getHeight();
                    }
                    if (handleHeight == 0) {
                        handleHeight = handleView.getHeight();
                    }
                    if (bottomPadding == 0) {
                        // The space kept below the topic is four times paper_paddingbottom.
                        bottomPadding = (int) getResources().getDimension(R.dimen.paper_paddingbottom) * 4;
                    }
                    if (minHeight == 0) {
                        // The minimum is 15 pixels above the handle's own height.
                        minHeight = 15; // default height
                    }
                    // The new height is the current height plus the vertical move, e.g. 300 px and
                    // a 20 px drag down give 320 px, then clamped between handleHeight + minHeight
                    // and parentHeight − handleHeight − bottomPadding.
                    int nh = (int) (dy + oh);
                    if (nh < handleHeight + minHeight) {
                        nh = handleHeight + minHeight;
                    }
                    if (nh > parentHeight - handleHeight - bottomPadding) {
                        nh = parentHeight - handleHeight - bottomPadding;
                    }
                    // The last position is updated on each move, so the next move adds only the
                    // distance since this event.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    // update
                    params.height = nh;
                    questionText.setLayoutParams(params);
                    break;
            }
            // Returning true for every event, ACTION_DOWN included, keeps the move events coming
            // to this listener.
            return true;
        }
    }

}
