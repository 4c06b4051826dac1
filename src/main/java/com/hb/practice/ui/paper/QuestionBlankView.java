/*
 * Renders a fill-in-the-blank question whose blanks are "＿＿＿" markers inside the topic text. The
 * user's answers live in the quiz's user passage as one string with "$$" between blanks. getText
 * splits that string, and setBlankText writes one slot back with the same separator. renderText
 * turns each marker into a link that shows the current answer. In editable mode, tapping a link
 * opens an input dialog. Confirming it stores the value, redraws the text and submits every blank
 * through submitAnswers, which posts the question on the EventBus. setQuestionContentItemModel
 * must be called first, since every other step reads the quiz and topic it sets.
 */
package com.hb.practice.ui.paper;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.common.android.logging.DensityUtils;
import com.hb.common.android.view.widget.QuestionTextView;
import com.hb.practice.R;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * 填空题的试题内容视图
 * 
 */
public class QuestionBlankView extends RelativeLayout implements View.OnClickListener {
	private ArrayList<View> inputViews = new ArrayList<View>();
	private HashMap<Integer, String> answers = new HashMap<Integer, String>();

	private Context context;
	private QuestionTextView questionText;
	private LinearLayout layoutQuiz;

	private QuestionModel question;
	private QuizModel quiz;
	private boolean editable;
	private String topic;

	public QuestionBlankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuestionBlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionBlankView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The number of "＿＿＿" markers in the topic. It bounds submitAnswers, so the passage must split
	 * into at least this many parts.
	 */
	private int blankCount = 0;

	/**
	 * One answer per blank is read from the stored passage, so blanks restored from earlier
	 * answers are kept. An unfilled blank is submitted as an empty string.
	 */
	private void submitAnswers() {
		List<String> ans = new ArrayList<String>();
		String[] wbs = getText();
		for (int i = 0; i < blankCount; i++) {
			// Reads from the passage rather than the answers map, so every blank is sent even if
			// it was never edited in this session.
			ans.add(wbs[i].trim());
		}
		quiz.setAnwerHistory(true);
		quiz.setAnswersResult(ans);
		EventBus.getDefault().post(question, ".PRACTISE_QUESTION_ANSWER_CHANGE");
	}

	private void setBlankText(int index, String value) {
		String[] wbs = getText();
		// Only the slot at index changes. For example, the passage "a$$$$c" splits into
		// ["a","","c"], and index 1 with value "b" stores "a$$b$$c".
		wbs[index] = value.trim();

		quiz.setUserPassage(StringUtils.mergeString(wbs, "$$"));
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_fillblank_com, this);
		layoutQuiz = (LinearLayout) findViewById(R.id.layout_quiz);
		questionText = (QuestionTextView) findViewById(R.id.tv_question);
	}

	private void renderText(String str) {
		// Gets the start offset of each blank marker in the topic; the i-th marker shows the i-th
		// passage slot.
		int[] ids = StringUtils.getRepeatIndexs(str, "＿＿＿");
		String[] wbs = getText();

		StringBuffer buffer = new StringBuffer();
		int pos = 0;
		for (int i = 0; i < ids.length; i++) {
			String data = wbs[i];
			if (data == null) {
				data = "";
			}

			// A blank or whitespace-only answer is shown as the marker itself, so the link stays
			// visible and can be tapped.
			if (data.trim().equals("") || data.trim().equals(" ")) {
				data = "＿＿＿";
			}

			int pi = ids[i];
			buffer.append(str.substring(pos, pi));
			// The anchor's href is the marker's character offset in the topic, and its text is the
			// current answer.
			buffer.append("<a href=" + pi + " >" + data + "</a>");

			// Skips past the marker so the next substring starts after it. For example, "A＿＿＿B"
			// with answers ["x"] gives "A<a href=1 >x</a>B".
			pos = pi + "＿＿＿".length();
		}
		buffer.append(str.substring(pos));

		questionText.setText(buffer.toString());

		// The link listener is set only in editable mode, so read-only questions cannot open the
		// dialog.
		if (editable) {
			questionText.setOnClickListener(new QuestionTextView.OnLinkClickListener() {

				@Override
				public void onClickHref(String current, int position) {
					String[] wbs = getText();
					String cur = wbs[position];
					// Passes the raw topic, not the rendered HTML, so the confirm button can
					// render again from the original markers.
					showBlankDialog(topic, position, cur);
				}
			});
		}

		questionText.setText(buffer.toString());
	}

	private void showBlankDialog(final String passage, final int index, String input) {

		View view = LayoutInflater.from(context).inflate(R.layout.practice_dlg_blank_input, null);
		final EditText editText = (EditText) view.findViewById(R.id.et_value);
		// The stored answer goes through Html.fromHtml. The cursor is moved to the end only when
		// there is visible text.
		editText.setText(Html.fromHtml(input));
		if (input.length() > 0 && !input.trim().equals("") && !input.trim().equals(" ")) {
			editText.setSelection(editText.getText().toString().length());
		}

		final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_sure:
					String value = editText.getText().toString().trim();
					// ASCII commas are replaced with full-width commas before the value is stored.
					value = value.replace(",", "，");
					setBlankText(index, value);
					questionText.setText("");
					// Redraws from the updated passage so the new answer appears in place of the
					// marker.
					renderText(passage);

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					answers.put(index, value);
					// Runs after the passage is updated, so the submitted list already holds the
					// new value.
					submitAnswers();
					break;
				default:
					break;
				}
			}
		};
		view.findViewById(R.id.btn_sure).setOnClickListener(click);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Sets the width to 75% of the first value from getScreenPixels. This is applied after
		// show(), once the dialog's window exists.
		int w1 = (int) (DensityUtils.getScreenPixels(context)[0] * 0.75);
		lp.width = w1;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);

	}

	private void restoreAnswers(List<String> ans) {
		int size = ans.size();
		if (size > 0) {
			// Pads the passage to the blank count with empty strings. For example, answers
			// ["a","b"] with three blanks give ["a","b",""]. An empty list leaves the passage
			// unchanged, but the text is still redrawn.
			String[] str = new String[Math.max(size, blankCount)];
			for (int i = 0; i < str.length; i++) {
				str[i] = i < size ? ans.get(i) : "";
			}
			quiz.setUserPassage(StringUtils.mergeString(str, "$$"));
		}
		renderText(topic);
	}

	private String[] getText() {
		String str = quiz.getUserPassage();
		// Splits the passage on "$$". With no separator, the whole string becomes the only
		// element, so "" gives [""] and "x$$y" gives ["x","y"].
		int[] ids = StringUtils.getRepeatIndexs(str, "$$");
		String[] wbs = new String[ids.length + 1];

		if (ids.length == 0) {// 无答案
			wbs[0] = str;
		} else {
			int pos = 0;
			for (int i = 0; i < ids.length; i++) {
				int pi = ids[i];
				wbs[i] = str.substring(pos, pi);
				pos = pi + "$$".length();
			}
			wbs[ids.length] = str.substring(pos);
		}
		return wbs;
	}

	public QuizModel getAnswer() {
		return quiz;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 设置填空题目内容视图
	 */
	public void setQuestionContentItemModel(QuestionModel m, boolean e, boolean showAnalysis) {
		question = m;
		quiz = question.getAnswerQuestionDtos();
		topic = quiz.getTopic();
		editable = e;

		String s = topic;
		blankCount = StringUtils.getRepeatCount(s, "＿＿＿");

		// Resets the passage when it holds fewer slots than the topic has blanks, so index lookups
		// stay in range.
		if (getText().length < blankCount) {
			quiz.initUserPassage(blankCount, "$$");
		}

		renderText(s);

		// In read-only mode, the answer panel is added and the blanks are filled from the correct
		// answers. Note that this writes those answers into the user passage.
		if (!editable) {
			LinearLayout view = PaperAnswers.getPaperAnswerView(context, quiz, 14, quiz.getDescription(), showAnalysis);
			layoutQuiz.addView(view);
			restoreAnswers(quiz.getCorrectAnswer());
		} else {
			restoreAnswers(quiz.getAnswersResult());
		}
	}
}
