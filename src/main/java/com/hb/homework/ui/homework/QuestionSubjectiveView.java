/*
 * Shows a free-text question as the numbered topic plus one EditText of at least ten lines, built
 * by setQuestionContentItemModel through setOptionView(1). Stored answers from the QuizModel
 * prefill the box. When answerable, every text change replaces the saved answer with the box's
 * full text. The item counts as answered only while that text is non-empty, and each change posts
 * the QuestionModel on the EventBus. When read-only, the box is disabled and an answer panel is
 * always appended.
 */
package com.hb.homework.ui.homework;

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

import com.hb.homework.R;
import com.hb.homework.net.model.exam.QuestionModel;
import com.hb.homework.net.model.exam.QuizModel;
import com.hb.homework.ui.widget.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class QuestionSubjectiveView extends RelativeLayout {
	private QuestionTextView questionText;
	private LinearLayout quizLayout;
	private Context context;

	private QuizModel quizModel;
	private QuestionModel questionModel;
	private boolean answerable;
	private boolean showAnswer;

	/**
	 * Filled in creation order by setOptionView.
	 */
	private ArrayList<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Reused across edits; after each saveAnswer it holds exactly one entry, the box's latest full
	 * text.
	 */
	private ArrayList<String> answers = new ArrayList<String>();

	public QuestionSubjectiveView(Context context) {
		super(context);
		init(context);
	}

	public QuestionSubjectiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuestionSubjectiveView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The index picks which stored answer prefills this box; with one stored answer and index 0,
	 * that answer is shown.
	 */
	private View createEditText(int index) {
		EditText view = (EditText) LayoutInflater.from(getContext()).inflate(
				R.layout.homework_quiz_subjective_edittext_item, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setMinLines(10);
		// A length-limited item puts the minimum length from getPermitAnswerLengthMin into the
		// hint; otherwise a generic prompt is used.
		if (quizModel.isLimitAnswerLength()) {
			view.setHint("请输入不少于"+quizModel.getPermitAnswerLengthMin()+"个汉字！");
		} else {
			view.setHint("请作答...");
		}
		view.setHintTextColor(Color.parseColor("#808080"));
		// There is no null check here, so the QuizModel must already hold an answers list.
		List<String> answersResults = quizModel.getAnswersResult();
		int size = answersResults.size();
		if (size > 0 || index < size) {
			view.setText(answersResults.get(index));
		}
		if (answerable) {
			// The watcher is attached after the prefill, so the initial setText does not save an
			// answer or post an event.
			view.addTextChangedListener(new AnswerTextWatcher(view));
		} else {
			// Each stored answer in turn overwrites the text, so the last one is what stays
			// visible; null or the literal "null" is shown as empty.
			for (int i = 0; i < quizModel.getAnswersResult().size(); i++) {
				String answersResult = quizModel.getAnswersResult().get(i);
				if (answersResult == null | "null".equals(answersResult)) {
					view.setText("");
				} else {
					view.setText(answersResult);
				}
			}
			view.setEnabled(false);
		}
		return view;
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.homework_quiz_fillblank,
				this);
		quizLayout = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	/**
	 * An empty or null text clears the answered flag, so deleting all text turns the item back to
	 * unanswered.
	 */
	private void saveAnswer(String contnet) {
		if (answers != null) {
			answers.clear();
		}
		answers.add(contnet);
		if (contnet == null || contnet.equals("")) {
			// 未作答
			quizModel.setAnwerHistory(false);
		} else {
			// 已作答
			quizModel.setAnwerHistory(true);
		}
		// 保存回答的结果
		quizModel.setAnswersResult(answers);

		// 发消息更新回答状态
		EventBus.getDefault().post(questionModel, ".HOME_WORK_QUESTION_ANSWER_CHANGE");

	}

	class AnswerTextWatcher implements TextWatcher {
		private EditText editText;

		/**
		 * This constructor leaves editText null; the watcher only works with the Editable passed
		 * to afterTextChanged.
		 */
		public AnswerTextWatcher() {

		}

		public AnswerTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so each keystroke saves the whole text and posts an event.
			setSelectItem(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	private void setSelectItem(String contnet) {
		saveAnswer(contnet);
	}

	public QuizModel getAnswer() {
		return null;
	}

	/**
	 * New boxes are added to quizLayout without removing its existing children; editTexts tracks
	 * only this call's boxes.
	 */
	public void setOptionView(int count) {
		editTexts.clear();
		for (int index = 0; index < count; index++) {
			View view = createEditText(index);
			editTexts.add((EditText) view);
			quizLayout.addView(view);
		}
	}

	public void setQuestionContentItemModel(QuestionModel questionModelError,
			boolean isAnswerable, boolean showAnswers) {
		questionModel = questionModelError;
		this.showAnswer = showAnswers;
		this.answerable = isAnswerable;

		quizModel = questionModel.getAnswerQuestionDtos();
		String topic = questionModel.getSeqNum() + quizModel.getTopic();
		questionText.setText(topic);
		// Built after answerable is set, since createEditText uses it to pick between the editable
		// and disabled modes.
		setOptionView(1);
		// 获取题目是否已作答
		if (quizModel.isAnswered()) {
			quizModel.setAnwerHistory(true);
		}

		// 显示答案
		if (!answerable) {
			// Unlike the choice views, the panel is added whenever the view is read-only;
			// showAnswers is only passed along to it.
			quizLayout.addView(PaperAnswerViews.getPaperAnswerView(context, quizModel, 15,
					quizModel.getDescription(), showAnswers));
		}
	}
}
