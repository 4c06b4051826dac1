/*
 * Models one courseware item and reads its playback data from the first multimedia entry only: the
 * resource list for quality selection and the lecture list for handouts. Handout lookup maps a
 * playback position to the latest handout whose time point is at or before it. That scan relies on
 * the lecture list being sorted by time point, which MultimediaModel.setLectureList does. Equality
 * compares courseware ids only.
 */
package com.hb.studycontrol.net.model.course;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * 课件
 */
public class CourseWareModel implements Serializable{
	private String coursewareId;
	private String coursewareName;
	private int coursewareLength; //时长
	private int type;
	private int downloadState;  //下载状态
	private int canTestListenTime;   //可试听时间
	private String vsid;
	/**
	 * The helpers below read only the element at index 0; any further entries are ignored.
	 */
	private List<MultimediaModel> multimediaList;
	
	/**
	 * Uses this object's id as receiver, so a null coursewareId throws NullPointerException; a
	 * null id on the other object just gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof CourseWareModel) {
			CourseWareModel model = (CourseWareModel)o;
			if (getCoursewareId().equals(model.getCoursewareId())) {
				result = true;
			}
		}
		return result;
	}

	public int getCanTestListenTime() {
		return canTestListenTime;
	}

	public String getCoursewareId() {
		return coursewareId;
	}
	
	public int getCoursewareLength() {
		return coursewareLength;
	}
	
	public String getCoursewareName() {
		return coursewareName;
	}
	
	public int getDownloadState() {
		return downloadState;
	}
	
	/**
	 * 通过位置获取讲义
	 */
	public HandOutModel getHandOutByPosition(long position) {
		List<MultimediaModel> multimediaList = getMultimediaList();
		
		List<HandOutModel> handOutModelArray = null;
		if (multimediaList.size() > 0) {
			handOutModelArray = multimediaList.get(0).getLectureList();
		}
		
		// Negative positions give null. The scan returns an exact match directly, and at the first
		// later time point it returns the handout before it; with points 0, 30, 90, position 45
		// stops at 90 and returns the one at 30.
		if (handOutModelArray != null && position >= 0) {
			for (int i = 0; i < handOutModelArray.size(); i++) {
				long handOutPoint = handOutModelArray.get(i).getTimePoint();
				if (position == handOutPoint) {
					return handOutModelArray.get(i);
				} else if (position < handOutPoint) {
					// A position before the first time point, for example 5 with points 10, 30,
					// gives null.
					return i > 0 ? handOutModelArray.get(i-1) : null;
				}
			}
			// A position past the last time point, for example 120 with points 0, 30, 90, gives
			// the last handout; an empty list gives null.
			return handOutModelArray.isEmpty() ? null : handOutModelArray.get(handOutModelArray.size() - 1);
		} 
		
		return null;
	}
	
	/**
	 * Derived from multimediaList, so fastjson skips it in both directions.
	 */
	@JSONField(serialize=false,deserialize=false)
	public String getMultimediaId() {
		List<MultimediaModel> multimediaList = getMultimediaList();
		
		// Empty string when there is no multimedia entry.
		String result = "";
		if (multimediaList.size() > 0) {
			result = multimediaList.get(0).getMultimediaId();
		}
		
		return result;
	}
	
	public List<MultimediaModel> getMultimediaList() {
		// Stores an empty list on first read, so callers that check size before get(0) never meet
		// null.
		if (multimediaList == null) {
			multimediaList = new ArrayList<MultimediaModel>();
		}
		return multimediaList;
	}
	
	/**
	 * 根据等级获取播放资源
	 */
	public ResourceModel getPlayModelByLevel(int level) {
		List<ResourceModel> resourceModelArray = getResList();
		
		// Returns the first resource whose level equals level exactly; otherwise it falls back to
		// the head of the list, which after MultimediaModel's sort is the highest level, or null
		// when the list is empty.
		Iterator<ResourceModel> iter = resourceModelArray.iterator();
		while (iter.hasNext()) {
			ResourceModel resourceModel = iter.next();
			
			if (resourceModel.getResLevel() == level) {
				return resourceModel;
			}
		}
		
		ResourceModel result = null;
		if (resourceModelArray.size() > 0) {
			result = resourceModelArray.get(0);
		}
		
		return result;
	}
	
	@JSONField(serialize=false,deserialize=false)
	public List<ResourceModel> getResList() {
		// Gives MultimediaModel's filtered and sorted list, not the raw one. With no multimedia
		// entry a new empty list is returned on each call, so additions to it are not kept.
		return getMultimediaList().size() > 0 ? getMultimediaList().get(0).getResList() : new ArrayList<ResourceModel>();
	}
	
	/**
	 * Parses in UTC, so the result is the duration in seconds. "00:01:30" gives
	 * 90. A parse failure gives 0.
	 */
	public long getSecFromString(String progressStr) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		long sec = 0;
		try {
			sec = df.parse(progressStr).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return sec;
	}

	@JSONField(serialize=false,deserialize=false)
	public List<HandOutModel> getSheetList() {
		List<MultimediaModel> multimediaList = getMultimediaList();
		List<HandOutModel> lectureList = null;
		if (multimediaList.size() > 0) {
			lectureList = multimediaList.get(0).getLectureList();
		}
		List<HandOutModel> result = new ArrayList<HandOutModel>();
		// Handouts whose sheet text is "-1" are left out; a null sheet text reads as "" and is
		// kept.
		for (int i = 0; lectureList != null && i < lectureList.size(); i++) {
			if (!lectureList.get(i).getSheetText().equals("-1")) {
				result.add(lectureList.get(i));
			}
		}
		
		return result;
	}
	
	public int getType() {
		return type;
	}
	
	public String getVsid() {
		// Stores the empty default, so this getter never returns null.
		if (vsid == null) {
			vsid = "";
		}
		return vsid;
	}

	public void setCanTestListenTime(int canTestListenTime) {
		this.canTestListenTime = canTestListenTime;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}
	
	public void setCoursewareLength(int coursewareLength) {
		this.coursewareLength = coursewareLength;
	}
	
	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}
	
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	
	public void setMultimediaList(List<MultimediaModel> multimediaList) {
		this.multimediaList = multimediaList;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setVsid(String vsid) {
		this.vsid = vsid;
	}
	
}
