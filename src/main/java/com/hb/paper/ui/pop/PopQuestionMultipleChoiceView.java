/*
 * Renders a multiple-choice question as lettered option rows and keeps the quiz model's answer
 * list in step with taps. setQuestionContentItemModel binds the model and builds the rows; each
 * tap toggles the option's user flag and its id in the answer list, then posts the whole
 * QuestionModel on EventBus with the answer-change tag, which the dialog fragment consumes. The
 * view reuses the single-choice layout.
 */
package com.hb.paper.ui.pop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.ui.widget.QuestionTextView;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.OptionModel;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class PopQuestionMultipleChoiceView extends RelativeLayout implements
		View.OnClickListener {

	private Context context;
	private Resources resources;
	private float density;

	/**
	 * 题目
	 */
	private QuestionTextView questionText;
	/**
	 * 选项容器
	 */
	private LinearLayout optionContainer;
	/**
	 * 存放各选项的视图
	 */
	private ArrayList<View> ivs = new ArrayList<View>();
	/**
	 * 存放各个被选中的ID
	 */
	private List<String> selectedIds = new ArrayList<String>();
	
	private Drawable checkedIcon;
	private Drawable normalIcon;
	
	private int selectedIndex;
	private List<OptionModel> options;
	private QuizModel quiz;
	
	private QuizModel answerHolder;
	private QuestionModel questionModel;

	public PopQuestionMultipleChoiceView(Context context) {
		super(context);
		initView(context);
	}

	public PopQuestionMultipleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PopQuestionMultipleChoiceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private View createOptionView(OptionModel vo, int position){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.quiz_option_view_item, null);
		QuestionTextView tv = (QuestionTextView)view.findViewById(R.id.tv_option_content);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_option_icon);
		// Letter prefix from the position: 0 gives "A", 1 gives "B".
		String prefix = String.valueOf((char)(position+65));
		loadIcons(position);
		tv.setText(prefix+"、"+vo.getContent());
		view.setOnClickListener(this);
		tv.setOnClickListener(this);
		// Both the row and its text carry the position tag, so a tap on either reaches onClick
		// with the same index.
		view.setTag(position);
		tv.setTag(position);
		iv.setImageDrawable(normalIcon);
		return view;
	}

	private void postAnswerChange(){
		// Writes the selection back into the quiz and posts the question; the dialog's subscriber
		// copies the ids into its own list.
		quiz.setAnswersResult(selectedIds);
		EventBus.getDefault().post(questionModel, ".POP_QUESTION_ANSWER_CHANGE");
	}
	
	
	private void loadIcons(int position){
		// Loads both drawables on every call; the position argument is not used.
		checkedIcon = context.getResources().getDrawable(R.drawable.ic_multiple_checked);
		normalIcon = context.getResources().getDrawable(R.drawable.ic_multiple_normal);
	}
	
	private void initView(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
		this.density = resources.getDisplayMetrics().density;

		// Inflates into this view itself, so the layout's children become its children.
		LayoutInflater.from(context).inflate(R.layout.quiz_singlechoice, this);
		optionContainer = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}
	
	private void setOptionView(List<OptionModel> optionlist){
		this.options = optionlist;
		ivs.clear();
		int optionSize = options.size();
	    for (int i = 0; i < optionSize; i++) {
	      View optionView = createOptionView(options.get(i), i);
	      ivs.add(optionView);
	      optionContainer.addView(optionView);
	    }
	}

	/**
	 * 获取答案封装的对象
	 * 
	 * @return
	 */
	public QuizModel getAnswer() {
		return quiz;
	}

	/**
	 * 选中的选项
	 */
	public int getSelectItem() {
		return this.selectedIndex;
	}
	
	/*流程：点击标签onclick获得位置，调用选中填充答案*/
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in createOptionView.
		int position = (Integer) v.getTag();
		setSelectItem(position);
	}
	
	public void setQuestionContentItemModel(QuestionModel question) {
		// Requires a question with a quiz model, whose items become the options; it must run
		// before any tap, since onClick reads options and quiz.
		this.questionModel = question;
		this.answerHolder = questionModel.getAnswerQuestionDtos();
		this.quiz = answerHolder;
		String topic = quiz.getTopic();
		questionText.setText(topic);
		setOptionView(quiz.getItems());
	}

	/**
	 * 设置选中的选项
	 * 
	 * @param position
	 */
	public void setSelectItem(int position) {
		// Toggles one option. Example: with selected ids [a], tapping unselected option b sets its
		// flag, appends b to give [a, b] and shows the checked icon; tapping b again removes it,
		// back to [a]. The indexOf checks keep each id in the list at most once.
		selectedIds = quiz.getAnswersResult();
		OptionModel option = options.get(position);
		View v = ivs.get(position);
	    if(v != null){
	    	ImageView iv = (ImageView)v.findViewById(R.id.iv_option_icon);
	    	loadIcons(position);
	    	if(option.isUser()){//已经选中，再选则取消
	    		int index = selectedIds.indexOf(option.getOptionId());
	    		if(index >= 0){
	    			selectedIds.remove(index);
	    		}
	    		option.setUser(false);
	    		iv.setImageDrawable(normalIcon);
	    	}else{
	    		option.setUser(true);
	    		String id = option.getOptionId();
	    		int index = selectedIds.indexOf(id);
	    		if(index < 0){
	    			selectedIds.add(id);
	    		}
	    		iv.setImageDrawable(checkedIcon);
	    	}
	    	postAnswerChange();
	    }
	}
	
}
