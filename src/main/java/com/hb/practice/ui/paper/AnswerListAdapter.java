/*
 * Draws one numbered cell per quiz item for an answer sheet, and reuses cells through a view
 * holder. The holder keeps each cell's own text colors and icon background. Every getView call
 * first restores those defaults. It then applies one of two looks, chosen by showAnswerIcon: a
 * correct or error icon taken from the result state, or a checked mark on items that have an
 * answer. setIsShowAnswerIcon switches between the two looks and redraws the list.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.practice.R;
import com.hb.practice.net.model.exam.QuizModel;

import java.util.List;

public class AnswerListAdapter extends BaseListAdapter<QuizModel> implements View.OnClickListener {

	/**
	 * False makes getView draw the result icons; true makes it only check answered items.
	 */
	private boolean showAnswerIcon = false;
	//题目列表答案图标
	private boolean clickable = true;
	//是否能点击，默认能

	public AnswerListAdapter(Context context) {
		super(context);
	}
	//点击状态true 或是 false 

	public AnswerListAdapter(Context mContext,boolean clickable) {
		super(mContext);
		this.clickable = clickable;
	}
	/**
	 * The list passed in is not stored or shown.
	 */
	@Override
	public void addDataToFooter(List<QuizModel> list) {
	}

	@Override
	public void addDataToHeader(List<QuizModel> list) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.practice_answer_item, null);
			holder = new AnswerViewHolder();
			holder.sequenceText = (CheckedTextView) convertView.findViewById(R.id.ct_sequence);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.ct_sequence_iv);
			// Read once per inflated cell so that a recycled cell can be put back to its first
			// look.
			holder.defaultTextColors = holder.sequenceText.getTextColors();
			holder.defaultIconBackground = holder.statusIcon.getBackground();
			if(!clickable){
				convertView.setOnClickListener(this);
			}
			convertView.setTag(holder);
		} else {
			holder = (AnswerViewHolder) convertView.getTag();
		}
		QuizModel question = (QuizModel) getItem(position);
		// Labels are 1-based, so position 0 shows "1".
		holder.sequenceText.setText(String.valueOf(position + 1));
		int resultStatus = question.getAnswersResultState();
		boolean hasAnswer = question.isAnwerHistory();
		// The reset is needed because a recycled convertView may still carry the previous item's
		// icon, white text or checked state.
		holder.statusIcon.setBackgroundDrawable(holder.defaultIconBackground);
		holder.sequenceText.setTextColor(holder.defaultTextColors);
		holder.sequenceText.setChecked(false);
		// When answer icons are off, state 1 shows the correct icon and 2 the error icon, both
		// with white text; other states keep the default look.
		if(showAnswerIcon == false){
			switch (question.getAnswersResultState()) {
			case 1:
				holder.statusIcon.setBackgroundResource(R.drawable.practice_correct_icon);
				holder.sequenceText.setTextColor(context.getResources().getColor(R.color.white));
				break;

			case 2:
				holder.statusIcon.setBackgroundResource(R.drawable.practice_error_icon);
				holder.sequenceText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}else{
			// Recycled cells are reset above, so only this item's check is shown.
			if(hasAnswer){
				holder.sequenceText.setChecked(true);
			}
		}

		return convertView;
	}

	public void setIsShowAnswerIcon(boolean showAnswerIcon){
		this.showAnswerIcon = showAnswerIcon;
		// Redraws every visible cell in the new mode.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Stored in the cell's tag, so findViewById runs only when a cell is first inflated.
	 */
	protected static class AnswerViewHolder {
		private CheckedTextView sequenceText;
		ImageView statusIcon;
		//答案图标 
		ColorStateList defaultTextColors;
		Drawable defaultIconBackground;
	}

	@Override
	public void onClick(View v) {
	}

}
