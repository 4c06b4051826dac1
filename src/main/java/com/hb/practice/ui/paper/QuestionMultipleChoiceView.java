/*
 * Shows a multiple-choice question with options labelled A, B, C and so on, each with a checked or
 * unchecked icon. Initial checks come from the quiz's saved answer ids, matched against option
 * ids. In editable mode, tapping an option flips its user flag and adds or removes its id in the
 * quiz's own answer list. submitSelection then stores that list, sets the history flag and posts
 * the question on the EventBus. setQuestionContentItemModel must run first, because clicks index
 * the options and optionViews lists it fills.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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

/**
 * 多选题的试题内容视图
 * 
 */
public class QuestionMultipleChoiceView extends RelativeLayout implements View.OnClickListener {

	private float density;
	/**
	 * 答案选项集合。每一个控件都是填充了答案内容的容器
	 */
	private ArrayList<QuestionTextView> optionViews = new ArrayList<QuestionTextView>();

	private Context context;
	private Resources resources;
	private Drawable checkedIcon;
	private Drawable uncheckedIcon;
	private QuestionTextView questionText;
	private LinearLayout layoutQuiz;

	private QuestionModel question;
	/**
	 * Both fields point to the same answer data from the question.
	 */
	private QuizModel quiz, answerQuiz;
	private List<OptionModel> options;
	private List<String> savedAnswers, correctAnswers;
	private List<String> selectedIds = new ArrayList<String>();
	private int selectedItem;
	private boolean editable;

	public QuestionMultipleChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuestionMultipleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionMultipleChoiceView(Context context) {
		super(context);
		initView(context);
	}

	private View createOptionView(OptionModel option, int position) {
		QuestionTextView textView = (QuestionTextView) LayoutInflater.from(getContext())
				.inflate(R.layout.practice_quiz_option_item, null);
		// 65 is the character code of 'A', so position 0 gives "A" and position 2 gives "C".
		String label = String.valueOf((char) (position + 65));
		loadIcons(position);
		textView.setText(label + "、" + option.getContent());
		if (editable) {
			textView.setOnClickListener(this);
		}
		textView.setTag(position);
		// Every option starts unchecked; the apply call below checks the ones found in the saved
		// answers.
		textView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);

		if (editable) {
			applyIconsForCurrentAnswers(position, textView, savedAnswers);
		} else {
			applyIconsForSavedAnswers(position, textView, savedAnswers);
		}

		return textView;
	}

	private void submitSelection() {
		// Deselecting every option clears the history flag, which marks the question as unanswered
		// again.
		if (selectedIds.size() == 0) {
			quiz.setAnwerHistory(false);
		} else {
			quiz.setAnwerHistory(true);
		}
		// The list set here is the quiz's own list, taken in setSelectItem and edited in place.
		quiz.setAnswersResult(selectedIds);

		EventBus.getDefault().post(question, ".PRACTISE_QUESTION_ANSWER_CHANGE");
	}

	// 加载选中与未选中的图标
	private void loadIcons(int position) {
		// 加载图标
		checkedIcon = context.getResources().getDrawable(R.drawable.practice_ic_checked);
		uncheckedIcon = context.getResources().getDrawable(R.drawable.practice_ic_check_normal);
	}

	// 加载已保存图标
	private void applyIconsForSavedAnswers(int position, QuestionTextView textView, List<String> answers) {
		List<OptionModel> ocl = null;
		int locationId = -1;
		if (answers != null && answers.size() > 0) {
			ocl = quiz.getConfigurationItems();
			for (int i = 0; i < answers.size(); i++) {
				String userAnswer = answers.get(i);
				for (int j = 0; j < ocl.size(); j++) {
					OptionModel optionModel = ocl.get(j);
					String w = optionModel.getOptionId();
					if (w.equals(userAnswer)) {
						// locationId keeps the last matching option index, and it is not reset
						// between answers. An answer that matches no option keeps the previous
						// answer's index.
						locationId = j;
					}
				}
				// For example, answers ["b"] with option ids [a,b,c] give locationId 1, so only
				// the view at position 1 gets the checked icon.
				if (locationId == position) {
					textView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
				}
			}
		}

	}

	private void initView(Context context) {
		this.context = context;

		resources = this.context.getResources();
		density = resources.getDisplayMetrics().density;

		// Uses the single-choice layout; it provides the same layout_quiz and tv_question ids.
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_singlechoice, this);
		layoutQuiz = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	// 加载当前选项图标
	private void applyIconsForCurrentAnswers(int position, QuestionTextView optionTextView, List<String> answers) {
		List<OptionModel> ocl = null;
		int locationId = -1;
		if (answers != null && answers.size() > 0) {
			ocl = quiz.getConfigurationItems();
			for (int i = 0; i < answers.size(); i++) {
				String userAnswer = answers.get(i);
				for (int j = 0; j < ocl.size(); j++) {
					OptionModel optionModel = ocl.get(j);
					String w = optionModel.getOptionId();
					// Same matching as applyIconsForSavedAnswers: the icon is checked when an
					// answer's id belongs to the option at this position.
					if (w.equals(userAnswer)) {
						locationId = j;
					}
				}

				if (locationId == position) {
					optionTextView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
				}
			}
		}

	}

	private void setOptionView(List<OptionModel> options) {
		this.options = options;
		optionViews.clear();
		int optionCount = options.size();
		for (int i = 0; i < optionCount; i++) {
			OptionModel item = this.options.get(i);
			View view = createOptionView(item, i);
			QuestionTextView optionTextView = (QuestionTextView) view;
			optionViews.add(optionTextView);

			// layoutQuiz itself is not cleared, so the option views are added after whatever it
			// already holds.
			layoutQuiz.addView(view);
		}
	}

	public QuizModel getAnswer() {
		return quiz;
	}

	public int getSelectItem() {
		return selectedItem;
	}

	@Override
	public void onClick(View view) {
		// The tag is the option's position, set in createOptionView.
		int position = (Integer) view.getTag();
		setSelectItem(position);
	}

	/**
	 * 设置多选题目内容视图
	 */
	public void setQuestionContentItemModel(QuestionModel m, boolean e, boolean showAnalysis) {
		question = m;
		answerQuiz = question.getAnswerQuestionDtos();

		quiz = answerQuiz;
		editable = e;
		savedAnswers = quiz.getAnswersResult();
		correctAnswers = quiz.getCorrectAnswer();
		String questionStr = m.getSeqNum() + answerQuiz.getTopic();
		questionText.setText(questionStr);
		// The same configuration list is searched later to map saved answer ids to positions.
		setOptionView(quiz.getConfigurationItems());

		boolean submit = quiz.isAnswered();
		if (submit) {
			quiz.setAnwerHistory(true);
		}
		if (!e) {
			LinearLayout view = PaperAnswers.getPaperAnswerView(context, quiz, 13, quiz.getDescription(), showAnalysis);
			layoutQuiz.addView(view);
		}
	}

	public void setSelectItem(int position) {
		// Takes the quiz's own answer list, so the add and remove calls below change the stored
		// answers directly.
		this.selectedIds = quiz.getAnswersResult();
		final OptionModel item = options.get(position);
		final QuestionTextView optionTextView = optionViews.get(position);
		loadIcons(position);
		// The toggle follows the option's user flag, not membership in the list. For example,
		// option B with the flag off is switched on, "b" is appended and the checked icon is
		// shown. A second tap removes "b" and shows the unchecked icon.
		if (item.isUser()) {
			int index = selectedIds.indexOf(item.getOptionId());
			if (index >= 0) {
				selectedIds.remove(index);
			}
			item.setUser(false);
			optionTextView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
		} else {
			item.setUser(true);
			String oid = item.getOptionId();
			// The indexOf check prevents duplicate ids when the flag and the list disagree.
			if (selectedIds.indexOf(oid) < 0) {
				selectedIds.add(oid);
			}
			optionTextView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
		}

		submitSelection();
	}
}
