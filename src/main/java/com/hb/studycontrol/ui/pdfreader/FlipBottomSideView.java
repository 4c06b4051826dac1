/*
 * Page-flip panel of the PDF reader: a seek bar whose progress is a zero-based page index, plus a
 * label reading "page/total". Releasing the bar moves the HBPdfView returned by the fragment's
 * getViewCore to progress + 1. onBottomChange loads the bar's range and position from the
 * fragment, so setFragment must come first.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.R;

public class FlipBottomSideView extends PageBottomSideBaseView {

	private PdfSeekBar seekBar;
	private TextView pageNoText;
	private Context context;

	public FlipBottomSideView(Context context) {
		super(context);
		init(context);
	}

	public FlipBottomSideView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public FlipBottomSideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initSeekBarListener() {
		seekBar.setOnPdfSeekBarChangeListener(new PdfSeekBar.OnPdfSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(PdfSeekBar seekBar) {
				int seek = seekBar.getProgress();
				if (fragment != null) {
					HBPdfView core = (HBPdfView) fragment.getViewCore();
					// The bar's index is shifted by one: progress 4 becomes moveToPage(5).
					core.moveToPage(seek + 1);
				}
			}

			@Override
			public void onStartTrackingTouch(PdfSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(PdfSeekBar seekBar, int progress,
					boolean fromUser) {
				// The label is one-based, so progress 4 with length 120 reads "5/120". The
				// fragment is read here without a null check.
				pageNoText.setText(progress + 1 + "/" + fragment.getLength());
			}
		});
	}

	private void init(Context context) {
		this.context = context;
		inflateLayout(this.context, R.layout.pdf_view_flipbottom);
		seekBar = (PdfSeekBar) findViewById(R.id.pdf_flip_seekbar);
		pageNoText = (TextView) layoutView
				.findViewById(R.id.pdf_seekbar_pageno);
		initSeekBarListener();
	}

	/**
	 * Uses the given page index instead of the fragment's current position; the maximum still
	 * comes from the fragment.
	 */
	public void onBottomChange(int pageno) {
		if (fragment != null) {
			// 设置seekbar当前的最大进度
			seekBar.setMaxValue(fragment.getLength());
			// 设置seekbar当前进度
			seekBar.setProgress(pageno);
		}
	}

	/**
	 * Max becomes the fragment's length and progress its current position.
	 */
	public void onBottomChange() {
		if (fragment != null) {
			// 设置seekbar当前的最大进度
			seekBar.setMaxValue(fragment.getLength());
			// 设置seekbar当前进度
			seekBar.setProgress(fragment.getCurPosition());
		}
	}

	public PdfSeekBar getSeekBar() {
		return seekBar;
	}

	public void setSeekBar(PdfSeekBar seekBar) {
		this.seekBar = seekBar;
	}
}
