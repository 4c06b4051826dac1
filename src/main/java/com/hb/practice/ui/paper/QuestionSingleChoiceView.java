/*
 * Shows a single-choice question: a title and one lettered row per option, each with a check icon
 * on its left. setQuestionContentItemModel reads the quiz model and builds the rows through
 * setOptionView. Rows whose option id is among the stored answers are checked. In read-only mode
 * it also appends the answer panel from PaperAnswers. When editable, tapping a row checks only
 * that row and stores its option id as the sole answer. The model is then marked answered and the
 * question is posted on the event bus.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.practice.R;
import com.hb.practice.net.model.exam.OptionModel;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionSingleChoiceView extends RelativeLayout implements View.OnClickListener {

	private LinearLayout optionsLayout;
	private QuestionTextView questionTextView;
	private List<String> correctAnswers;
	private List<String> userAnswers;
	private List<String> selectedIds;
	private List<OptionModel> options;
	private QuizModel answer;
	private QuestionModel question;
	private ArrayList<QuestionTextView> optionViews = new ArrayList<QuestionTextView>();
	private Context context;
	private boolean editable;
	private boolean showAnswer;
	private float density;
	private Resources resources;
	private Drawable checkedIcon;
	private Drawable uncheckedIcon;

	private View createOptionView(OptionModel option, int position) {
		QuestionTextView textView = (QuestionTextView) LayoutInflater.from(getContext()).inflate(R.layout.practice_quiz_option_item, null);
		// The letter comes from 65 + position, so position 0 gives "A" and position 2 gives "C".
		String itemDescription = String.valueOf((char)(65+position));
		// Fetches both drawables again from resources; the position argument is not used.
		loadIcons(position);
		textView.setText(itemDescription+"、"+option.getContent());
		if (editable) {
			textView.setOnClickListener(this);
		}
		// The index is read back in onClick to find the tapped option.
		textView.setTag(position);
		textView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
		// Both branches call methods with the same body, so stored answers are marked whether or
		// not the view is editable.
		if (editable) {
			markAnsweredOption(position, textView, userAnswers);
		} else {
			markSelectedOption(position, textView, userAnswers);
		}
		return textView;
	}
	
	private void loadIcons(int position) {
		checkedIcon = context.getResources().getDrawable(R.drawable.practice_ic_checked);
		uncheckedIcon = context.getResources().getDrawable(R.drawable.practice_ic_check_normal);
	}
	
  /**
   * For each stored answer id, this finds the index of the option with that id and checks the row
   * if that index equals position. For example, with option ids [a, b, c] and answers [b], index 1
   * is found and only row 1 gets the checked icon.
   */
  private void markSelectedOption(int position, QuestionTextView textView,  List<String> list) {
		
	  if(list == null || list.size() <= 0 )
	    return ;
		List<OptionModel>  configList=answer.getConfigurationItems();
		int realPosition = -1;
		for (int j = 0; j < list.size(); j++) {
			String v = list.get(j);
			for(int i=0;i<configList.size();i++){
				if(configList.get(i).getOptionId().equals(v)){
					realPosition=i;
				}
			}
			if (realPosition == position) {
				textView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
			}
		}
	}

	private void initView(Context context) {
		this.context = context;
		resources = this.context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		density = dm.density;
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_singlechoice, this);
		optionsLayout = (LinearLayout) findViewById(R.id.layout_quiz);
		questionTextView = (QuestionTextView) findViewById(R.id.tv_question);
	}

	/**
	 * Replaces the selection with a new one-element list holding the tapped option's id, then
	 * flags the model as answered.
	 */
	private void saveAnswer(int position){
		if(selectedIds != null)
			selectedIds.clear();
		selectedIds = new ArrayList<String>();
		selectedIds.add(answer.getConfigurationItems().get(position).getOptionId());
		answer.setAnswersResult(selectedIds);
		answer.setAnwerHistory(true);
		// The question is posted under this event tag so that other parts of the app can react to
		// the changed answer.
		EventBus.getDefault().post(question, ".PRACTISE_QUESTION_ANSWER_CHANGE");
	}
	
  private void markAnsweredOption(int position, QuestionTextView textView,  List<String> list) {
		
	  if(list == null || list.size() <= 0 )
	    return ;
		List<OptionModel>  configList=answer.getConfigurationItems();
		int realPosition = -1;
		for (int j = 0; j < list.size(); j++) {
			String v = list.get(j);
			for(int i=0;i<configList.size();i++){
				if(configList.get(i).getOptionId().equals(v)){
					realPosition=i;
				}
			}
			if (realPosition == position) {
				textView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
			}
		}
	}

	/**
	 * Relies on optionViews having the same order as options, which setOptionView builds side by
	 * side. For example, index 1 checks row 1 and unchecks every other row.
	 */
	private void setSelectItem(int index) {
		OptionModel model = options.get(index);
		loadIcons(index);
		for (int i = 0; i < options.size(); i++) {
			QuestionTextView textView = optionViews.get(i);
			loadIcons(i);
			if (index == i) {
				textView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
			}
		}
	}

	public QuestionSingleChoiceView(Context context) {
		super(context);
		initView(context);
	}

	public QuestionSingleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionSingleChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuizModel getAnswer() {
		return answer;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		setSelectItem(index);
		saveAnswer(index);
	}

	public void setOptionView(List<OptionModel> options) {
		this.options = options;
		optionViews.clear();
		// Each row is added to optionsLayout and to optionViews at the same index, which keeps the
		// two lists aligned for setSelectItem.
		for (int i = 0, len = options.size(); i < len; i++) {
			View optionView = createOptionView(this.options.get(i), i);
			optionViews.add((QuestionTextView) optionView);
			optionsLayout.addView(optionView);
		}
	}

	public void setQuestionContentItemModel(QuestionModel item, boolean editable, boolean showAnswer) {
		this.question = item;
		this.answer = item.getAnswerQuestionDtos();
		this.userAnswers = answer.getAnswersResult();
		this.correctAnswers = answer.getCorrectAnswer();
		// The sequence number is joined directly in front of the topic text.
		String questionTitle = item.getSeqNum() + answer.getTopic();
		questionTextView.setText(questionTitle);
		this.editable = editable;
		this.showAnswer = showAnswer;
		setOptionView(answer.getConfigurationItems());
		if (answer.isAnswered()) {
			answer.setAnwerHistory(true);
		}
		if (!this.editable) {
			// 12 is the same subtype code that selects this view in the parent-child switch.
			View answerView = PaperAnswers.getPaperAnswerView(context, answer, 12, answer.getDescription(),
					showAnswer);
			optionsLayout.addView(answerView);
		}
	}

}
