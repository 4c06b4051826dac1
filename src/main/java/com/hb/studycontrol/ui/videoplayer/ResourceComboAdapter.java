/*
 * Adapter for the player's resource picker. It lists ResourceModel level names and checks the row
 * at the play index. A tap stores that row's index and notifies the ResourceItemListener. Besides
 * the width of the widest row, it estimates the total list height from the measured height of one
 * text view.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.view.BaseListAdapter;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.ResourceModel;

import java.util.List;

/**
 * 视频播放器选资源适配器
 */
public class ResourceComboAdapter extends BaseListAdapter<ResourceModel> implements View.OnClickListener{

	private int playIndex = 0;
	protected class ResourceViewHolder{
		int position;
		CheckedTextView textView;
	}
	
	public interface ResourceItemListener{
		public void onListItemClick(View view, int position);
	}
	
	public ResourceComboAdapter(Context context) {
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder = null;
		try {
			if(convertView != null){
				holder = (ResourceViewHolder) convertView.getTag();
			}else{
				convertView = inflater.inflate(R.layout.player_combobox_item, null);
				holder = new ResourceViewHolder();
				convertView.setTag(holder);
				holder.textView = (CheckedTextView) convertView.findViewById(R.id.chkContent);
				convertView.setOnClickListener(this);
			}
			final ResourceModel item = dataList.get(position);
			holder.position = position;
			holder.textView.setText(item.getResLevelName());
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
	 * Uses the same sum as the other combo adapters: paddings plus the widest level name. The
	 * result is also written to the debug log.
	 */
	public int getItemViewWidth(){
		final View convertView = inflater.inflate(R.layout.player_combobox_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.chkContent);
		float itemWidth = textView.getPaddingLeft()+textView.getPaddingRight();
		itemWidth += convertView.getPaddingLeft() + convertView.getPaddingRight();
		float textWidth = 0f;
		TextPaint paint = textView.getPaint();
		for(ResourceModel model:getData()){
			float tmp = paint.measureText(model.getResLevelName(), 0, model.getResLevelName().length());
			if(tmp > textWidth){
				textWidth = tmp;
			}
		}
		itemWidth += textWidth;
		LogUtils.logDebug("", "calDropDownWidth()>>"+itemWidth);
		return (int) itemWidth;
	}

	/**
	 * The row and text paddings are counted once, and the measured text height is multiplied by
	 * the item count. With a measured height of 40, paddings totalling 10 and 5 items, the result
	 * is 10 + 40 × 5 = 210.
	 */
	public int getListViewHeight(){
		final View convertView = inflater.inflate(R.layout.player_combobox_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.chkContent);
		float itemHeight = textView.getPaddingTop()+textView.getPaddingBottom();
		itemHeight += convertView.getPaddingTop() + convertView.getPaddingBottom();
		float textHeight = getViewHeight(textView);
		
		itemHeight += textHeight*getData().size();
		return (int) itemHeight;
	}
	
	/**
	 * Measures with UNSPECIFIED width and height, so the view reports the size its content wants
	 * with no limit from a parent.
	 */
	public int getViewHeight(View view){
		int specWidth = View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED);
		int specHeight = View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED);
		view.measure(specWidth, specHeight);
		int h = view.getMeasuredHeight();
		view.getMeasuredWidth();
		return h;
	}
	private ResourceItemListener listener;
	
	public void setOnClickListener(ResourceItemListener listener){
		this.listener = listener;
	}
	/**
	 * The holder's position, refreshed on every bind, becomes the new play index before the
	 * listener is notified.
	 */
	@Override
	public void onClick(View view) {
		ResourceViewHolder holder = (ResourceViewHolder) view.getTag();
		int index = holder.position;
		this.setPlayIndex(index);
		if(listener != null){
			listener.onListItemClick(view, index);
		}
	}

	@Override
	public void addDataToHeader(List<ResourceModel> list) {

	}

	@Override
	public void addDataToFooter(List<ResourceModel> list) {

	}
}
