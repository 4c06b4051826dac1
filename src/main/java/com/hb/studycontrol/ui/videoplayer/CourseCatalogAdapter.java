/*
 * Backs a two-level expandable list in the video player: each ChapterModel is a group, and its
 * courseware list supplies the children. Data enters through setData and is read back through
 * getData, which creates the chapter list on first access so the accessors never see null. The id
 * of the currently playing courseware is kept here. getChildView compares each row against it to
 * colour the playing entry, and setPlayCourseWareId also records which chapter holds that id.
 * Child row clicks pass through this adapter's onClick to a ChildClickListener, and
 * getItemViewWidth estimates the row width the current data needs.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.common.android.logging.DensityUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器课程目录适配器
 */
public class CourseCatalogAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	private Context context;
	/**
	 * Chapters in display order. A group position is an index into this list, and a child position
	 * is an index into that chapter's courseware list.
	 */
	private List<ChapterModel> chapters;
	/** 正在播放的课件ID */
	private String playCourseWareId;
	/**	选中分组位置 */
	private int selectedGroupPosition;
	
	/**
	 * Kept as the view tag so that recycled group rows skip findViewById.
	 */
	private class GroupViewHolder{
		private TextView titleView;
		private ImageView flagView;
		private int groupPosition;
	}
	
	/**
	 * The positions are rewritten on every bind, so onClick reports the row's current place even
	 * after the view has been recycled.
	 */
	private class ChildViewHolder{
		private TextView nameView;
		private TextView timeView;
		private int groupPosition;
		private int childPosition;
	}
	
	public CourseCatalogAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * A non-null list is appended to the chapters already held rather than replacing them; passing
	 * null discards the current chapters and leaves an empty list. Either way the list view is
	 * told to refresh.
	 */
	public void setData(List<ChapterModel> list){
		if(list == null || chapters == null){
			chapters = new ArrayList<ChapterModel>();
		}
		if(list != null){
			chapters.addAll(list);
		}
		this.notifyDataSetChanged();
	}
	
	public List<ChapterModel> getData(){
		if(chapters == null){
			chapters = new ArrayList<ChapterModel>();
		}
		return chapters;
	}
	
	/**
	 * Estimates a pixel width for the longest courseware row. An unattached child row is inflated
	 * only to read its paddings and text paints. For each courseware, the name width and the
	 * formatted duration width are summed with a fixed gap. The largest sum is taken, raised to at
	 * least 100, and both paddings are added. With no data the result is the paddings plus 100.
	 */
	public int getItemViewWidth(){
		float nameMaxWidth = 0f;
		
		final View childConvertView = LayoutInflater.from(context).inflate(R.layout.videoplayer_catalog_childitem, null);
		TextView nameView = (TextView) childConvertView.findViewById(R.id.tv_coursewareName);
		TextView timeView = (TextView) childConvertView.findViewById(R.id.tv_coursewareTime);
		
		float nameWidth = nameView.getPaddingLeft()+nameView.getPaddingRight();
		
		nameWidth += childConvertView.getPaddingLeft() + childConvertView.getPaddingRight();
		
		TextPaint nameTextPaint = nameView.getPaint();
		TextPaint timeTextPaint = timeView.getPaint();
		List<ChapterModel> models = this.getData();
		for(ChapterModel model:models){
			List<CourseWareModel> ws = model.getCoursewareList();
			for(CourseWareModel w:ws){
				float tmp = nameTextPaint.measureText(w.getCoursewareName(), 0, w.getCoursewareName().length());
				String time = formatSecode(w.getCoursewareLength());
				float timeW = timeTextPaint.measureText(time, 0, time.length());
				tmp += timeW;
				// The gap comes from DensityUtils.px2dip applied to 30 and is added to every row
				// alike, so it never changes which row is the widest.
				float f = DensityUtils.px2dip(context, 30f);
				tmp += f;
				if(nameMaxWidth < tmp){
					nameMaxWidth = tmp;
				}
			}
		}
		
		// never narrower than 100
		if(nameMaxWidth < 100f){
			nameMaxWidth = 100f;
		}
		nameWidth += nameMaxWidth;
		
		float totalWidth = nameWidth;
		return (int) totalWidth;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<ChapterModel> datas = getData();
		int size = datas.size();
		if(groupPosition < 0 || groupPosition >= size){
			return null;
		}
		size = datas.get(groupPosition).getCoursewareList().size();
		if(childPosition < 0 || childPosition >= size){
			return null;
		}
		return datas.get(groupPosition).getCoursewareList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.videoplayer_catalog_childitem, null);
			holder = new ChildViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_coursewareName);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_coursewareTime);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// Indexes straight into the lists without the range checks that getChild makes, so the
		// positions must come from the list view for the current data.
		final CourseWareModel item = getData().get(groupPosition).getCoursewareList().get(childPosition);
		holder.groupPosition = groupPosition;
		holder.childPosition = childPosition;
		holder.nameView.setText(item.getCoursewareName());
		String time = formatSecode(item.getCoursewareLength());
		holder.timeView.setText(time);
		
		// getPlayCourseWareId falls back to the first courseware of the first chapter, so that row
		// is highlighted while no other id has been chosen.
		if(item.getCoursewareId().equals(getPlayCourseWareId())){
			holder.nameView.setTextColor(0xff0099fd);
		}else{
			holder.nameView.setTextColor(Color.WHITE);
		}
		
		return convertView;
	}

	/**
	 * Turns a count of seconds into mm:ss, and into hh:mm:ss once it reaches an hour: 125 gives
	 * 02:05 and 3725 gives 01:02:05. Minutes are not wrapped below an hour, so 3599 gives 59:59.
	 */
	public static String formatSecode(int sec){
		String time = null;
		int hour = sec/3600;
		if(hour > 0){
			time = String.format("%02d:%02d:%02d", 
					hour, (sec%3600)/60, sec%60); 
		}else{
			time = String.format("%02d:%02d", 
					sec/60, sec%60); 
		}
		return time;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChapterModel> datas = getData();
		int size = datas.size();
		if(groupPosition < 0 || groupPosition >= size){
			return 0;
		}
		return datas.get(groupPosition).getCoursewareList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		List<ChapterModel> datas = getData();
		int size = datas.size();
		if(groupPosition < 0 || groupPosition >= size){
			return null;
		}
		return datas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return getData().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the positions themselves, as child ids are within their group, while
		// hasStableIds reports true.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.videoplayer_catalog_groupitem, null);
			holder = new GroupViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_chapterName);
			holder.flagView = (ImageView) convertView.findViewById(R.id.imgv_flag);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		final ChapterModel item = getData().get(groupPosition);
		holder.groupPosition = groupPosition;
		holder.titleView.setText(item.getChapterName());
		if(isExpanded){
			holder.flagView.setImageResource(R.drawable.drop_down_selected_icon);
		}else{
			holder.flagView.setImageResource(R.drawable.drop_down_unselected_icon);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Scans every chapter for the id. The break ends only the inner loop, so if the id occurs in
	 * several chapters the last one found wins. If no chapter matches, selectedGroupPosition is
	 * left unchanged, but the id is still stored.
	 */
	public void setPlayCourseWareId(String id){
		this.playCourseWareId = id;
		int size = getData().size();
		for(int i=0;i<size;i++){
			List<CourseWareModel> courseWareModels = chapters.get(i).getCoursewareList();
			for(CourseWareModel m: courseWareModels){
				if(m.getCoursewareId().equals(playCourseWareId)){
					selectedGroupPosition = i;
					break;
				}
			}
		}
	}

	public int getSelectGroupPosition(){
		return selectedGroupPosition;
	}
	
	/**
	 * Never returns null. An unset or empty id is replaced by the first courseware of the first
	 * chapter, and that id is kept in the field. With no courseware at all, an empty string is
	 * stored and returned.
	 */
	public String getPlayCourseWareId(){
		if(playCourseWareId == null || "".equals(playCourseWareId)){
			if(getData().size()>0){
				ChapterModel cModel = getData().get(0);
				if(cModel.getCoursewareList().size()>0){
					playCourseWareId = cModel.getCoursewareList().get(0).getCoursewareId();
				}
			}
		}
		if(playCourseWareId == null){
			playCourseWareId = "";
		}
		return playCourseWareId;
	}
	
	/**
	 * Only views tagged with a ChildViewHolder forward a click, and getChildView attaches this
	 * listener to child rows alone.
	 */
	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if(tag == null){
			return;
		}
		if(!(tag instanceof ChildViewHolder)){
			return;
		}
		ChildViewHolder holder = (ChildViewHolder) tag;
		if(childClickListener != null){
			childClickListener.onChildClick(view, holder.groupPosition, holder.childPosition);
		}
	}

	public interface ChildClickListener{
		public void onChildClick(View view, int groupPosition, int childPosition);
	}
	/**
	 * Child clicks are ignored until setOnItemClickListener supplies a listener.
	 */
	private ChildClickListener childClickListener;
	
	public void setOnItemClickListener(ChildClickListener listener){
		this.childClickListener = listener;
	}
}
