/*
 * A SeekBar that registers itself as its own change listener and relays each start, change and
 * stop event to one OnPdfSeekBarChangeListener, passing itself. setMaxValue turns a count into the
 * zero-based range 0..count-1 and moves the thumb back to 0.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.hb.studycontrol.ui.StudyViewBaseFragment;

public class PdfSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener{
	
	/**
	 * Receivers get the PdfSeekBar itself, so they can read its progress without a cast.
	 */
	public interface OnPdfSeekBarChangeListener {
		void onProgressChanged(PdfSeekBar pdfSeekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(PdfSeekBar pdfSeekBar);
		void onStopTrackingTouch(PdfSeekBar pdfSeekBar);
	}
	
	private int maxValue;    // 滑动条的最大值
	private StudyViewBaseFragment fragment;
	
	private OnPdfSeekBarChangeListener listener;

	public PdfSeekBar(Context context) {
		super(context);
		init(context);
	}

	public PdfSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PdfSeekBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Taking its own platform listener means an outside setOnSeekBarChangeListener call would
		// stop every relayed callback.
		setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}
	
	/** 设置滑动条的最大值 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		// With a count of 10, the max becomes 9, giving positions 0 to 9.
		setMax(this.maxValue - 1);
		setProgress(0); // 设置滑动条的初始值
	}
	
	/** 设置滑动条的改变监听 */
	public void setOnPdfSeekBarChangeListener(OnPdfSeekBarChangeListener listener) {
		// A null argument is ignored, so once set, the relay listener cannot be cleared.
		if (listener != null) {
			this.listener = listener;
		}
	}	
	
	public void setmFragment(StudyViewBaseFragment fragment) {
		if (fragment != null) {
			this.fragment = fragment;
		}
	}
}
