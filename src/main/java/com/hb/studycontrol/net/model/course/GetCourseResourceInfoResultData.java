/*
 * Holds the course resource response: course id, courseware play list, last played courseware id,
 * an ability id and a test flag. Lookups by courseware id scan the play list in order and fall
 * back to the first entry, or index 0, when no id matches. Callers therefore get a usable item
 * rather than a miss, unless the list is empty.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 获取课程资源信息返回数据
 */
public class GetCourseResourceInfoResultData implements Serializable{
	private String courseId;
	private List<CourseWareModel> coursewarePlayList;
	private String lastPlayCoursewareId;
	private String originalAbilityId;
	private boolean isTest;
	
	public String getCourseId() {
		return courseId;
	}
	
	/**
	 * 获取课件数据
	 * @param courseWareId 课件ID
	 */
	public CourseWareModel getCourseWareModelById(String courseWareId) {
		// Compares with each entry's id as receiver, so an entry with a null id throws
		// NullPointerException. No match returns the first courseware, and an empty list returns
		// null.
		List<CourseWareModel> courseWareModels = getCoursewarePlayList();
		
		Iterator<CourseWareModel> iter = courseWareModels.iterator();
		while (iter.hasNext()) {
			CourseWareModel model = iter.next();
			
			if (model.getCoursewareId().equals(courseWareId)) {  //课件数据
				return model;
			}
		}
		
		CourseWareModel result = null;
		if (courseWareModels.size() > 0) {
			result = courseWareModels.get(0);
		}
		
		return result;
	}
	
	/**
	 * 获取课件在数组中的位置
	 */
	public int getCourseWareModelIndex(String courseWareId) {
		List<CourseWareModel> courseWareModels = getCoursewarePlayList();
		
		// A missing id returns 0, the same as a match at the head, so the two cases look alike to
		// callers.
		for (int i = 0,count = courseWareModels.size(); i < count; i++) {
			CourseWareModel model = courseWareModels.get(i);
			
			if (model.getCoursewareId().equals(courseWareId)) {  //当前集
				return i;
			}
		}
		
		return 0;
	}
	
	public List<CourseWareModel> getCoursewarePlayList() {
		if (coursewarePlayList == null) {
			coursewarePlayList = new ArrayList<CourseWareModel>();
		}
		
		return coursewarePlayList;
	}
	
	public String getLastPlayCoursewareId() {
		return lastPlayCoursewareId;
	}
	
	public String getOriginalAbilityId() {
		if (originalAbilityId == null) {
			// Defaults to "-1" and stores it when the response carried no value.
			originalAbilityId = "-1";
		}
		
		return originalAbilityId;
	}
	
	/**
	 * 根据课件ID获取资源数据 
	 */
	public List<ResourceModel> getResourceModelList(String coursewareId) {
		List<ResourceModel> result = new ArrayList<ResourceModel>();
		
		// A null id returns an empty list at once; without this check the lookup would fall back
		// to the first courseware.
		if (coursewareId == null) {
			return result;
		}
		
		CourseWareModel courseWareModel = getCourseWareModelById(coursewareId);
		if (courseWareModel != null) {
			// The filtered, sorted list from that courseware's first multimedia entry.
			result = courseWareModel.getResList();
		}
		
		return result;
	}

	public boolean isTest() {
		return isTest;
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public void setCoursewarePlayList(List<CourseWareModel> coursewarePlayList) {
		this.coursewarePlayList = coursewarePlayList;
	}
	
	public void setLastPlayCoursewareId(String lastPlayCoursewareId) {
		this.lastPlayCoursewareId = lastPlayCoursewareId;
	}
	
	public void setOriginalAbilityId(String originalAbilityId) {
		this.originalAbilityId = originalAbilityId;
	}
	
	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}
	
}
