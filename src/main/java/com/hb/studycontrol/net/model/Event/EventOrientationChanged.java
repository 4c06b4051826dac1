/*
 * Event payload that carries one screen orientation value as a settable int.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 屏幕方向变化
 */
public class EventOrientationChanged {

	private int orientation;

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
