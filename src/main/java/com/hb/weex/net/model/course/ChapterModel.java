/*
 * Groups a chapter's id and name with the list of courseware models that belong to it.
 */
package com.hb.weex.net.model.course;

import java.util.ArrayList;
import java.util.List;

public class ChapterModel {

	/**
	 * 章Id
	 */
	private String chapterId;
	/**
	 * 章名称
	 */
	private String chapterName;

	/**
	 * 课件列表
	 */
	private List<CourseWareModel> coursewareList;

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	/**
	 * Creates and stores an empty list the first time it is read while unset, so items that
	 * callers add to the returned list stay in this chapter.
	 */
	public List<CourseWareModel> getCoursewareList() {
		if (coursewareList == null) {
			coursewareList = new ArrayList<>();
		}
		return coursewareList;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setCoursewareList(List<CourseWareModel> coursewareList) {
		this.coursewareList = coursewareList;
	}

}
