/*
 * Abstract RelativeLayout base for status views that keeps a display status and a reference to the
 * fragment it belongs to; every constructor calls the empty init hook.
 */
package com.hb.studycontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class StudyStatusBaseView extends RelativeLayout {

	protected StudyViewBaseFragment dependFragment;// 需要此View依赖的Fragment
	protected StudyStatus studyStatus;// 显示状态

	public StudyStatusBaseView(Context context) {
		super(context);
		init(context);
	}

	public StudyStatusBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StudyStatusBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}

	public StudyStatus getStudyStatus() {
		// A status that is unset, or was set to null, reads as NODATA and is stored, so the getter
		// never returns null.
		if (studyStatus == null) {
			studyStatus = StudyStatus.NODATA;
		}
		return studyStatus;
	}

	public void setDependView(StudyViewBaseFragment fragment) {
		dependFragment = fragment;
	}

	public void setStudyStatus(StudyStatus studyStatus) {
		this.studyStatus = studyStatus;
	}
}
