package com.hb.studycontrol.ui.antifakeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.hb.common.android.view.widget.QuestionTextView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.homework.HomeWorkContentOptionModel;

import java.util.List;

/**
 * Shows a multiple-choice question as a list of check boxes and grades the answer. Construction
 * inflates the layout and finds the title, content and option container. After content is stored
 * in workContent, initControl rebuilds the option rows, and each box writes its checked state back
 * into its option model, which isRight then reads.
 */
public class MultipleSelectQuestionView extends StudyBaseHomeWorkQuestion {

    private QuestionTextView titleView;
    private QuestionTextView contentView;
    /**
     * Acts only as a container here. The boxes are CheckBoxes, not RadioButtons, so the group does
     * not make them mutually exclusive.
     */
    private RadioGroup itemGroup;


    public MultipleSelectQuestionView(Context context) {
        super(context);
        initView(context);
    }


    public MultipleSelectQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void findControl(View view) {
        titleView = (QuestionTextView)view.findViewById(R.id.tv_multiple_question_title);
        contentView = (QuestionTextView)view.findViewById(R.id.tv_multiple_question_content);
        itemGroup = (RadioGroup)view.findViewById(R.id.rg_multiple_question_items);
    }


    @Override
    public void initControl() {
        // Removes the rows of the previous question so options do not pile up when the view is
        // reused.
        if (itemGroup.getChildCount() != 0) {
            itemGroup.removeAllViews();
            itemGroup.clearCheck();
        }

        if (workContent != null) {
            titleView.setText(getQuestionTypeName(workContent.getWorkType()));
            contentView.setText(workContent.getQtTitle());

            List<HomeWorkContentOptionModel> list = workContent.getOptionsJson();
            for (int i = 0; i < list.size(); i++) {
                HomeWorkContentOptionModel item = list.get(i);
                // CheckBox
                QuestionCheckBox checkBox = new QuestionCheckBox(context);

                // The index is also the view id, which the listener uses to find its option; for
                // example, the third box gets id 2 and updates option 2.
                checkBox.setId(i);
                RadioGroup.LayoutParams params = getCheckBoxParams(checkBox);
                // 是否选中
                boolean checked = workContent.getOptionsJson().get(i).isSelected();

                // The state is set before the listener is attached, so restoring a saved answer
                // does not write back to the model.
                checkBox.setChecked(checked);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // 选项ID
                        int id = buttonView.getId();

                        if (workContent != null) {
                            if (isChecked) {
                                workContent.getOptionsJson().get(id).setSelected(true);
                            } else {
                                workContent.getOptionsJson().get(id).setSelected(false);
                            }
                        }
                    }
                });

                // 选项内容
                checkBox.setText("(" + (char)('A' + i) + ")" + item.getOptionsName());
                checkBox.setTextColor(context.getResources().getColor(R.color.yahei));
                itemGroup.addView(checkBox, params);
            }
        }
    }


    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_multiple_select_question, this);

        findControl(view);
    }


    @Override
    public boolean isRight() {

        // With no content the answer counts as wrong.
        if (workContent != null) {

            List<HomeWorkContentOptionModel> list = workContent.getOptionsJson();
            // Each option must match. For example, with A and C correct and A, B selected, A
            // passes and B fails because it is selected but not correct. An empty option list
            // returns true.
            for (int i = 0; i < list.size(); i++) {
                // 正确选项未选或错误选项被选则答错
                if (
                (workContent.getOptionsJson().get(i).isCorrect() ? !workContent.getOptionsJson()
                        .get(i).isSelected() : workContent.getOptionsJson()
                        .get(i).isSelected()))
                    return false;
            }
            return true;
        }
        return false;
    }
}
