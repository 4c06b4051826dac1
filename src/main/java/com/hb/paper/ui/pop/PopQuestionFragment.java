/*
 * Hosts one question on a pager page: it inflates the shared question layout, hides the summary
 * bar and divider, and adds a true/false, single-choice or multiple-choice view chosen by the quiz
 * type. setTarget must be called before the fragment creates its view, because onCreateView builds
 * the question view from the stored model.
 */
package com.hb.paper.ui.pop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuestionModel;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.ui.BaseFragment;

public class PopQuestionFragment extends BaseFragment {

	private RelativeLayout container;

	private RelativeLayout summaryLayout;

	private View lineView;

	private QuestionModel question;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		final View rootView = mInflater.inflate(R.layout.fg_paperquestion, null);
		//绑定视图
		bindViews(rootView);
		//初始化问题
		initContent();
		return rootView;
	}

	private void initContent() {
		addQuestionView();
	}

	private void bindViews(View rootView) {
		/**
		 * 初始化总布局
		 */
		container = (RelativeLayout) rootView.findViewById(R.id.layout_container);
		summaryLayout = (RelativeLayout) rootView.findViewById(R.id.layout_exam_summary);
		lineView = rootView.findViewById(R.id.view_line_v3);
		summaryLayout.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}

	/**
	 * Picks the view by question type: 1 is true/false, 2 single choice, 3 multiple choice, and
	 * any other type adds nothing. Returns the matching label or null; a question with no quiz
	 * model gets an empty QuizModel.
	 */
	private String addQuestionView() {
		// 在布局文件中添加改问题内容
		String title = null;
		QuestionModel questionModel = question;
		QuizModel quizModel = null;
		if (questionModel != null) {
			quizModel = questionModel.getAnswerQuestionDtos();
			if (quizModel == null) {
				quizModel = new QuizModel();
			}
		}
		// A null question leaves quizModel null, so no question view is added.
		if (quizModel == null) {
			return title;
		}
		switch (quizModel.getQuestionType()) {
		// 判断
		case 1:
			title = "判断";
			PopQuestionTrueFalseView trueFalseView = new PopQuestionTrueFalseView(getActivity());
			trueFalseView.setQuestionContentItemModel(question);
			addViewToContainer(trueFalseView);
			break;
		// 单选
		case 2:
			title = "单选";
			PopQuestionSingleChoiceView popQuestionSingleChoiceView = new PopQuestionSingleChoiceView(getActivity());
			popQuestionSingleChoiceView.setQuestionContentItemModel(question);
			addViewToContainer(popQuestionSingleChoiceView);
			break;
		// 多选
		case 3:
			title = "多选";
			PopQuestionMultipleChoiceView multipleChoiceView = new PopQuestionMultipleChoiceView(
					getActivity());
			multipleChoiceView.setQuestionContentItemModel(question);
			addViewToContainer(multipleChoiceView);
			break;
		default:
			break;
		}

		return title;
	}

	private void addViewToContainer(View v) {
		// Stretches the view to fill the container and positions it below the divider line.
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		containerLp.addRule(RelativeLayout.BELOW, R.id.view_line_v3);
		v.setLayoutParams(containerLp);
		container.addView(v);
	}

	@Override
	public void onSelectedFragment(boolean selected) {

	}

	@Override
	protected void onMessageResult(int what, Object obj) {
		switch (what) {
		default:
			break;
		}

	}

	public void setTarget(QuestionModel target) {
		// Only stores the model, so it has effect only if called before onCreateView.
		this.question = target;
	}

}
