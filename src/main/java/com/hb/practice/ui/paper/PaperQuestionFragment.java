/*
 * Shows a single exam question inside a fragment. setTarget stores the question model and the
 * editable and analysis flags. onCreateView then inflates the layout, binds the container and
 * builds one question view. The view class is chosen by the question's type code and is added
 * below a divider. setTarget must run before onCreateView: if the question is still null, no
 * question view is added.
 */
package com.hb.practice.ui.paper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.practice.R;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.BaseFragment;

public class PaperQuestionFragment extends BaseFragment {
	/**
	 * Set only by setTarget; it is read when the views are built in onCreateView.
	 */
	private QuestionModel question;
	private QuizModel quiz;
	private RelativeLayout container;
	private boolean editable;

	private void initViews() {
		showQuestion();
	}

	private void bindContainer(View contentView) {
		container = (RelativeLayout) contentView.findViewById(R.id.layout_container);
	}

	private void showQuestion() {
		createQuestionView();
	}

	private void addToContainer(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The question view fills the container and sits below the view_line_v3 divider.
		params.addRule(RelativeLayout.BELOW, R.id.view_line_v3);
		view.setLayoutParams(params);
		container.addView(view);
	}

	private boolean showAnalysis;

	/**
	 * 根据试题类型创建试题视图
	 * 
	 * @return Type Title
	 */
	private String createQuestionView() {
		// Stays empty when the question is null or its type is unknown; showQuestion ignores the
		// returned title anyway.
		String ret = "";
		if (question != null) {
			int qt = question.getType();
			// Type codes 1 to 6 map to true/false, single choice, multiple choice, fill-in, short
			// answer and composite views. Any other code adds nothing to the container.
			switch (qt) {
			case 1: {
				ret = "判断";
				QuestionTrueFalseView qtf = new QuestionTrueFalseView(getActivity());
				// Each branch passes the same question and flags; the chosen view reads its answer
				// data from the question itself.
				qtf.setQuestionContentItemModel(question, editable, showAnalysis);
				addToContainer(qtf);
				break;
			}
			case 2: {
				ret = "单选";
				QuestionSingleChoiceView qscv = new QuestionSingleChoiceView(getActivity());
				qscv.setQuestionContentItemModel(question, editable, showAnalysis);
				addToContainer(qscv);
				break;
			}
			case 3: {
				ret = "多选";
				QuestionMultipleChoiceView qmcv = new QuestionMultipleChoiceView(getActivity());
				qmcv.setQuestionContentItemModel(question, editable, showAnalysis);
				addToContainer(qmcv);
				break;
			}
			case 4: {
				ret = "填空";
				QuestionFillBlankView qfbv = new QuestionFillBlankView(getActivity());
				qfbv.setQuestionContentItemModel(question, editable, showAnalysis);
				addToContainer(qfbv);
				break;
			}
			case 5: {
				ret = "简答题";
				QuestionSubjectiveView qblv = new QuestionSubjectiveView(getActivity());
				qblv.setQuestionContentItemModel(question, editable, showAnalysis);
				addToContainer(qblv);
				break;
			}
			case 6: {
				ret = "综合";
				QuestionParentChildView qpcv = new QuestionParentChildView(getActivity());
				qpcv.setQuestionContentItemModel(question, editable, showAnalysis);
				addToContainer(qpcv);
				break;
			}
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	protected void handleResult(int sequence, Object result) {
		switch (sequence) {
		default:
			break;
		}
	}

	@Override
	public void onSelectedFragment(boolean selected) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.practice_fg_paperquestion, null);
		bindContainer(contentView);
		// bindContainer must run before initViews, because addToContainer adds into the container
		// field.
		initViews();
		return contentView;
	}

	/**
	 * Call before the fragment's view is created. The quiz is taken from the question's answer
	 * data only when a question is given; otherwise the previous quiz is kept.
	 */
	public void setTarget(QuestionModel qm, boolean e, boolean showAnalysis) {
		question = qm;
		if (question != null) {
			quiz = question.getAnswerQuestionDtos();
		}
		editable = e;
		this.showAnalysis = showAnalysis;
	}
}
