/*
 * Adapter for the player's courseware picker. Each row shows a courseware name, and the row at the
 * play index is checked. The play index is set by the caller or by tapping a row: onClick stores
 * the tapped position and then notifies the CourseWareItemListener. getItemViewWidth sizes the
 * list to its widest name. Rows and data come through BaseListAdapter's inflater, dataList and
 * getData.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.CourseWareModel;

import java.util.List;

/**
 * 视频播放器选课件适配器
 */
public class CourseWareComboAdapter extends BaseListAdapter<CourseWareModel> implements View.OnClickListener{
	
	private int playIndex = 0;
	protected class CourseWareViewHolder{
		int position;
		CheckedTextView textView;
	}
	
	public interface CourseWareItemListener{
		public void onListItemClick(View view, int position);
	}
	
	public CourseWareComboAdapter(Context context) {
		super(context);
	}

	public void setPlayIndex(int playIndex){
		this.playIndex = playIndex;
	}
	
	/**
	 * Clamps an out-of-range index to 0. With three items, a stored 5 or -1 reads as 0, and an
	 * empty list also yields 0.
	 */
	public int getPlayIndex(){
		int result = playIndex;
		if(result >= dataList.size() || result < 0){
			result = 0;
		}
		return result;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseWareViewHolder holder = null;
		// Any exception while binding, such as a position past the end of the list, is printed,
		// and the row is returned in whatever state it reached.
		try {
			if(convertView != null){
				holder = (CourseWareViewHolder) convertView.getTag();
			}else{
				convertView = inflater.inflate(R.layout.player_combobox_item, null);
				holder = new CourseWareViewHolder();
				convertView.setTag(holder);
				holder.textView = (CheckedTextView) convertView.findViewById(R.id.chkContent);
				convertView.setOnClickListener(this);
			}
			final CourseWareModel item = dataList.get(position);
			holder.position = position;
			holder.textView.setText(item.getCoursewareName());
			if(getPlayIndex() == position){
				holder.textView.setChecked(true);
			}else{
				holder.textView.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * The pixel width is the row and text paddings plus the widest measured name. An unattached
	 * row is inflated only to supply those paddings and the text paint.
	 */
	public int getItemViewWidth(){
		final View convertView = inflater.inflate(R.layout.player_combobox_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.chkContent);
		float itemWidth = textView.getPaddingLeft()+textView.getPaddingRight();
		itemWidth += convertView.getPaddingLeft() + convertView.getPaddingRight();
		float textWidth = 0f;
		TextPaint paint = textView.getPaint();
		for(CourseWareModel model:getData()){
			float tmp = paint.measureText(model.getCoursewareName(), 0, model.getCoursewareName().length());
			if(tmp > textWidth){
				textWidth = tmp;
			}
		}
		itemWidth += textWidth;
		
		return (int) itemWidth;
	}

	private CourseWareItemListener listener;
	
	public void setOnClickListener(CourseWareItemListener listener){
		this.listener = listener;
	}
	/**
	 * The index is stored before the listener runs, but nothing here refreshes the rows, so the
	 * checked mark moves on the next bind.
	 */
	@Override
	public void onClick(View view) {
		CourseWareViewHolder holder = (CourseWareViewHolder) view.getTag();
		int index = holder.position;
		this.setPlayIndex(index);
		if(listener != null){
			listener.onListItemClick(view, index);
		}
	}

	@Override
	public void addDataToHeader(List<CourseWareModel> list) {

	}

	@Override
	public void addDataToFooter(List<CourseWareModel> list) {

	}
}
