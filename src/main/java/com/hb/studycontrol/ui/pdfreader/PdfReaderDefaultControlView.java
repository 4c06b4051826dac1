/*
 * Deprecated control view in which every method does nothing: the setup, title, progress and
 * show/hide calls are all ignored, and isVisibleControlView always returns false, so callers see a
 * control bar that never appears.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hb.studycontrol.ui.StudyViewBaseFragment;

@Deprecated
public class PdfReaderDefaultControlView extends RelativeLayout implements View.OnClickListener {
	public PdfReaderDefaultControlView(Context context) {
		super(context);
	}
	public PdfReaderDefaultControlView(Context context, StudyViewBaseFragment fragment) {
		super(context);
		setupView(context, fragment);
	}
	public PdfReaderDefaultControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PdfReaderDefaultControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Does nothing, so even the fragment constructor produces an empty view.
	 */
	private void setupView(Context context, StudyViewBaseFragment fragment) {}

	public void bottomData(int progress) {}

	public void hideControlView() {}

	public boolean isVisibleControlView() {
		return false;
	}
	private int progress = 0;
	
	@Override
	public void onClick(View v) {
	}
	public void setPdfTitle(String video) {
	}
	public void showControlView(){}
}
