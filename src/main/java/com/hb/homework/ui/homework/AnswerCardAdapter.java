/*
 * Renders a numbered answer card with one cell per QuizModel, reusing inflated cells through a
 * ViewHolder kept in each view's tag. Every cell shows its 1-based position. By default the cell's
 * icon reflects the item's result state with white text. After setIsShowAnswerIcon(true), the icon
 * and checked state instead show only whether the item has been answered. Switching modes redraws
 * the whole list.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.homework.R;
import com.hb.homework.net.model.exam.QuizModel;

import java.util.List;

/**
 * 答题卡适配器
 */
public class AnswerCardAdapter extends BaseListAdapter<QuizModel> implements View.OnClickListener {
	/**
	 * Picks the rendering mode read in getView: false draws result-state icons, true draws
	 * answered/unanswered marks.
	 */
	private boolean showAnswerIcon = false;
	/**
	 * Only read when a cell is first inflated, so changing it later does not affect cells that
	 * already exist.
	 */
	private boolean selectable = true;

	public AnswerCardAdapter(Context context) {
		super(context);
	}

	public AnswerCardAdapter(Context context, boolean canSelect) {
		super(context);
		this.selectable = canSelect;
	}
	
	@Override
	public void addDataToHeader(List<QuizModel> data) {

	}

	@Override
	public void addDataToFooter(List<QuizModel> data) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_answer_item, null);
			viewHolder = new ViewHolder();
			viewHolder.sequenceView = (CheckedTextView) convertView
					.findViewById(R.id.ct_sequence);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_sequence_bg);
			if (!selectable) { // selectable is false
				convertView.setOnClickListener(this);
			}
			convertView.setTag(viewHolder);
		} else {
			// Recycled cells already carry their holder, so findViewById runs once per inflated
			// cell rather than once per bind.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		QuizModel quizModel = (QuizModel) getItem(position);
		// Numbering follows list position, e.g. position 0 shows "1" and position 9 shows "10".
		viewHolder.sequenceView.setText(String.valueOf(position + 1));
		int answerState = quizModel.getAnswersResultState();
		boolean isAnswer = quizModel.isAnwerHistory();
		if (!showAnswerIcon) {
			// States 2 and 3 both draw the error icon; a value outside 0–3 matches no case, so a
			// recycled cell keeps the icon and text color of the item it showed before.
			switch (answerState) {
			case 0:
				viewHolder.iconView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.exam_card_unknown));
				viewHolder.sequenceView.setTextColor(context.getResources()
						.getColor(R.color.white));
				break;

			case 1:
				viewHolder.iconView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.exam_card_correct));
				viewHolder.sequenceView.setTextColor(context.getResources()
						.getColor(R.color.white));
				break;

			case 2:
				viewHolder.iconView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.exam_card_error));
				viewHolder.sequenceView.setTextColor(context.getResources()
						.getColor(R.color.white));
				break;

			case 3:
				viewHolder.iconView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.exam_card_error));
				viewHolder.sequenceView.setTextColor(context.getResources()
						.getColor(R.color.white));
				break;
			}
		} else {
			// Answered rows are checked; unanswered rows are unchecked.
			if (isAnswer) {
				viewHolder.iconView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.answer_item_bg_selected));
				viewHolder.sequenceView.setChecked(true);
			} else {
				viewHolder.iconView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.answer_item_bg_normal));
				viewHolder.sequenceView.setChecked(false);
			}
		}
		return convertView;
	}

	protected static class ViewHolder {
		private CheckedTextView sequenceView;
		ImageView iconView;
	}

	/**
	 * Each getView reads showAnswerIcon afresh, so notifying the data change makes every visible
	 * cell redraw in the new mode.
	 */
	public void setIsShowAnswerIcon(boolean isAnswerIcon) {
		this.showAnswerIcon = isAnswerIcon;
		this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}
}
