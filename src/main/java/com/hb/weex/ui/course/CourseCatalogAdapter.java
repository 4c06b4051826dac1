/*
 * Feeds an ExpandableListView with chapters as groups and their coursewares as children. Name,
 * duration and progress text are rebound on every getChildView call. The selected courseware id
 * and its group index are shared state: setSelectedCourseWareId scans all chapters for the group,
 * and setData reruns that scan so the index fits the new list. Progress updates are written into
 * the courseware models themselves. Every mutator ends with notifyDataSetChanged.
 */
package com.hb.weex.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.weex.R;
import com.hb.weex.net.model.course.ChapterModel;
import com.hb.weex.net.model.course.CourseWareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录适配器: 章为分组, 课件为子项(名称, 时长, 学习进度), 选中的课件高亮
 */
public class CourseCatalogAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Starts empty, so the group count is 0 before setData and the scans find nothing.
	 */
	private List<ChapterModel> chapters = new ArrayList<ChapterModel>();
	/** 选中的课件ID */
	private String selectedCourseWareId;
	/** 选中课件所在的分组位置 */
	private int selectedGroupPosition;

	public CourseCatalogAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the chapters shown; null shows none.
	 */
	public void setData(List<ChapterModel> list) {
		// A non-null list is kept by reference, not copied, so later edits to it show after the
		// next notifyDataSetChanged.
		chapters = list == null ? new ArrayList<ChapterModel>() : list;
		// Reruns the lookup on the new chapters so selectedGroupPosition fits them. For example, a
		// selected id that moves from chapter 2 to chapter 0 sets the index to 0. The lookup also
		// triggers the redraw.
		setSelectedCourseWareId(selectedCourseWareId);
	}

	public List<ChapterModel> getData() {
		return chapters;
	}

	/**
	 * Marks the courseware and finds its chapter; an id found in no chapter keeps the old group.
	 */
	public void setSelectedCourseWareId(String coursewareId) {
		selectedCourseWareId = coursewareId;
		for (int i = 0; i < chapters.size(); i++) {
			for (CourseWareModel courseWare : chapters.get(i).getCoursewareList()) {
				if (courseWare.getCoursewareId() != null && courseWare.getCoursewareId().equals(coursewareId)) {
					// There is no break, so if the id occurs in several chapters the last one
					// wins. Before any match the index is 0, and a null id never matches.
					selectedGroupPosition = i;
				}
			}
		}
		notifyDataSetChanged();
	}

	public int getSelectGroupPosition() {
		return selectedGroupPosition;
	}

	/**
	 * 更新课件学习进度(百分比)
	 */
	public void setSelectedCourseWareProgress(String coursewareId, float progress) {
		for (ChapterModel chapter : chapters) {
			for (CourseWareModel courseWare : chapter.getCoursewareList()) {
				if (courseWare.getCoursewareId() != null && courseWare.getCoursewareId().equals(coursewareId)) {
					// Every courseware with this id gets the value. The row shows it rounded, so
					// 45.6 appears as 46.
					courseWare.setSchedule(progress);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each chapter's getCoursewareList must be non-null, here and in the scans above, since
		// none of them checks it.
		return chapters.get(groupPosition).getCoursewareList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return chapters.get(groupPosition).getCoursewareList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, so child ids repeat across groups, and hasStableIds returns
		// false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached, since the list view
			// attaches it. Reused views are fully refilled below, including the expand icon.
			convertView = LayoutInflater.from(context).inflate(R.layout.courseinfo_catalog_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_chapterName)).setText(chapters.get(groupPosition).getChapterName());
		((ImageView) convertView.findViewById(R.id.imgv_flag)).setImageResource(
				isExpanded ? R.drawable.drop_down_selected_icon : R.drawable.drop_down_unselected_icon);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.courseinfo_catalog_child_item, parent, false);
		}
		CourseWareModel courseWare = chapters.get(groupPosition).getCoursewareList().get(childPosition);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_coursewareName);
		nameView.setText(courseWare.getCoursewareName());
		// setSelected gets true or false on every bind, so a reused view never keeps another row's
		// highlight.
		nameView.setSelected(courseWare.getCoursewareId() != null && courseWare.getCoursewareId().equals(selectedCourseWareId));
		((TextView) convertView.findViewById(R.id.tv_coursewareTime)).setText(
				com.hb.studycontrol.ui.videoplayer.CourseCatalogAdapter.formatSecode(courseWare.getCoursewareLength()));
		((TextView) convertView.findViewById(R.id.tv_progress)).setText(
				context.getString(R.string.course_schedule, Math.round(courseWare.getSchedule())));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lets every courseware row take clicks and selection.
		return true;
	}
}
