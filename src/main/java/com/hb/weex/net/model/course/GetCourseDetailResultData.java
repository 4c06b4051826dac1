/*
 * Extends CourseCenterModel with a marker list. getMarker stores an empty ArrayList on the first
 * read when none was set, so markers added to the returned list stay in this object.
 */
package com.hb.weex.net.model.course;

import com.hb.studycontrol.net.model.MarkerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情(user/course/getCourseById 的 data): 课程简介信息及课程标记
 */
public class GetCourseDetailResultData extends CourseCenterModel {

	/**
	 * 课程标记, 随弹题与监考请求发送
	 */
	private List<MarkerModel> marker;

	/**
	 * Never null: an absent list reads as empty.
	 */
	public List<MarkerModel> getMarker() {
		if (marker == null) {
			marker = new ArrayList<>();
		}
		return marker;
	}

	public void setMarker(List<MarkerModel> marker) {
		this.marker = marker;
	}
}
