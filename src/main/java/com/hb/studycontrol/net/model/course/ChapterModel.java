/*
 * Models a chapter with its id, name, length text, master flag and courseware list. Two chapters
 * count as equal when their chapter ids are equal.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节
 */
public class ChapterModel implements Serializable{
	private String chapterId;//章节ID
	private String chapterName;//章节名称
	private String chapterTimeLength;//章节时长
	private List<CourseWareModel> coursewareList;//课件列表
	/**
	 * Kept as the int received; no meaning is given to its values here.
	 */
	private int isMaster;  //是否主讲
		
	/**
	 * Only chapterId is compared, with this object's id as receiver, so a null id here throws
	 * NullPointerException while a null id on the other chapter just gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof ChapterModel) {
			String chapterId = ((ChapterModel)o).getChapterId();
			if (getChapterId().equals(chapterId)) {
				result = true;
			}
		} 
		
		return result;
	}
	
	public String getChapterId() {
		return chapterId;
	}
	
	public String getChapterName() {
		return chapterName;
	}
	
	public String getChapterTimeLength() {
		return chapterTimeLength;
	}
	
	public List<CourseWareModel> getCoursewareList() {
		// Stores the new empty list, so items added to the returned list stay with the chapter.
		if (coursewareList == null) {
			coursewareList = new ArrayList<CourseWareModel>();
		}
		return coursewareList;
	}
	
	public int getIsMaster() {
		return isMaster;
	}
	
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	
	public void setChapterTimeLength(String chapterTimeLength) {
		this.chapterTimeLength = chapterTimeLength;
	}
	
	public void setCoursewareList(List<CourseWareModel> coursewareList) {
		this.coursewareList = coursewareList;
	}
	
	public void setIsMaster(int isMaster) {
		this.isMaster = isMaster;
	}
	
}
