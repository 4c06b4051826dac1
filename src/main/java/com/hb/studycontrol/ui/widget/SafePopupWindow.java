/*
 * PopupWindow whose show, dismiss and several update calls catch any Throwable, Errors included,
 * so failures print a stack trace or are dropped instead of propagating. update(), update(width,
 * height) and the five-argument update with force are empty overrides, so those calls never change
 * the popup. The constructors pass straight through to PopupWindow.
 */
package com.hb.studycontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow {
	public SafePopupWindow() {
		super();
	}

	public SafePopupWindow(int width, int height) {
		super(width, height);
	}

	public SafePopupWindow(Context context) {
		super(context);
	}

	public SafePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafePopupWindow(View contentView) {
		super(contentView);
	}

	public SafePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public SafePopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		try {
			super.showAsDropDown(anchor);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		try {
			super.showAsDropDown(anchor, xoff, yoff);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing, so this call never repositions or resizes a showing popup.
	 */
	@Override
	public void update() {

	}

	@Override
	public void update(int width, int height) {

	}

	@Override
	public void update(int x, int y, int width, int height) {

		// Failures here are dropped silently, with no stack trace, unlike show and dismiss.
		try {
			super.update(x, y, width, height);
		} catch (Throwable e) {

		}
	}

	/**
	 * Does nothing, even when force is true.
	 */
	@Override
	public void update(int x, int y, int width, int height, boolean force) {

	}

	@Override
	public void update(View anchor, int width, int height) {

		// Failures here print a stack trace.
		try {
			super.update(anchor, width, height);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(View anchor, int xoff, int yoff, int width, int height) {

		try {
			super.update(anchor, xoff, yoff, width, height);
		} catch (Throwable e) {

		}

	}
}
