/*
 * A ReaderView built from an activity that adds no behaviour of its own.
 */
package com.hb.pdfsdk.demo;

import android.app.Activity;

/**
 * The PDF page viewer of an activity.
 */
public class MuPDFReaderView extends ReaderView {

	public MuPDFReaderView(Activity activity) {
		super(activity);
	}
}
