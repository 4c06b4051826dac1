/*
 * A fragment page that shows one question of a paper. setTarget must be called before the view is
 * created. onCreateView then inflates the layout and calls refreshSummary. refreshSummary builds
 * the section header and, through createQuestionView, adds the question view for the question's
 * type. The total question count is static and shared by every page, and only the page targeted
 * with index 0 sets it.
 */
package com.hb.paper.ui.paper;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.ui.BaseFragment;
import com.hb.paper.util.ScoreUtils;

public class PaperQuestionFragment extends BaseFragment {
	private TextView summaryText;
	private TextView numberText;
	/**
	 * Indexed by bigIndex + 1, so "零" sits at slot 0 and section 0 reads "一".
	 */
	private String[] chineseNumbers = { "零", "一", "二", "三", "四", "五", "六", "七", "八",
		"九", "十", "十一", "十二", "十三" };
	private QuestionModel question;
	private int index;
	/**
	 * Static, so pages targeted with other indexes show the total recorded by the index-0 page.
	 */
	private static int totalQuestionCount;
	private boolean isSubmitted;
	private boolean showAnswer;
	private QuizModel quizModel;
	private RelativeLayout summaryLayout;
	private RelativeLayout containerLayout;

	private void refresh() {
		refreshSummary();
	}

	private void findViews(View view) {
		containerLayout = (RelativeLayout) view
				.findViewById(R.id.layout_container);
		summaryLayout = (RelativeLayout) view
				.findViewById(R.id.layout_exam_summary);
		numberText = (TextView) view.findViewById(R.id.tv_NO);
		summaryText = (TextView) view.findViewById(R.id.tv_examsummary);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_paperquestion, null);
		findViews(view);
		refresh();
		return view;
	}

	@Override
	protected void onMessageResult(int interfaceId, Object result) {
		switch (interfaceId) {
			default:
				break;
		}
	}

	@Override
	public void onSelectedFragment(boolean selected) {
	}

	/**
	 * 刷新卷头
	 */
	private void refreshSummary() {
		// Without a question from setTarget the page stays blank: no header text and no question
		// view.
		if (quizModel == null || question == null) {
			return;
		}
		if (!isSubmitted) {
			switch (quizModel.getAnswersResultState()) {
				default:
					break;
			}
		}
		// createQuestionView runs inside this argument list. It adds the question view to the
		// container and returns the type label for the header; for example, type 2 yields "单选".
		String text = getString(R.string.paper_big_title_one,
				chineseNumbers[question.getBigIndex() + 1], createQuestionView(),
				question.getCount(), ScoreUtils.getProgressText(question.getScore()));
		summaryText.setText(text);
		// The position is 1-based: index 4 shows as 5, next to the shared total.
		String no = getString(R.string.exam_no, (index + 1), "" + totalQuestionCount);
		numberText.setText(Html.fromHtml(no));
	}

	/**
	 * The new view fills the container below view_line_v3.
	 */
	private void addQuestionView(View v) {
		RelativeLayout.LayoutParams lpn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpn.addRule(RelativeLayout.BELOW, R.id.view_line_v3);
		v.setLayoutParams(lpn);
		containerLayout.addView(v);
	}
	/**
	 * Types 1 to 6 each get their own question view, which receives the submitted and show-answer
	 * flags. Any other type, or a null question, adds nothing and returns "".
	 */
	private String createQuestionView() {
		String result = "";
		if (question != null) {
			switch (question.getType()) {
				case 1:
					result = "判断";
					QuestionTrueFalseView view = new QuestionTrueFalseView(
							getActivity());
					view.setQuestionContentItemModel(question, isSubmitted, showAnswer);
					addQuestionView(view);
					break;
				case 2:
					result = "单选";
					QuestionSingleChoiceView view2 = new QuestionSingleChoiceView(
							getActivity());
					view2.setQuestionContentItemModel(question, isSubmitted, showAnswer);
					addQuestionView(view2);
					break;
				case 3:
					result = "多选";
					QuestionMultipleChoiceView view3 = new QuestionMultipleChoiceView(
							getActivity());
					view3.setQuestionContentItemModel(question, isSubmitted, showAnswer);
					addQuestionView(view3);
					break;
				case 4:
					result = "填空";
					QuestionFillBlankView view4 = new QuestionFillBlankView(
							getActivity());
					view4.setQuestionContentItemModel(question, isSubmitted, showAnswer);
					addQuestionView(view4);
					break;
				case 5:
					result = "简答题";
					QuestionSubjectiveView view5 = new QuestionSubjectiveView(
							getActivity());
					view5.setQuestionContentItemModel(question, isSubmitted, showAnswer);
					addQuestionView(view5);
					break;
				case 6:
					result = "综合";
					QuestionParentChildView view6 = new QuestionParentChildView(
							getActivity());
					view6.setQuestionContentItemModel(question, isSubmitted, showAnswer);
					addQuestionView(view6);

					break;
			}
		}
		return result;
	}

	/**
	 * Stores the question and takes its answer model for refreshSummary. With index 0 it also
	 * records the paper-wide total in the static count.
	 */
	public void setTarget(QuestionModel question, boolean isSubmitted,
						  boolean showAnswer, int index) {
		this.question = question;
		if (question != null) {
			this.quizModel = question.getAnswerQuestionDtos();
			if (index == 0 && question != null) {
				totalQuestionCount = question.getTotalCount();
			}
		}

		this.isSubmitted = isSubmitted;
		this.showAnswer = showAnswer;
		this.index = index;
	}
}
