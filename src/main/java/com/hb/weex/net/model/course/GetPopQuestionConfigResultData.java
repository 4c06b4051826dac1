/*
 * Wraps the per-courseware pop-up question configurations and looks them up by courseware id. Each
 * lookup builds a probe model with that id and finds it with indexOf, which matches through the
 * id-only equals.
 */
package com.hb.weex.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取弹题配置的返回数据实体类
 */
public class GetPopQuestionConfigResultData implements Serializable {

	/**
	 * 弹题配置列表
	 */
	private List<CourseWareQuestionModel> courseWareQuestionList;

	/**
	 * Returns the stored match, or else the new probe, whose enable flag is false and whose
	 * question list is empty; a null id never matches.
	 */
	public CourseWareQuestionModel getCourseWareConfig(String courseWareId) {

		CourseWareQuestionModel model = new CourseWareQuestionModel();
		model.setCourseWareId(courseWareId);

		List<CourseWareQuestionModel> cwqms = getCourseWareQuestionList();

		int index = cwqms.indexOf(model);

		if (index >= 0) {
			model = cwqms.get(index);
		}

		return model;
	}

	public List<CourseWareQuestionModel> getCourseWareQuestionList() {
		if (courseWareQuestionList == null) {
			courseWareQuestionList = new ArrayList<>();
		}
		return courseWareQuestionList;
	}

	/**
	 * 获取问题Id列表
	 */
	public List<String> getQuestionIdList(List<CourseWareQuestionListModel> questionList) {

		List<String> questionIdList = new ArrayList<>();

		// The list passed in must not be null, and null question ids come out as empty strings.
		for (int i = 0; i < questionList.size(); i++) {
			questionIdList.add(questionList.get(i).getQuestionId());
		}

		return questionIdList;
	}

	/**
	 * A miss returns a new empty list that is not stored, so items added to it are lost.
	 */
	public List<CourseWareQuestionListModel> getQuestionList(String courseWareId) {

		CourseWareQuestionModel model = new CourseWareQuestionModel();
		model.setCourseWareId(courseWareId);

		List<CourseWareQuestionModel> cwqms = getCourseWareQuestionList();

		int index = cwqms.indexOf(model);

		if(index >= 0){
			return cwqms.get(index).getQuestionList();
		}

		return model.getQuestionList();
	}
	public void setCourseWareQuestionList(List<CourseWareQuestionModel> courseWareQuestionList) {
		this.courseWareQuestionList = courseWareQuestionList;
	}
}
