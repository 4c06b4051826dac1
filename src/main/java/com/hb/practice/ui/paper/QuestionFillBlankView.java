/*
 * Shows a fill-in question as numbered text inputs, one per blank reported by the quiz's fill
 * count. Each input is prefilled from the quiz's saved answer list. In editable mode, any edit
 * rebuilds the whole list from all inputs, stores it in the quiz and posts the question on the
 * EventBus. In read-only mode, the inputs are disabled and the answer and analysis panel is added
 * below them. setQuestionContentItemModel must run first; the inputs and their watchers depend on
 * the quiz it sets.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.practice.R;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * 填空题的试题内容视图
 * 
 */
public class QuestionFillBlankView extends RelativeLayout {
	private LinearLayout layoutQuiz;
	private QuestionTextView questionText;
	private List<String> answers = new ArrayList<String>();

	private QuestionModel question;
	private QuizModel quiz;
	private boolean editable;
	private Context context;
	private ArrayList<View> inputViews = new ArrayList<View>();
	private int blankCount = 0;

	public QuestionFillBlankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuestionFillBlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionFillBlankView(Context context) {
		super(context);
		initView(context);
	}

	private View createBlankView(int position) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.practice_quiz_fillblank_edittext_item, null);
		EditText editText = (EditText) view.findViewById(R.id.et_answer);
		TextView textView = (TextView) view.findViewById(R.id.tv_sequence);

		// Only sets text when a saved answer exists at this position; positions beyond the saved
		// list start empty.
		if (quiz.getAnswersResult().size() > 0) {
			for (int i = 0; i < quiz.getAnswersResult().size(); i++) {
				if (position == i) {
					editText.setText(quiz.getAnswersResult().get(position));
				}
			}
		}

		// The label is 1-based, so position 0 shows "1.".
		textView.setText(String.valueOf(position + 1) + ".");
		view.setTag(position);
		// onTextChanged reads this tag to find the saved answer for the input.
		editText.setTag(position);
		if (!editable) {
			editText.setEnabled(false);
		}

		// The watcher is added after the prefill setText, so restoring saved text does not trigger
		// a submission.
		editText.addTextChangedListener(new InputWatcher(editText));
		return view;
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_fillblank, this);
		layoutQuiz = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	private void setOptionView(int optionCount) {
		inputViews.clear();
		answers = new ArrayList<String>();
		// Keeps the first child of layoutQuiz and removes the rest, so a second call does not
		// stack duplicate inputs.
		if (layoutQuiz.getChildCount() > 1) {
			layoutQuiz.removeViews(1, layoutQuiz.getChildCount() - 1);
		}
		for (int i = 0; i < optionCount; i++) {

			// answers only grows here, but afterTextChanged replaces it with a list built from the inputs.
			answers.add("");

			View view = createBlankView(i);
			layoutQuiz.addView(view);
			inputViews.add(view);
		}
	}

	public QuizModel getAnswer() {
		return quiz;
	}

	/**
	 * 设置填空题目内容视图
	 */
	public void setQuestionContentItemModel(QuestionModel m, boolean e, boolean showAnalysis) {
		quiz = m.getAnswerQuestionDtos();
		editable = e;
		question = m;
		blankCount = quiz.getFillNum();
		// The sequence number is prefixed directly to the topic with no separator.
		String questionStr = m.getSeqNum() + quiz.getTopic();
		questionText.setText(questionStr);
		setOptionView(blankCount);

		// A previously answered quiz is marked as having history; nothing here clears that flag.
		boolean submit = quiz.isAnswered();
		if (submit) {
			quiz.setAnwerHistory(true);
		}
		if (!editable) {
			LinearLayout view = PaperAnswers.getPaperAnswerView(context, quiz, 14, question.getAnswerQuestionDtos().getDescription(), showAnalysis);
			layoutQuiz.addView(view);
		}
	}

	class InputWatcher implements TextWatcher {
		private EditText editText;

		public InputWatcher() {
			super();
		}

		public InputWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable text) {

			// Edits are ignored in read-only mode; the disabled inputs should not change anyway.
			if (editable) {
				answers = new ArrayList<String>();
				for (int i = 0; i < inputViews.size(); i++) {
					View view = inputViews.get(i);
					EditText view1 = (EditText) view.findViewById(R.id.et_answer);
					String value = view1.getText().toString();
					// The list order follows inputViews, which matches blank positions 0 to n-1.
					answers.add(i, value);
				}

				// A freshly built list is handed to the quiz on each edit, so earlier quizzes keep
				// their own answers.
				quiz.setAnswersResult(answers);
				quiz.setAnwerHistory(true);
				EventBus.getDefault().post(question, ".PRACTISE_QUESTION_ANSWER_CHANGE");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// 输入框未获得焦点时，以已保存的答案重设内容
			String value = editText.getText().toString();
			// Only an unfocused input is overwritten, and only by a non-empty stored value that
			// differs. The setText call re-enters this method, but the values then match, so the
			// loop stops.
			if (!editText.isFocused()) {
				int position = (Integer) editText.getTag();
				String data = "";
				if (quiz.getAnswersResult().size() > position) {
					data = quiz.getAnswersResult().get(position);
				}

				if (data != null && !"".equals(data) && !data.equals(value)) {
					editText.setText(data);
				}
			}
		}

	}
}
