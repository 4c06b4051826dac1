/*
 * A single-choice question view that inflates its layout into itself. initControl builds one radio
 * button per option in the model, labeled (A), (B) and so on, and keeps each option's selected
 * flag in step with the checked button. isRight is true when a selected option is marked correct.
 */
package com.hb.studycontrol.ui.antifakeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.hb.common.android.view.widget.QuestionTextView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.homework.HomeWorkContentOptionModel;

import java.util.List;

public class StudySingleSelectQuestionView extends StudyBaseHomeWorkQuestion {
	private QuestionTextView titleView, contentView;
	private RadioGroup optionGroup;

	public StudySingleSelectQuestionView(Context context) {
		super(context);
		initView(context);
	}

	public StudySingleSelectQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void findControl(View view) {
		titleView = (QuestionTextView) view.findViewById(R.id.tv_single_question_title);
		contentView = (QuestionTextView) view.findViewById(R.id.tv_single_question_content);
		optionGroup = (RadioGroup) view.findViewById(R.id.rg_single_question_items);
	}

	public void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.study_single_select_question, this);
		findControl(rootView);
	}

	@Override
	public void initControl() {
		// Removing the old buttons lets initControl run again for a new model without leaving
		// stale options.
		if (optionGroup.getChildCount() != 0) {
			optionGroup.removeAllViews();
			optionGroup.clearCheck();
		}

		if (workContent != null) {
			titleView.setText(getQuestionTypeName(workContent.getWorkType()));
			contentView.setText(workContent.getQtTitle());
			List<HomeWorkContentOptionModel> list = workContent.getOptionsJson();
			// Each pass adds one button and also clears that option's selected flag, so a reused
			// model starts with nothing selected.
			for (int i = 0; i < list.size(); i++) {
				HomeWorkContentOptionModel item = list.get(i);
				QuestionRadioButton radioButton = new QuestionRadioButton(context);
				radioButton.setLayoutParams(getRadioButtonParams(radioButton));
				// The id equals the option's index in the list, which the checked-change listener
				// compares against.
				radioButton.setId(i);
				// The label letter is counted from 'A'; for example, i = 2 gives 'C' and the text
				// "(C)" followed by the option name.
				char code = (char) (('A') + i);
				radioButton.setText("(" + code + ")" + item.getOptionsName());
				radioButton.setTextColor(context.getResources().getColor(R.color.yahei));
				optionGroup.addView(radioButton, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

				(workContent.getOptionsJson().get(i)).setSelected(false);

			}

			optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (workContent != null) {
						List<HomeWorkContentOptionModel> list = workContent.getOptionsJson();
						// Only the option whose index equals checkedId is flagged selected; after
						// clearCheck, checkedId is -1 and every option is deselected.
						for (int i = 0; i < list.size(); i++) {
							if (checkedId == i) {
								(workContent.getOptionsJson().get(i)).setSelected(true);
							} else {
								(workContent.getOptionsJson().get(i)).setSelected(false);
							}
						}
					}

				}
			});
		}

	}

	@Override
	public boolean isRight() {
		boolean result = false;
		if (workContent != null) {
			List<HomeWorkContentOptionModel> list = workContent.getOptionsJson();
			// For example, with options A, B and C, where B is correct and the user chose B, index
			// 1 is both selected and correct, so the loop returns true; a selected wrong option
			// leaves the result false.
			for (int i = 0; i < list.size(); i++) {
				if (workContent.getOptionsJson().get(i).isSelected()) {
					if (workContent.getOptionsJson().get(i).isCorrect()) {
						result = true;
						break;
					}

				}
			}
		}

		return result;
	}

}
