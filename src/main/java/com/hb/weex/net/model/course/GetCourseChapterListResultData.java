/*
 * Wraps a reply's chapter list. The first read without a list stores a new empty ArrayList, so
 * later reads and additions use that same list. setChapterList(null) brings back the lazy
 * behaviour.
 */
package com.hb.weex.net.model.course;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节列表(user/course/getChapterList 的 data)
 */
public class GetCourseChapterListResultData {

	/**
	 * 章节列表
	 */
	private List<ChapterModel> chapterList;

	/**
	 * Never null: an absent list reads as empty.
	 */
	public List<ChapterModel> getChapterList() {
		if (chapterList == null) {
			chapterList = new ArrayList<>();
		}
		return chapterList;
	}

	public void setChapterList(List<ChapterModel> chapterList) {
		this.chapterList = chapterList;
	}
}
