/*
 * Inflates the help layout into itself from each constructor, so it works when created in code or
 * from XML, and hides any view whose click is routed to it.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hb.studycontrol.R;

public class PdfReaderDefaultHelpView extends RelativeLayout implements View.OnClickListener{
	public PdfReaderDefaultHelpView(Context context) {
		super(context);
		inflateView(context);
	}
	public PdfReaderDefaultHelpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView(context);
	}
	public PdfReaderDefaultHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}
	private void inflateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.pdf_help_view, this);
	}
	@Override
	public void onClick(View v) {
		// Hides the clicked view; this class never registers itself as a listener, so this runs
		// only where a caller sets it on a view.
		v.setVisibility(View.GONE);
	}
}
