/*
 * Models a handout with text, a time point, a play URL and a type, ordered by time point so
 * lecture lists can be sorted for position lookup.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 讲义
 */
public class HandOutModel implements Serializable,Comparable<HandOutModel>{
	private String sheetText;
	private int timePoint;
	private String playUrl;
	private int type;
	
	/**
	 * Never returns 0: two handouts with the same time point each compare as smaller than the
	 * other, so their relative order is left to the sort.
	 */
	@Override
	public int compareTo(HandOutModel another) {
		if (getTimePoint() <= another.getTimePoint()) {
			return -1;
		} else {
			return 1;
		}
	}
	
	public String getPlayUrl() {
		return playUrl;
	}
	
	/**
	 * Parses HH:mm:ss in UTC to get a duration in seconds; "00:02:05" gives 125, and a parse
	 * failure gives 0.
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
	
	public String getSheetText() {
		if (sheetText == null) {
			sheetText = "";
		}
		return sheetText;
	}
	
	public int getTimePoint() {
		return timePoint;
	}
	
	public int getType() {
		return type;
	}
	
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	
	public void setSheetText(String sheetText) {
		this.sheetText = sheetText;
	}
	
	public void setTimePoint(int timePoint) {
		this.timePoint = timePoint;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
}
