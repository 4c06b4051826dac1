/*
 * Shows a true/false question as two fixed rows labeled 对 and 错. Row 0 is stored as the string
 * "true" and row 1 as "false". setQuestionContentItemModel reads the stored answers, builds both
 * rows, and in read-only mode appends the answer panel. When editable, a tap selects only that
 * row, saves the matching string as the sole answer, marks the model answered and posts the
 * question on the event bus.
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
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionTrueFalseView extends RelativeLayout implements View.OnClickListener {

	private LinearLayout answerLayout;
	private QuestionTextView questionTextView;
	private List<String> correctAnswers;
	private List<String> userAnswers;
	private QuizModel answer;
	private ArrayList<QuestionTextView> optionViews = new ArrayList<QuestionTextView>();
	/**
	 * Row order here fixes the mapping used elsewhere: index 0 pairs with "true" and index 1 with
	 * "false".
	 */
	private String[] optionLabels = { "对", "错" };
	private Context context;
	private boolean editable;
	private boolean showAnswer;
	private float density;
	private Resources resources;
	private QuestionModel question;
	private Drawable selectedIcon;
	private Drawable uncheckedIcon;
	private ArrayList<String> selectedAnswers;

	private View createOptionView(int position) {
		QuestionTextView textView = (QuestionTextView) LayoutInflater.from(getContext()).inflate(R.layout.practice_quiz_option_item, null);
		loadIcons(position);
		textView.setText(optionLabels[position]);
		if (editable) {
			textView.setOnClickListener(this);
		}
		textView.setTag(position);
		textView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
		// Both branches make the same call, so stored answers are shown in both modes.
		if (editable) {
			markSelectedOption(position, textView, userAnswers);
		} else {
			markSelectedOption(position, textView, userAnswers);;
		}
		return textView;
	}

	/**
	 * Maps "true" to row 0 and "false" to row 1; any other value gives -1 and matches no row. A
	 * match also sets the model's answer history flag.
	 */
	private void markSelectedOption(int position, QuestionTextView textView, List<String> list) {
		if (list == null || list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			int selectedIndex = -1;
			String value = list.get(i);
			if (value.equals("false")) {
				selectedIndex = 1;
			} else if(value.equals("true")){
				selectedIndex = 0;
			}
			if (selectedIndex == position) {
				answer.setAnwerHistory(true);
				textView.setCompoundDrawablesWithIntrinsicBounds(selectedIcon, null, null, null);
			}
		}
	}

	private void initView(Context context) {
		this.context = context;
		resources = this.context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		density = dm.density;
		// Reuses the single-choice layout for its layout_quiz container and title view.
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_singlechoice, this);
		answerLayout = (LinearLayout) findViewById(R.id.layout_quiz);
		questionTextView = (QuestionTextView) findViewById(R.id.tv_question);
	}

	private void loadIcons(int position) {
		// Uses the practice_ic_selected drawable for the chosen row, not the check icon used by
		// the single-choice view.
		selectedIcon = context.getResources().getDrawable(R.drawable.practice_ic_selected);
		uncheckedIcon = context.getResources().getDrawable(R.drawable.practice_ic_check_normal);
	}

	private void saveAnswer(int position){
		if(selectedAnswers != null)
			selectedAnswers.clear();
		selectedAnswers = new ArrayList<String>();
		// Turns the row index into the stored value: 0 gives "true" and 1 gives "false".
		boolean aBoolean = position == 0;
		selectedAnswers.add(String.valueOf(aBoolean));
		answer.setAnwerHistory(true);
		answer.setAnswersResult(selectedAnswers);
		EventBus.getDefault().post(question, ".PRACTISE_QUESTION_ANSWER_CHANGE");
	}

	private void setSelectItem(int position) {
		loadIcons(position);
		// Loops over exactly two rows, so setOptionView must have filled optionViews first.
		for (int i = 0; i < 2; i++) {
			QuestionTextView textView = optionViews.get(i);
			loadIcons(i);
			if (position == i) {
				textView.setCompoundDrawablesWithIntrinsicBounds(selectedIcon, null, null, null);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
			}
		}
	}

	public QuestionTrueFalseView(Context context) {
		super(context);
		initView(context);
	}

	public QuestionTrueFalseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionTrueFalseView(Context context, AttributeSet attrs, int defStyle) {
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

	public void setOptionView() {
		optionViews.clear();
		// Always builds two rows, matching the two entries in optionLabels.
		for (int i = 0; i < 2; i++) {
			View optionView = createOptionView(i);
			optionViews.add((QuestionTextView) optionView);
			answerLayout.addView(optionView);
		}
	}

	public void setQuestionContentItemModel(QuestionModel item, boolean editable, boolean showAnswer) {
		this.question = item;
		this.answer = item.getAnswerQuestionDtos();
		this.editable = editable;
		this.showAnswer = showAnswer;
		userAnswers = answer.getAnswersResult();
		correctAnswers = answer.getCorrectAnswer();
		String questionTitle = item.getSeqNum() + answer.getTopic();
		questionTextView.setText(questionTitle);
		setOptionView();
		if (answer.isAnswered()) {
			answer.setAnwerHistory(true);
		}
		if (!this.editable) {
			// 11 is the subtype code that selects this view in the parent-child switch.
			View answerView = PaperAnswers.getPaperAnswerView(context, answer, 11, answer.getDescription(),
					showAnswer);
			answerLayout.addView(answerView);
		}
	}

}
