/*
 * Renders one question of a paper as a fragment page: a section summary line, a "current of total"
 * counter and a view chosen by question type. setTarget must be called before onCreateView,
 * because onCreateView binds the views and calls renderSummary, which returns early unless both
 * models are set. The type-specific question view is created inside addQuestionByType while the
 * summary text is being built, so the view and its label come from the same switch. totalCount is
 * static, shared by every instance, and updated only by a fragment given index 0.
 */
package com.hb.homework.ui.homework;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.homework.R;
import com.hb.homework.ui.ProgressUtil;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui2.BaseFragment;

public class HomeworkQuestionFragment extends BaseFragment {

    private QuizModel quizModel;// 单大题
    private QuestionModel questionModel;// 类型考题
    /**
     * Static so every page shows the total set by the page at index 0. A page whose summary is
     * rendered before that one has been set up shows whatever value the field held before.
     */
    private static int totalCount;
    private int index;

    // 总布局
    private RelativeLayout contentContainer;

    private boolean showAnswer;
    private boolean readOnly;

    // 大题标题
    private RelativeLayout summaryLayout;
    private TextView numberText;
    private TextView summaryText;
    /**
     * Read at getBigIndex() + 1, so a big index of 0 shows "一"; the table covers big indexes 0 to
     * 12.
     */
    private String[] chineseNumbers;

    public HomeworkQuestionFragment() {
        chineseNumbers = new String[]{ "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三" };
    }

    private void refresh() {
        renderSummary();
    }

    private void bindViews(View mFragmentView) {
        contentContainer = (RelativeLayout) mFragmentView.findViewById(R.id.layout_container);
        summaryLayout = (RelativeLayout) mFragmentView.findViewById(R.id.layout_exam_summary);
        numberText = (TextView) mFragmentView.findViewById(R.id.tv_NO);
        summaryText = (TextView) mFragmentView.findViewById(R.id.tv_examsummary);
    }

    private void renderSummary() {
        // Both models come from setTarget, and quizModel is derived from questionModel, so nothing
        // is drawn until setTarget has been given a non-null model.
        if (quizModel == null || questionModel == null) {
            return;
        }
        if (!readOnly) {
            switch (quizModel.getAnswersResultState()) {
                default:
                    break;
            }
        }

        // addQuestionByType runs while the format arguments are evaluated, so the question view is
        // added to the container before the summary text is set.
        summaryText.setText(getString(R.string.paper_big_title_one,
                chineseNumbers[this.questionModel.getBigIndex() + 1], addQuestionByType(), questionModel.getCount(), ProgressUtil.getProgressText(questionModel.getScore())));
        // index is zero-based and shown plus one; for example, index 4 with a total of 20 displays
        // 5 of 20.
        numberText.setText(Html.fromHtml(getString(R.string.exam_no, (index + 1), totalCount + "")));
    }

    // 添加单个问题的View
    private void addQuestionView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the question view below the divider line inside the container.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.view_line_v3);
        view.setLayoutParams(layoutParams);
        contentContainer.addView(view);
    }

    /**
     * Returns the type label and, as a side effect, adds the matching view. An unknown type, or a
     * null model, returns "" and adds no view.
     */
    private String addQuestionByType() {
        String type = "";
        if (questionModel != null) {
            switch (questionModel.getType()) {

                case 1: // 判断

                    type = "判断";
                    QuestionTrueFalseView questionTrueFalseView = new QuestionTrueFalseView(getActivity());
                    questionTrueFalseView.setQuestionContentItemModel(questionModel, readOnly, showAnswer);
                    addQuestionView(questionTrueFalseView);
                    break;

                case 2: // 单选
                    type = "单选";
                    QuestionSingleChoiceView questionSingleChoiceView = new QuestionSingleChoiceView(getActivity());
                    questionSingleChoiceView.setQuestionContentItemModel(questionModel, readOnly, showAnswer);
                    addQuestionView(questionSingleChoiceView);
                    break;

                case 3: // 多选
                    type = "多选";
                    QuestionMultipleChoiceView questionMultipleChoiceView = new QuestionMultipleChoiceView(getActivity());
                    questionMultipleChoiceView.setQuestionContentItemModel(questionModel, readOnly, showAnswer);
                    addQuestionView(questionMultipleChoiceView);
                    break;

                case 4: // 填空
                    type = "填空";
                    QuestionFillBlankView questionFillBlankView = new QuestionFillBlankView(getActivity());
                    questionFillBlankView.setQuestionContentItemModel(questionModel, readOnly, showAnswer);
                    addQuestionView(questionFillBlankView);
                    break;

                case 5: // 简答
                    type = "简答题";
                    QuestionSubjectiveView questionSubjectiveView = new QuestionSubjectiveView(getActivity());
                    questionSubjectiveView.setQuestionContentItemModel(questionModel, readOnly, showAnswer);
                    addQuestionView(questionSubjectiveView);
                    break;

                case 6: // 综合
                    type = "综合";
                    QuestionParentChildView questionParentChildView = new QuestionParentChildView(getActivity());
                    questionParentChildView.setQuestionContentItemModel(questionModel, readOnly, showAnswer);
                    addQuestionView(questionParentChildView);
                    break;
                default:
                    break;
            }

        }
        return type;
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {

    }

    /**
     * <p>
     * 初始化各个数据.
     * </p>
     *
     * @param topTypeModel 考试模型
     * @param isReadonly   是否为只读状态
     * @param showAnswer   是否显示答案
     * @param index        题号
     */
    public void setTarget(QuestionModel topTypeModel, boolean isReadonly, boolean showAnswer, int index) {
        // Only stores state and draws nothing; the stored values are read when onCreateView calls
        // renderSummary.
        this.questionModel = topTypeModel;
        if (topTypeModel != null) {
            this.quizModel = topTypeModel.getAnswerQuestionDtos();

            // Only the first page writes the shared total, taken from its own model.
            if (index == 0 && topTypeModel != null) {
                this.totalCount = topTypeModel.getTotalCount();
            }
        }

        this.readOnly = isReadonly;
        this.showAnswer = showAnswer;
        this.index = index;

    }

    @Override
    protected void handleResult(int what, Object obj) {
        switch (what) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View mFragmentView = inflater.inflate(R.layout.homework_fg_paperquestion, null);

        bindViews(mFragmentView);
        refresh();
        return mFragmentView;
    }

}
