/*
 * Shows a grouped question: a shared stem text above a child view chosen by the item's subtype,
 * with a drag handle that resizes the stem. setQuestionContentItemModel sets the stem text, builds
 * the matching child and adds it to parentChildLayout. After 200 ms it caps the stem height at a
 * fraction of this view's height. After that, vertical drags on the handle grow or shrink the stem
 * within a clamped range.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hb.practice.PracticeExamManager;
import com.hb.practice.R;
import com.hb.practice.net.model.exam.QuestionModel;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.widget.QuestionTextView;

public class QuestionParentChildView extends RelativeLayout {

	private RelativeLayout parentChildLayout;
	private QuestionTextView questionText;
	private QuizModel answer;
	private QuestionModel question;
	private View handleView;
	private boolean editable;
	/**
	 * For example, with a view 1000 px high the delayed step caps the stem at 400 px.
	 */
	private float maxHeightRatio = 0.4f;//统计最大高度百分比

	public QuestionParentChildView(Context context) {
		super(context);
		initView(context);
	}

	public QuestionParentChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuestionParentChildView (Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		// Inflated with this as the root, so the views found below are children of this layout.
		LayoutInflater.from(context).inflate(R.layout.practice_quiz_parentchild, this);
		this.parentChildLayout = ((RelativeLayout) findViewById(R.id.layout_parent_child));
		questionText = ((QuestionTextView) findViewById(R.id.tv_question));
		this.handleView = findViewById(R.id.btn_handle);
		handleView.setOnTouchListener(new DragHandleListener());
	}

	private void addChildView(View childView){
		// The child fills parentChildLayout and is padded at the bottom by paper_paddingbottom.
		childView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		childView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.paper_paddingbottom));
		this.parentChildLayout.addView(childView);
	}

	public QuizModel getAnswer() {
		return answer;
	}

	public void setQuestionContentItemModel(final QuestionModel item, boolean editable, boolean resultRightOrWrong) {
		// Child views are built with the manager's context, not with this view's context.
		Context ctx = PracticeExamManager.getInstance().getContext();
		this.question = item;
		this.answer = item.getAnswerQuestionDtos();
		String groupTitle = answer.getRelationExamMotifTopic();
		questionText.setText(groupTitle);
		questionText.setText(item.getAnswerQuestionDtos().getRelationExamMotifTopic());
		this.editable = editable;
		// Subtypes 11 to 15 map to true/false, single choice, multiple choice, fill-in-the-blank
		// and subjective views. Any other value adds no child. Nothing is removed from
		// parentChildLayout here, so each call adds another child.
		switch (item.getSubType()) {
		case 11:
			QuestionTrueFalseView trueFalseView = new QuestionTrueFalseView(ctx);
			trueFalseView.setQuestionContentItemModel(item, this.editable, resultRightOrWrong);
			this.addChildView(trueFalseView);
			break;
		case 12:
			QuestionSingleChoiceView singleChoiceView = new QuestionSingleChoiceView(ctx);
			singleChoiceView.setQuestionContentItemModel(item, this.editable, resultRightOrWrong);
			this.addChildView(singleChoiceView);
			break;
		case 13:
			QuestionMultipleChoiceView multipleChoiceView = new QuestionMultipleChoiceView(ctx);
			multipleChoiceView.setQuestionContentItemModel(item, this.editable, resultRightOrWrong);
			this.addChildView(multipleChoiceView);
			break;
		case 14:
			QuestionFillBlankView fillBlankView = new QuestionFillBlankView(ctx);
			fillBlankView.setQuestionContentItemModel(item, this.editable, resultRightOrWrong);
			this.addChildView(fillBlankView);
			break;
		case 15:
			QuestionSubjectiveView subjectiveView = new QuestionSubjectiveView(ctx);
			subjectiveView.setQuestionContentItemModel(item, this.editable, resultRightOrWrong);
			this.addChildView(subjectiveView);
			break;
		}

		/*异步调整 题干选中范围*/
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The step runs late so that getHeight and getMeasuredHeight hold laid-out values.
				// For example, a height of 1000 with a measured stem of 600 gives 400, while a 300
				// px stem stays 300.
				int maxForceHeight = (int) (getHeight() * maxHeightRatio);
				int selectedHeight = questionText.getMeasuredHeight();
				selectedHeight = selectedHeight > maxForceHeight ? maxForceHeight : selectedHeight;
				RelativeLayout.LayoutParams layoutParams = (LayoutParams) questionText.getLayoutParams();
				layoutParams.height = selectedHeight;
				questionText.setLayoutParams(layoutParams);
			}
		}, 200);
	}

	/**
	 * Tracks the last raw touch position so that each MOVE applies only the distance moved since
	 * the previous event.
	 */
	private class DragHandleListener implements OnTouchListener{
		private float lastRawX,lastRawY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:{
				//从当前位置移动到MOVE位置时，X轴方向需要移动的距离
				float moveX = event.getRawX() - lastRawX;
				float moveY = event.getRawY() - lastRawY;

				RelativeLayout.LayoutParams layoutParams = (LayoutParams) questionText.getLayoutParams();
				int maxHeight;
				int minHeight;
				int selectedHeight = questionText.getHeight();
				// The sizes are read on the first MOVE and cached, with 0 meaning not yet read. If
				// getHeight still gives 0, it is read again on the next move.
				if(parentHeight == 0)
					parentHeight = getHeight();
				if(handleHeight == 0)
					handleHeight = handleView.getHeight();
				if(bottomPadding == 0)
					bottomPadding = (int) getResources().getDimension(R.dimen.paper_paddingbottom) * 4;
				if(minGap == 0)
					minGap = 15;

				// For example, with parentHeight 1000, handleHeight 40 and a 20 px padding
				// dimension, bottomPadding is 80. The stem is then clamped to between 55 and 880
				// px.
				selectedHeight = (int) (selectedHeight + moveY);
				minHeight = handleHeight + minGap;
				maxHeight = parentHeight - handleHeight - bottomPadding;
				if( selectedHeight < minHeight )
					selectedHeight = minHeight;
				if( selectedHeight > maxHeight)
					selectedHeight = maxHeight;
				// Updating the last position here makes the next delta count from this event, not
				// from DOWN.
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();		
				layoutParams.height = selectedHeight;
				questionText.setLayoutParams(layoutParams);
			}
			break;
			}
			// Returns true for every action, so the handle keeps getting MOVE events after DOWN.
			return true;
		}

		private int parentHeight;
		private int handleHeight;
		private int bottomPadding;
		private int minGap;
	}

}
