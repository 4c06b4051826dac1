/*
 * Extends the platform ScrollView with an onTouch helper that offers the event to the given view
 * first and uses this scroll view's own touch handling only when that view does not consume it.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollView extends android.widget.ScrollView {

	public ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView(Context context) {
		super(context);
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (v.onTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}
}
