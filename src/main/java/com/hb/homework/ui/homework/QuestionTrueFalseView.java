/*
 * Shows a true/false question: the numbered topic followed by exactly two option rows, with
 * position 0 standing for "true" and position 1 for "false". setQuestionContentItemModel is the
 * entry point. It stores the QuizModel's answers and flags and then builds both rows, drawing the
 * selected icon on the row matching a stored "true" or "false". When answerable, a tap marks that
 * row selected, saves its value as a one-element string answer, marks the item answered, and posts
 * the QuestionModel on the EventBus. Read-only views with answers shown get an answer panel below
 * the rows.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.R;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionTrueFalseView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private Resources resources;
	private float density;
	/**
	 * trueDrawable is the selected icon and falseDrawable the unselected one; the names describe
	 * selection, not the answer's value.
	 */
	private Drawable trueDrawable;
	private Drawable falseDrawable;

	private QuizModel quizModel;
	private QuestionModel questionModel;

	// 用户回答结果
	private List<String> answersResult;
	// 正确答案
	private List<String> correctAnswers;

	private QuestionTextView questionText;
	private LinearLayout quizLayout;

	private boolean answerable;
	private boolean showAnswer;

	private ArrayList<String> selectedAnswers;
	
	/**
	 * After setOptionView it holds exactly two rows, indexed by position.
	 */
	private ArrayList<QuestionTextView> optionViews = new ArrayList<QuestionTextView>();
	/**
	 * Index 0's label is saved as "true" and index 1's as "false" by saveAnswer.
	 */
	private String[] optionLabels = new String[] { "对", "错" };

	public QuestionTrueFalseView(Context context) {
		super(context);
		init(context);
	}

	public QuestionTrueFalseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuestionTrueFalseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private View createOptionView(int position) {
		QuestionTextView view = (QuestionTextView) LayoutInflater.from(
				getContext()).inflate(R.layout.homework_quiz_option_item, null);
		loadIcons(position);
		view.setText(optionLabels[position]);
		if (answerable) {
			view.setOnClickListener(this);
		}
		view.setTag(position);
		// Every row starts with the unselected icon; updateOptionIcon may then swap in the
		// selected one.
		view.setCompoundDrawablesWithIntrinsicBounds(falseDrawable, null, null,
				null);

		// Both branches make the same call, so stored answers are drawn whether or not the view is
		// answerable.
		if (answerable) {
			updateOptionIcon(position, view, answersResult);
		} else {
			updateOptionIcon(position, view, answersResult);
		}
		return view;
	}

	private void updateOptionIcon(int position, QuestionTextView view,
			List<String> answersResult) {
		// Maps "true" to row 0 and "false" to row 1; any other string gives -1 and matches no row.
		// For ["false"], only row 1 gets the selected icon, and finding a match also marks the
		// item answered.
		if (answersResult != null && answersResult.size() > 0) {
			for (int index = 0; index < answersResult.size(); index++) {
				String str = answersResult.get(index);
				int reullt = -1;
				if (str.equals("false")) {
					reullt = 1;
				} else if (str.equals("true")) {
					reullt = 0;
				}
				if (reullt == position) {
					quizModel.setAnwerHistory(true);
					view.setCompoundDrawablesWithIntrinsicBounds(trueDrawable,
							null, null, null);
				}
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		resources = this.context.getResources();
		density = resources.getDisplayMetrics().density;
		LayoutInflater.from(context).inflate(R.layout.homework_quiz_singlechoice, this);
		quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	/**
	 * 功能：加载图片资源
	 */
	private void loadIcons(int position) {
		trueDrawable = context.getResources().getDrawable(
				R.drawable.exam_truefalse_ic_selected);
		falseDrawable = context.getResources().getDrawable(
				R.drawable.ic_check_normal);
	}

	private void saveAnswer(int position) {
		if (selectedAnswers != null) {
			selectedAnswers.clear();
		}
		selectedAnswers = new ArrayList<String>();
		// Position 0 saves "true", position 1 saves "false".
		boolean isTrue = position == 0 ? true : false;
		selectedAnswers.add(String.valueOf(isTrue));
		quizModel.setAnwerHistory(true);
		quizModel.setAnswersResult(selectedAnswers);

		// 发送消息
		EventBus.getDefault().post(questionModel, ".HOME_WORK_QUESTION_ANSWER_CHANGE");


	}

	private void setSelectItem(int position) {
		loadIcons(position);
		// The fixed count of two assumes setOptionView has already filled optionViews.
		for (int index = 0; index < 2; index++) {
			QuestionTextView view = optionViews.get(index);
			loadIcons(index);
			if (position == index) {
				view.setCompoundDrawablesWithIntrinsicBounds(trueDrawable,
						null, null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(falseDrawable,
						null, null, null);
			}

		}
	}

	public QuizModel getAnswer() {
		return quizModel;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in createOptionView.
		int position = (Integer) v.getTag();
		setSelectItem(position);
		saveAnswer(position);
	}

	/**
	 * Adds two rows to quizLayout without removing its existing children; optionViews keeps only
	 * this call's rows.
	 */
	public void setOptionView() {
		optionViews.clear();
		for (int index = 0; index < 2; index++) {
			View view = createOptionView(index);
			optionViews.add((QuestionTextView)view);
			quizLayout.addView(view);
		}
	}

	public void setQuestionContentItemModel(QuestionModel questionModelError,
			boolean isAnswerable, boolean showAnswers) {

		questionModel = questionModelError;

		quizModel = questionModel.getAnswerQuestionDtos();

		answerable = isAnswerable;
		showAnswer = showAnswers;
		answersResult = quizModel.getAnswersResult(); // 用户回答结果
		correctAnswers = quizModel.getCorrectAnswer(); // 条目正确答案
		String topic = questionModel.getSeqNum() + quizModel.getTopic();
		questionText.setText(topic);
		// Runs after answersResult and answerable are set, because createOptionView reads both.
		setOptionView();
		// 获取题目是否已作答
		if (quizModel.isAnswered()) {
			quizModel.setAnwerHistory(true);
		}
		if (!answerable && showAnswers) {
			quizLayout.addView(PaperAnswerViews.getPaperAnswerView(context, quizModel,
					11, quizModel.getDescription(), showAnswers));
		}
	}
}
