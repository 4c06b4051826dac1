/*
 * Shows a single-choice question: the numbered topic, then one inflated row per option labeled A,
 * B, C… with a check icon. setQuestionContentItemModel is the entry point. It takes the QuizModel
 * out of the QuestionModel, caches the stored answers and the answerable flag, then builds the
 * rows that read them. When answerable, tapping a row checks only that option and saves its option
 * id as the sole answer in the QuizModel. It also marks the item answered and posts the
 * QuestionModel on the EventBus under the answer-change tag. When read-only with answers shown, an
 * answer panel from PaperAnswerViews is appended under the options.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.homework.R;
import com.hb.homework.net.model.exam.OptionModel;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionSingleChoiceView extends RelativeLayout implements
		View.OnClickListener {
	private Context context;
	private Resources resources;
	private float density;
	/**
	 * Both drawables are reloaded by loadIcons before each use; loadIcons ignores its position
	 * argument.
	 */
	private Drawable checkedDrawable;
	private Drawable uncheckedDrawable;

	private List<OptionModel> optionList;

	/**
	 * Replaced by a fresh one-element list on every tap, so a saved single-choice answer holds
	 * exactly one option id.
	 */
	private List<String> selectedAnswers;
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

	/**
	 * Holds rows in the same order as optionList, so entry i, option i and the Integer tag i on
	 * that row's views all refer to the same option.
	 */
	private ArrayList<View> optionViews = new ArrayList<View>();

	public QuestionSingleChoiceView(Context context) {
		super(context);
		init(context);
	}

	public QuestionSingleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuestionSingleChoiceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private View createOptionView(OptionModel option, int position) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.homework_quiz_option_view_item, null);
		QuestionTextView contentView = (QuestionTextView) view
				.findViewById(R.id.tv_option_content);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.iv_option_icon);
		// The label comes from the index: 0 gives "A", 1 gives "B", 2 gives "C".
		String prefix = String.valueOf((char) ('A' + position));
		// Icons must be loaded here because the icon update below draws with them.
		loadIcons(position);
		contentView.setText(prefix + "、" + option.getContent());

		// Both the row and its text get the listener and the same tag, so a tap on either reaches
		// onClick with the same position.
		if (answerable) {
			view.setOnClickListener(this);
			contentView.setOnClickListener(this);
		}

		view.setTag(position);
		contentView.setTag(position);

		// Answerable rows fall back to the unchecked icon when no answer is stored; read-only rows
		// then keep whatever icon the layout gives them.
		if (answerable) {
			updateOptionIconWithDefault(position, imgIcon, answersResult);
		} else {
			updateOptionIcon(position, imgIcon, answersResult);
		}
		return view;
	}

	/**
	 * 功能：加载图片资源
	 */
	private void loadIcons(int position) {
		checkedDrawable = context.getResources().getDrawable(R.drawable.ic_checked);
		uncheckedDrawable = context.getResources().getDrawable(R.drawable.ic_check_normal);
	}

	private void updateOptionIcon(int position, ImageView imageView,
			List<String> answersResult) {

		// For each stored id, the inner loop finds the index of the last option with that id, and
		// the row is checked only if that index equals its position. With options [a, b, c] and
		// answers ["b"], indexAnswer is 1, so row 1 is checked and rows 0 and 2 are unchecked.
		// indexAnswer is not reset between ids, so an id matching no option keeps the previous
		// index (or -1 at first).
		if (answersResult != null && answersResult.size() > 0) {
			List<OptionModel> option = quizModel.getConfigurationItems();
			int indexAnswer = -1;
			for (int index = 0; index < answersResult.size(); index++) {
				String answerResult = answersResult.get(index);

				for (int i = 0; i < option.size(); i++) {
					String optionId = option.get(i).getOptionId();
					if (optionId.equals(answerResult)) {
						indexAnswer = i;
					}
				}

				if (indexAnswer == position) {
					imageView.setImageDrawable(checkedDrawable);
				} else {
					imageView.setImageDrawable(uncheckedDrawable);
				}
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		resources = this.context.getResources();
		density = resources.getDisplayMetrics().density;
		// The layout is inflated into this view itself, which is why layout_quiz and tv_question
		// can be found on it directly.
		LayoutInflater.from(context).inflate(R.layout.homework_quiz_singlechoice, this);
		quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	private void saveAnswer(int position) {
		if (selectedAnswers != null) {
			selectedAnswers.clear();
		}
		selectedAnswers = new ArrayList<String>();
		// The answer stored is the option's id, not its label or index, which is what the
		// icon-update methods match against when the view is rebuilt.
		selectedAnswers.add(quizModel.getConfigurationItems().get(position)
				.getOptionId());

		quizModel.setAnswersResult(selectedAnswers);
		// 已作答
		quizModel.setAnwerHistory(true);

		// The whole QuestionModel is posted, and this happens on every tap, including a repeat tap
		// on the already-checked option.
		EventBus.getDefault().post(questionModel, ".HOME_WORK_QUESTION_ANSWER_CHANGE");

	}

	/**
	 * Same matching as updateOptionIcon, except that with no stored answer the row is explicitly
	 * set to unchecked.
	 */
	private void updateOptionIconWithDefault(int position,
			ImageView imageView, List<String> answersResult) {
		if (answersResult != null && answersResult.size() > 0) {
			List<OptionModel> option = quizModel.getConfigurationItems();
			int indexAnswer = -1;
			for (int index = 0; index < answersResult.size(); index++) {
				String answerResult = answersResult.get(index);

				for (int i = 0; i < option.size(); i++) {
					String optionId = option.get(i).getOptionId();
					if (optionId.equals(answerResult)) {
						indexAnswer = i;
					}
				}

				if (indexAnswer == position) {
					imageView.setImageDrawable(checkedDrawable);
				} else {
					imageView.setImageDrawable(uncheckedDrawable);
				}
			}
		} else {
			imageView.setImageDrawable(uncheckedDrawable);
		}
	}

	/**
	 * Redraws every row so only the tapped position shows the checked icon; a null entry in
	 * optionViews ends the loop at that row.
	 */
	private void setSelectItem(int position) {
		OptionModel option = optionList.get(position);
		loadIcons(position);
		for (int index = 0; index < optionList.size(); index++) {
			View view = optionViews.get(index);
			if (view == null) {
				break;
			}
			ImageView imgIcon = (ImageView) view
					.findViewById(R.id.iv_option_icon);
			loadIcons(index);
			if (position == index) {
				imgIcon.setImageDrawable(checkedDrawable);
			} else {
				imgIcon.setImageDrawable(uncheckedDrawable);
			}

		}
	}

	public QuizModel getAnswer() {
		return quizModel;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer option index set in createOptionView.
		int position = (Integer) v.getTag();
		setSelectItem(position);
		saveAnswer(position);
	}

	/**
	 * Rows are added to quizLayout without removing its existing children, while optionViews is
	 * cleared and so tracks only the rows from this call.
	 */
	public void setOptionView(List<OptionModel> option) {
		this.optionList = option;
		optionViews.clear();
		int size = option.size();
		for (int index = 0; index < size; index++) {
			View view = createOptionView(optionList.get(index), index);
			optionViews.add(view);
			quizLayout.addView(view);
		}
	}

	/**
	 * Must be called before any tap, since onClick and saveAnswer use quizModel and questionModel
	 * set here.
	 */
	public void setQuestionContentItemModel(QuestionModel questionModelError,
			boolean isAnswerable, boolean showAnswers) {

		questionModel = questionModelError;

		quizModel = questionModel.getAnswerQuestionDtos();

		answersResult = quizModel.getAnswersResult(); // 用户回答结果
		correctAnswers = quizModel.getCorrectAnswer(); // 条目正确答案
		String topic = questionModel.getSeqNum() + quizModel.getTopic();
		questionText.setText(topic);
		// Both flags must be set before setOptionView, because createOptionView reads answerable
		// to decide on listeners and the icon rule.
		this.answerable = isAnswerable;
		this.showAnswer = showAnswers;
		setOptionView(quizModel.getConfigurationItems());
		// 获取题目是否已作答
		if (quizModel.isAnswered()) {
			quizModel.setAnwerHistory(true);
		}

		// Added after the options, so the panel sits below them in quizLayout.
		if (!answerable && showAnswers) {
			quizLayout.addView(PaperAnswerViews.getPaperAnswerView(context, quizModel,
					12,
					quizModel.getDescription(), showAnswers));
		}
	}
}
