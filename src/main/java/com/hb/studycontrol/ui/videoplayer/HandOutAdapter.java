/*
 * Adapter for the player's handout list. Each row shows a HandOutModel's time point as hh:mm:ss
 * and its sheet text, both passed through Html.fromHtml, and the row at the play index is checked.
 * Tapping a row stores its position as the play index and then notifies the HandOutItemListener.
 * getItemViewWidth needs the fragment supplied through setFragment, because it loads an arrow
 * drawable from that fragment's resources to add its width.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

import java.util.List;

/**
 * 视频播放器讲义适配器
 */
public class HandOutAdapter extends BaseListAdapter<HandOutModel> implements View.OnClickListener{
	
	private int playIndex = 0;
	protected class HandOutViewHolder{
		int position;
		CheckedTextView timeView;
		CheckedTextView discView;
	}
	
	public interface HandOutItemListener{
		public void onListItemClick(View view, int position);
	}
	
	public HandOutAdapter(Context context) {
		super(context);
	}

	public void setPlayIndex(int playIndex){
		this.playIndex = playIndex;
	}
	
	/**
	 * Out-of-range indexes, and any index on an empty list, read as 0.
	 */
	public int getPlayIndex(){
		int result = playIndex;
		if(result >= dataList.size() || result < 0){
			result = 0;
		}
		return result;
	}
	
	/**
	 * Read only by getItemViewWidth, so setFragment must be called before that method.
	 */
	private StudyViewBaseFragment fragment;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HandOutViewHolder holder = null;
		try {
			if(convertView != null){
				holder = (HandOutViewHolder) convertView.getTag();
			}else{
				convertView = inflater.inflate(R.layout.player_handout_combobox_item, null);
				holder = new HandOutViewHolder();
				convertView.setTag(holder);
				holder.timeView = (CheckedTextView) convertView.findViewById(R.id.tv_handout_time);
				holder.discView = (CheckedTextView) convertView.findViewById(R.id.tv_handout_disc);
				convertView.setOnClickListener(this);
			}
			final HandOutModel item = dataList.get(position);
			holder.position = position;
			// Time points always include hours, so 75 seconds reads 00:01:15.
			int sec = item.getTimePoint();
			String time = String.format("%02d:%02d:%02d", 
					sec/3600, (sec%3600)/60, sec%60); 
			holder.timeView.setText(Html.fromHtml(time));
			holder.discView.setText(Html.fromHtml(item.getSheetText()));
			
			// Both text views take the checked state, so the whole row marks the playing entry.
			if(getPlayIndex() == position){
				holder.timeView.setChecked(true);
				holder.discView.setChecked(true);
			}else{
				holder.timeView.setChecked(false);
				holder.discView.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * The width is the sum of four parts. The time column is its paddings plus the width of the
	 * first entry's time, used because the times share the hh:mm:ss shape. The text column is its
	 * paddings plus the widest sheet text. Then come the row paddings and the arrow bitmap's
	 * width. With no data, only paddings and the arrow count. Sheet text is measured as raw
	 * markup, not as rendered HTML.
	 */
	public int getItemViewWidth(){
		final View convertView = inflater.inflate(R.layout.player_handout_combobox_item, null);
		
		CheckedTextView timeTextView = (CheckedTextView) convertView.findViewById(R.id.tv_handout_time);
		CheckedTextView discTextView = (CheckedTextView) convertView.findViewById(R.id.tv_handout_disc);
		float timeWidth = timeTextView.getPaddingLeft()+timeTextView.getPaddingRight();
		float textWidth = 0f;
		TextPaint paint = timeTextView.getPaint();
		if(getData().size() > 0){
			int sec = getData().get(0).getTimePoint();
			String time = String.format("%02d:%02d:%02d", 
					sec/3600, (sec%3600)/60, sec%60); 
			textWidth = paint.measureText(time, 0, time.length());
		}
			
		timeWidth += textWidth;
		
		float contentWidth = discTextView.getPaddingLeft()+discTextView.getPaddingRight();
		textWidth = 0f;
		paint = discTextView.getPaint();
		for(HandOutModel model:getData()){
			float tmp = paint.measureText(model.getSheetText(), 0, model.getSheetText().length());
			if(tmp > textWidth){
				textWidth = tmp;
			}
		}
		
		float totalWidth = contentWidth+timeWidth+textWidth + (convertView.getPaddingLeft()+convertView.getPaddingRight());
		
		// The drawable is decoded on each call only to read its width.
		Bitmap p = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.course_right_direction);
		totalWidth += p.getWidth();
		
		return (int) totalWidth;
	}

	private HandOutItemListener listener;
	
	public void setOnClickListener(HandOutItemListener listener){
		this.listener = listener;
	}
	/**
	 * The tapped row becomes the play index before the listener is notified; the rows themselves
	 * are not refreshed here.
	 */
	@Override
	public void onClick(View view) {
		HandOutViewHolder holder = (HandOutViewHolder) view.getTag();
		int index = holder.position;
		this.setPlayIndex(index);
		if(listener != null){
			listener.onListItemClick(view, index);
		}
	}
	
	public void setFragment(StudyViewBaseFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void addDataToHeader(List<HandOutModel> list) {

	}

	@Override
	public void addDataToFooter(List<HandOutModel> list) {

	}
}
