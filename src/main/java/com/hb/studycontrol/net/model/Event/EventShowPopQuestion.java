/*
 * Immutable event payload whose two values are set only by the constructor. The video player posts
 * it on each playhead update, and the check-point logic matches against it.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 弹题：课件时长和当前学习位置（秒）
 */
public class EventShowPopQuestion {

	private int duration;
	private int position;

	public EventShowPopQuestion(int duration, int position) {
		this.duration = duration;
		this.position = position;
	}

	public int getDuration() {
		return duration;
	}

	public int getPosition() {
		return position;
	}
}
