/*
 * Base for the PDF reader's bottom-bar panels: a LinearLayout that inflates its own layout into
 * itself and keeps the StudyViewBaseFragment the panels read page data from.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hb.studycontrol.ui.StudyViewBaseFragment;

public abstract class PageBottomSideBaseView extends LinearLayout {
	protected View layoutView;
	protected StudyViewBaseFragment fragment;

	public PageBottomSideBaseView(Context context) {
		super(context);
	}

	public PageBottomSideBaseView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public PageBottomSideBaseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void inflateLayout(Context context, int layoutid) {
		// With this view as root, the inflated views are attached here, and the returned
		// layoutView is the panel itself.
		layoutView = LayoutInflater.from(context).inflate(layoutid, this);
	}

	public StudyViewBaseFragment getFragment() {
		return fragment;
	}

	public void setFragment(StudyViewBaseFragment fragment) {
		// A null fragment is ignored, so the panel keeps the one it had.
		if (fragment != null) {
			this.fragment = fragment;
		}
	}
}
