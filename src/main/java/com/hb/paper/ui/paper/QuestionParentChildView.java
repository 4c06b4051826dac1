/*
 * Shows a child question under a shared parent stem in a resizable split: the stem text sits above
 * a container that holds one child question view, chosen by sub type. setQuestionContentItemModel
 * sets the stem from the quiz's relation topic, builds the matching child view with the context
 * from ExamManager, and passes it the same question, review flag and analysis flag. After 200 ms
 * it caps the stem's height at maxHeightRatio of this view's height. HandleTouchListener then lets
 * the user drag the handle to resize the stem between a lower and an upper limit.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.ExamManager;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

public class QuestionParentChildView extends RelativeLayout {
    private RelativeLayout childContainer;
    private QuizModel quiz;
    private QuestionModel question;
    private QuestionTextView questionView;
    private boolean reviewMode;
    private View dragHandle;

    public QuestionParentChildView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionParentChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionParentChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.quiz_parentchild, this);
        childContainer = (RelativeLayout) findViewById(R.id.layout_parent_child);
        questionView = (QuestionTextView) findViewById(R.id.tv_question);
        dragHandle = findViewById(R.id.btn_handle);
        dragHandle.setOnTouchListener(new HandleTouchListener());
    }

    private void addChildView(View v) {
        // The child fills the container, and bottom padding of paper_paddingbottom is added so its
        // end is not flush with the edge.
        v.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//添加一个子view
        v.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.paper_paddingbottom));
        childContainer.addView(v);
    }

    /**
     * 获取答案
     *
     * @return
     */
    public QuizModel getAnswer() {
        return quiz;
    }

    public void setQuestionContentItemModel(final QuestionModel temp, boolean reviewMode, final boolean showAnalysis) {
        // Child views are built with the context held by ExamManager, not this view's own context.
        Context context = ExamManager.getInstance().getContext();
        this.question = temp;
        this.quiz = temp.getAnswerQuestionDtos();
        String title = quiz.getRelationExamMotifTopic();
        questionView.setText(title);
        questionView.setText(temp.getAnswerQuestionDtos().getRelationExamMotifTopic());
        this.reviewMode = reviewMode;
        // Sub types 11 to 15 choose true/false, single choice, multiple choice, fill-in-the-blank
        // or subjective views; any other value adds no child.
        switch (temp.getSubType()) {
            case 11://判断题
                QuestionTrueFalseView trueFalseView = new QuestionTrueFalseView(context);
                trueFalseView.setQuestionContentItemModel(temp, this.reviewMode, showAnalysis);
                addChildView(trueFalseView);
                break;

            case 12://单选
                QuestionSingleChoiceView singleChoiceView = new QuestionSingleChoiceView(context);
                singleChoiceView.setQuestionContentItemModel(temp, this.reviewMode, showAnalysis);
                addChildView(singleChoiceView);
                break;

            case 13://多选
                QuestionMultipleChoiceView multipleChoiceView = new QuestionMultipleChoiceView(context);
                multipleChoiceView.setQuestionContentItemModel(temp, this.reviewMode, showAnalysis);
                addChildView(multipleChoiceView);
                break;

            case 14://填空
                QuestionFillBlankView fillBlankView = new QuestionFillBlankView(context);
                fillBlankView.setQuestionContentItemModel(temp, this.reviewMode, showAnalysis);
                addChildView(fillBlankView);
                break;

            case 15://问答题
                QuestionSubjectiveView subjectiveView = new QuestionSubjectiveView(context);
                subjectiveView.setQuestionContentItemModel(temp, this.reviewMode, showAnalysis);
                addChildView(subjectiveView);
                break;

            default:
                break;
        }

        // Runs after a 200 ms delay so the stem's measured height and this view's height can be
        // read. Example: height 1000 gives a cap of 400; a stem measured at 550 is set to 400, and
        // one at 300 stays at 300.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int h = (int) (getHeight() * maxHeightRatio);
                int vh = questionView.getMeasuredHeight();
                if (vh > h) {
                    vh = h;
                }
                RelativeLayout.LayoutParams params = (LayoutParams) questionView.getLayoutParams();
                params.height = vh;
                questionView.setLayoutParams(params);
            }
        }, 200);
    }

    /**
     * Share of this view's height that the stem may take in the delayed cap.
     */
    private float maxHeightRatio = 0.4f;

    private class HandleTouchListener implements OnTouchListener {
        /**
         * These limits are read on the first move and then cached; 0 means not yet read.
         */
        private int parentHeight;
        private int handleHeight;
        private int minHeight;
        private int bottomMargin;
        private float dx, dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the raw touch point as the reference for the first move.
                    dx = event.getRawX();
                    dy = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx2 = event.getRawX() - dx;
                    float dy2 = event.getRawY() - dy;
                    LayoutParams params = (LayoutParams) questionView.getLayoutParams();

                    int h = questionView.getHeight();
                    if (parentHeight == 0) {
                        parentHeight = getHeight();
                    }

                    if (handleHeight == 0) {
                        handleHeight = dragHandle.getHeight();
                    }

                    if (bottomMargin == 0) {
                        // The lower margin kept free below the handle is four times
                        // paper_paddingbottom.
                        bottomMargin = (int) getResources().getDimension(R.dimen.paper_paddingbottom) * 4;
                    }

                    if (minHeight == 0) {
                        minHeight = 15;
                    }

                    // The new stem height is its current height plus the vertical distance moved
                    // since the last event.
                    int y = (int) (h + dy2);


                    // Lower limit: 15 px plus the handle's height, e.g. a 40 px handle gives 55.
                    if (y < minHeight + handleHeight) {
                        y = minHeight + handleHeight;
                    }

                    // Upper limit: parent height minus handle height and bottom margin, e.g. 1200
                    // − 40 − 80 gives 1080.
                    if (y > parentHeight - handleHeight - bottomMargin) {
                        y = parentHeight - handleHeight - bottomMargin;
                    }

                    // The reference is reset on each move, so each event adds only its own delta.
                    dx = event.getRawX();
                    dy = event.getRawY();


                    params.height = y;
                    questionView.setLayoutParams(params);
                    break;
            }

            // Every event is consumed, so the handle keeps receiving the move events of the drag.
            return true;
        }
    }
}
