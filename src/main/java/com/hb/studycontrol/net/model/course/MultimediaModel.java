/*
 * Models one multimedia entry holding the lecture (handout) list and the playable resource list.
 * Resources are read through a cached, filtered copy whose filter depends on the player type in
 * StudyController. setResList clears that cache so the next read rebuilds it. setLectureList sorts
 * handouts by time point so position lookups can scan them in order.
 */
package com.hb.studycontrol.net.model.course;

import com.hb.studycontrol.StudyController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多媒体
 */
public class MultimediaModel implements Serializable {
	private List<HandOutModel> lectureList;
	private List<ResourceModel> resList;
	private String multimediaId;
	
	/**
	 * Built on the first getResList call and kept until setResList clears it, so a later change of
	 * player type is not reflected.
	 */
	private List<ResourceModel> filterResList;
	
	public List<HandOutModel> getLectureList() {
		if (lectureList == null) {
			lectureList = new ArrayList<HandOutModel>();
		}
		
		return lectureList;
	}

	public String getMultimediaId() {
		return multimediaId;
	}
	
	public List<ResourceModel> getResList() {
		if (resList == null) {
			resList = new ArrayList<ResourceModel>();
		}
		
		if (filterResList == null) {
			filterResList = new ArrayList<ResourceModel>(resList);
			
			// Iterates from the end. The inner getResList() call returns filterResList itself,
			// already set, so a removal at an index above i does not shift the element read at i.
			for (int i = filterResList.size() - 1; i >= 0; i--) {
				ResourceModel resourceModel = getResList().get(i);
				
				String resUrl = resourceModel.getResUrl().toLowerCase();
				int extIndex = resUrl.lastIndexOf(".pdf");
				// URLs ending in ".pdf" after lowercasing, for example "notes.PDF", are kept
				// whatever their level.
				if (extIndex >= 0 && extIndex == resUrl.length() - 4) {
					continue;
				} 
				
				// Player type 0 keeps levels 0 and below, type 1 keeps levels 0 and above, and any
				// other type keeps every resource.
				if (StudyController.getInstance().getVideoPlayerType() == 0) {
					if (resourceModel.getResLevel() > 0) {
						filterResList.remove(resourceModel);
					}
				} else if (StudyController.getInstance().getVideoPlayerType() == 1) {
					if (resourceModel.getResLevel() < 0) {
						filterResList.remove(resourceModel);
					}
				} 
			}
			
			// ResourceModel's ordering puts the highest level first.
			Collections.sort(filterResList);
		}
		
		return filterResList;
	}
	
	public void setLectureList(List<HandOutModel> lectureList) {
		if (lectureList == null) {
			lectureList = new ArrayList<HandOutModel>();
		}
		
		this.lectureList = lectureList;
		// Sorts the caller's list in place, after a null has been replaced by an empty list.
		Collections.sort(lectureList);
		
	}
	
	public void setMultimediaId(String multimediaId) {
		this.multimediaId = multimediaId;
	}
	
	public void setResList(List<ResourceModel> resList) {
		if (resList == null) {
			resList = new ArrayList<ResourceModel>();
		}
		
		this.resList = resList;
		this.filterResList = null;
	}
}
