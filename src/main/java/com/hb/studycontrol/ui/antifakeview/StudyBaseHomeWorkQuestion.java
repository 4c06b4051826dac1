/*
 * An abstract LinearLayout base for question views. It holds the HomeWorkContentModel that
 * subclasses render in initControl and grade in isRight. It supplies shared helpers:
 * density-scaled styling for radio buttons and check boxes, labels for question type codes, and
 * setters that change the model only when one is present.
 */
package com.hb.studycontrol.ui.antifakeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.homework.HomeWorkContentModel;

public abstract class StudyBaseHomeWorkQuestion  extends  LinearLayout {
	
	/**
	 * Set by init from both constructors; subclasses use it to build buttons and to read
	 * resources.
	 */
	protected Context context;
	public StudyBaseHomeWorkQuestion(Context context) {
		super(context);
		init(context);
	}
	
	public StudyBaseHomeWorkQuestion(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	protected HomeWorkContentModel workContent;
	/**
	 * The spacing scales with display density: at density 2.0 the top margin is 24 px and the left
	 * padding 12 px, and at 1.5 the int casts give 18 and 9.
	 */
	public RadioGroup.LayoutParams getCheckBoxParams(CheckBox checkBox) {
		checkBox.setButtonDrawable(R.drawable.style_check);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		params.setMargins(0, (int) (12 * density), 0, 0);
		checkBox.setPadding((int) (6 * density), 0, 0, 0);
		return params;
	}
	
	
	
	public HomeWorkContentModel getHomeWorkContentModel() {
		// The model is created lazily and kept, so this getter never returns null and later
		// setQuestion or setQuestionType calls take effect.
		if(workContent == null){
			workContent = new HomeWorkContentModel(); 
		}
		 return workContent;
	}

	/**
	 * Codes 1 to 7 each map to a fixed label; any other code returns the default label.
	 */
	public String getQuestionTypeName(int type){
		String typeName = "未知";
		switch (type) {
			case 6:
				typeName = "阅读";
				break;
			case 7:
				typeName = "父子";
				break;
			case 4:
				typeName = "填空";
				break;
			case 5:
				typeName = "问答";
				break;
			case 2:
				typeName = "单选";
				break;
			case 3:
				typeName = "多选题";
				break;
			case 1:
				typeName = "判断题";
				break;
		}
		return typeName;
	}

	public RadioGroup.LayoutParams getRadioButtonParams(RadioButton radioButton) {
		radioButton.setButtonDrawable(R.drawable.style_radio);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		params.setMargins(0, (int) (12 * density), 0, 0);
		radioButton.setPadding((int) (6 * density), 0, 0, 0);
		return params;
	}
	
	public void setHomeWorkContentModel(HomeWorkContentModel content) {
		// A null model is ignored, so the current one stays in place.
		if(content!= null){
			workContent = content;
		}
	}
	
	/**
	 * Does nothing until a model exists, through setHomeWorkContentModel or
	 * getHomeWorkContentModel.
	 */
	public void setQuestion(String question){
		if(workContent != null){
			workContent.setQtTitle(question);
		}
	}
	
	public void setQuestionType(int type){
		if(workContent != null){
			workContent.setWorkType(type);
		}
	}
	
	/**
	 * AntiFakeDialog calls this when the user submits and uses the result to choose between the
	 * right and wrong outcomes.
	 */
	public abstract boolean isRight();
	/**
	 * Builds the options from the current model, so it has to be called after the model is set.
	 */
	public abstract void initControl();
	public void init(Context context) {
		this.context = context;
		
	}
	

	
	
	
}
