/*
 * Shows a free-text question: a title and one multi-line input box. In editable mode, every change
 * to the text stores the whole text as the only answer and posts the question on the event bus. In
 * read-only mode, the box is filled from the stored answers and disabled, and the answer panel
 * from PaperAnswers is appended below it.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.practice.R;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionSubjectiveView extends RelativeLayout {

	private LinearLayout answerLayout;
	private QuestionTextView questionTextView;
	private QuizModel answer;
	private QuestionModel question;
	private ArrayList<EditText> inputViews = new ArrayList<EditText>();
	private ArrayList<String> answerTexts = new ArrayList<String>();
	private Context context;
	private boolean editable;
	private boolean showAnswer;

	private View createInputView(int position) {
		// Each box is full width with at least 10 lines and a grey hint.
		EditText inputItem = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.practice_quiz_subjective_edittext_item, null);
		inputItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputItem.setMinLines(10);
		inputItem.setHint("请作答...");
		inputItem.setHintTextColor(Color.parseColor("#808080"));
		List<String> answerResults = answer.getAnswersResult();
		int size = answerResults.size();
		if (size > 0 || position < size) {
			// Prefills the box with the stored answer at the same index.
			String text = answerResults.get(position);
			inputItem.setText(text);
		}
		if (editable) {
			inputItem.addTextChangedListener(new AnswerTextWatcher(inputItem));
		}else{
			// Every stored result is written in turn, so the last one is what stays in the box. A
			// null value or the text "null" shows as empty; for example, ["x", "null"] leaves the
			// box blank.
			for (int i = 0; i < answer.getAnswersResult().size(); i++) {
				String result = answer.getAnswersResult().get(i);
				if (result ==null | "null".equals(result)) {
					inputItem.setText("");
				}else{
					inputItem.setText(result);
				}
			}
			inputItem.setEnabled(false);
		}
		return inputItem;
	}

	private void initView(Context context) {
		this.context = context;
		// Reuses the fill-in-the-blank layout, which supplies the layout_quiz container and the
		// title view.
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_fillblank, this);
		answerLayout = (LinearLayout) findViewById(R.id.layout_quiz);
		questionTextView = (QuestionTextView) findViewById(R.id.tv_question);
	}

	/**
	 * The same list instance is cleared and refilled on each call, so it always holds exactly the
	 * latest text and is handed to the model again each time.
	 */
	private void saveAnswer(String s) {
		if (answerTexts != null) {
			answerTexts.clear();
		}
		answerTexts.add(s);
		answer.setAnwerHistory(true);
		answer.setAnswersResult(answerTexts);
		EventBus.getDefault().post(question, ".PRACTISE_QUESTION_ANSWER_CHANGE");
	}

	private void setSelectItem(String s) {
		saveAnswer(s);
	}

	public QuestionSubjectiveView(Context context) {
		super(context);
		initView(context);
	}

	public QuestionSubjectiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionSubjectiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuizModel getAnswer() {
		return null;
	}

	public void setOptionView(int count) {
		inputViews.clear();
		for (int i = 0; i < count; i++) {
			View inputItem = createInputView(i);
			inputViews.add((EditText) inputItem);
			answerLayout.addView(inputItem);
		}
	}

	public void setQuestionContentItemModel(QuestionModel item, boolean editable, boolean showAnswer) {
		this.question = item;
		this.showAnswer = showAnswer;
		this.editable = editable;
		this.answer = item.getAnswerQuestionDtos();
		String questionTitle = item.getSeqNum() + answer.getTopic();
		questionTextView.setText(questionTitle);
		// A subjective question always gets exactly one input box.
		setOptionView(1);
		if (answer.isAnswered()) {
			answer.setAnwerHistory(true);
		}
		if (!editable) {
			View answerView = PaperAnswers
					.getPaperAnswerView(context, answer, 15, answer.getDescription(), showAnswer);
			answerLayout.addView(answerView);
		}
	}

	class AnswerTextWatcher implements TextWatcher {
		private EditText editText;

		public AnswerTextWatcher() {
		}

		public AnswerTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so each keystroke saves the full text and posts an event.
			setSelectItem(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

}
