/*
 * A true/false question view that inflates its layout into itself. initControl builds two radio
 * buttons with ids 0 and 1 from the model and records the user's pick in the model as
 * answerContentBool 0 or 1. isRight maps the model's isCorrect flag to 0 or 1 in the same way and
 * compares that expected value with the stored pick.
 */
package com.hb.studycontrol.ui.antifakeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.view.widget.QuestionTextView;
import com.hb.studycontrol.R;

public class StudyJudgmentQuestionView extends  StudyBaseHomeWorkQuestion implements View.OnClickListener{
	private View rootView;
	private QuestionTextView titleView,contentView;
	private RadioGroup optionGroup;
	public StudyJudgmentQuestionView(Context context) {
		super(context);
		initView(context);
	}

	public StudyJudgmentQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	
	public void findControl(View view){
		titleView = (QuestionTextView) view.findViewById(R.id.tv_judgment_question_title);
		contentView = (QuestionTextView) view.findViewById(R.id.tv_judgment_question_content);
		optionGroup = (RadioGroup) view.findViewById(R.id.rg_judgment_question_items);
	}
	public void initView(Context context) {
		// Passing this as the root attaches the inflated layout directly to this LinearLayout.
		rootView = LayoutInflater.from(context).inflate(R.layout.study_judgment_question, this);
		findControl(rootView);
	}

	
	
	@Override
	public void onClick(View v) {
	}
	
	
	@Override
	public void initControl() {
		// Removing the old buttons lets initControl run again without adding duplicate options.
		if(optionGroup.getChildCount() != 0){
			optionGroup.removeAllViews();
			optionGroup.clearCheck();
		}
		
		if(workContent != null){
			// The value -1 marks "no answer yet", and it matches neither expected value, so
			// isRight is false until the user picks.
			workContent.setAnswerContentBool(-1);
			 titleView.setText(getQuestionTypeName(workContent.getWorkType()));
			 contentView.setText(workContent.getQtTitle());
			 QuestionRadioButton trueButton = new QuestionRadioButton(context);
			 trueButton.setLayoutParams(getRadioButtonParams(trueButton));
			 // The ids 0 and 1 are the values the checked-change listener turns into the stored
			 // answer.
			 trueButton.setId(0);
			 trueButton.setText(context.getResources().getString(R.string.question_true));
			 trueButton.setTextColor(context.getResources().getColor(R.color.yahei));
			 optionGroup.addView(trueButton,RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			 
			 QuestionRadioButton falseButton = new QuestionRadioButton(context);
			 falseButton.setLayoutParams(getRadioButtonParams(falseButton));
			 falseButton.setId(1);
			 falseButton.setText(context.getResources().getString(R.string.question_false));
			 falseButton.setTextColor(context.getResources().getColor(R.color.yahei));
			 optionGroup.addView(falseButton,RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			
			 optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(workContent != null){
						// Any other id, such as -1 after the check is cleared, leaves the stored
						// answer unchanged.
						if(checkedId == 0){
							workContent.setAnswerContentBool(0);
						}else if(checkedId == 1){
							workContent.setAnswerContentBool(1);
						}
					}
					
				}
			});
		}
	}


	

	@Override
	public boolean isRight() {
		boolean result  = false;
		if(workContent != null){
			// If isCorrect is true, the "true" button (0) is expected, otherwise "false" (1); for
			// example, isCorrect false and a tap on the false button store 1, which matches, so
			// the result is true.
			int userAnswer = 0;
			if(workContent.isCorrect()){
				userAnswer = 0;
			}else {
				userAnswer = 1;
			}
			
			// Logs the expected answer value, not the user's pick.
			LogUtils.logDebug("StudyJudgmentQuestionView", "isCorrect():" + userAnswer); 
			if(workContent.getAnswerContentBool() == userAnswer){
				result = true;
			}
			
		}
		return result;
	}

}
