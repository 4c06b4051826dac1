/*
 * Renders a single-choice question as lettered option rows where a tap checks that row and
 * unchecks all others. setQuestionContentItemModel binds the quiz model and builds the rows;
 * onClick first redraws the icons, then replaces the quiz's answer list with the tapped option's
 * id and posts the question on EventBus under the answer-change tag for the dialog fragment.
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

public class PopQuestionSingleChoiceView extends RelativeLayout implements View.OnClickListener {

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
	private ArrayList<View> optionViews = new ArrayList<View>();
	/**
	 * 存放各个被选中的ID
	 */
	private List<String> selectedIds;
	
	private Drawable checkedIcon;
	private Drawable normalIcon;

	private List<OptionModel> options;
	private QuizModel quiz;
	
	private QuestionModel questionModel;


	public PopQuestionSingleChoiceView(Context context) {
		super(context);
		initView(context);
	}

	public PopQuestionSingleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PopQuestionSingleChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 生成条目
	 * 
	 * @param vo
	 * @param position
	 * @return
	 */
	private View createOptionView(OptionModel vo, int position){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.quiz_option_view_item, null);
		QuestionTextView tv = (QuestionTextView)view.findViewById(R.id.tv_option_content);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_option_icon);
		// Letter prefix from the position: 0 gives "A", 2 gives "C".
		String prefix = String.valueOf((char)(position+65));
		loadIcons(position);
		tv.setText(prefix+"、"+vo.getContent());
		view.setOnClickListener(this);
		tv.setOnClickListener(this);
		view.setTag(position);
		tv.setTag(position);
		iv.setImageDrawable(normalIcon);
		return view;
	}

	private void loadIcons(int position){
		checkedIcon = context.getResources().getDrawable(R.drawable.ic_checked);
		normalIcon = context.getResources().getDrawable(R.drawable.ic_check_normal);
	}
	
	private void initView(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
		this.density = resources.getDisplayMetrics().density;

		LayoutInflater.from(context).inflate(R.layout.quiz_singlechoice, this);
		optionContainer = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	/**
	 * 获取答案封装的对象
	 * 
	 * @return
	 */
	public QuizModel getAnswer() {
		return quiz;
	}

	private void saveSelectedAnswer(int position){
		// Each tap builds a new one-element list, e.g. tapping position 2 stores only that
		// option's id and replaces any earlier pick. The old list is cleared first, so a model
		// still holding it also sees it emptied.
		if(selectedIds != null){//已经选过题或者答案界面重新点选
			selectedIds.clear();
		}
		selectedIds = new ArrayList<String>();
		String optionId = quiz.getItems().get(position).getOptionId();
		selectedIds.add(optionId);
		quiz.setAnswersResult(selectedIds);
		EventBus.getDefault().post(questionModel, ".POP_QUESTION_ANSWER_CHANGE");
	}
	
	/**
	 * 设置选中的选项
	 * 
	 * @param position
	 */
	private void setSelectItem(int position) {
		// Redraws every row so only the tapped position shows the checked icon; a null row stops
		// the loop early.
		OptionModel optionModel = options.get(position);
		loadIcons(position);
		for(int i=0;i<options.size();i++){
			View v = optionViews.get(i);
			if(v == null){
				break;
			}
			ImageView iv = (ImageView)v.findViewById(R.id.iv_option_icon);
			loadIcons(i);
			if(position == i){
				iv.setImageDrawable(checkedIcon);
			}else{
				iv.setImageDrawable(normalIcon);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Icons are redrawn first, then the answer is stored and posted.
		int position = (Integer) v.getTag();
		setSelectItem(position);
		saveSelectedAnswer(position);
	}

	public void setOptionView(List<OptionModel> optionlist) {
		// Builds one row per option in order, so a row's tag, its index in optionViews and its
		// index in options agree.
		this.options = optionlist;
		optionViews.clear();
		int optionSize = options.size();
		for (int i = 0; i < optionSize; i++) {
			View optionView = createOptionView(options.get(i), i);
			optionViews.add(optionView);
			optionContainer.addView(optionView);
		}
	}

	
	public void setQuestionContentItemModel(QuestionModel question) {
		// Requires a question with a non-null quiz model; it must run before any tap, since
		// onClick reads options and quiz.
		this.questionModel = question;
		this.quiz = questionModel.getAnswerQuestionDtos();
		String topic = quiz.getTopic();
		questionText.setText(topic);
		setOptionView(quiz.getItems());
	}

}
