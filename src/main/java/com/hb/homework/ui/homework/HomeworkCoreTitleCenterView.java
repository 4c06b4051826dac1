/*
 * A countdown label that shows the time left as "left HH:MM:SS right" and reports each update to a
 * listener. startTime records the duration and the wall-clock start, draws once, and posts
 * TickRunnable to the Handler every 500 ms. Each tick, refreshTime works out the seconds left from
 * the clock and redraws. Rescheduling stops once zero is reached or stopTime removes the pending
 * tick. setLimitWith separately narrows the view to fit between a title bar's side views.
 */
package com.hb.homework.ui.homework;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.homework.R;
import com.hb.homework.ui2.QuizCustomTitleBar;

public class HomeworkCoreTitleCenterView extends RelativeLayout implements View.OnClickListener {

	private Handler			handler;
	private TextView		timeView;
	private ImageView		clockIcon;
	private TickRunnable	ticker;

	private int				duration	= 0;
	private long			startTimeMillis;
	private TimeChangeListener listener;

	public HomeworkCoreTitleCenterView(Context context) {
		super(context);
		initViews(context);
	}

	public HomeworkCoreTitleCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public HomeworkCoreTitleCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Pads single digits with a leading zero, so 5 becomes "05" and 12 stays "12"; 100 or more
	 * keeps all its digits.
	 */
	private String formatTwoDigits(int num) {
		String str = String.format("%d", num);
		if (str.length() <= 1) {
			str = "0" + str;
		}
		return str;
	}

	private String leftText, rightText;
	private void initViews(Context context) {
		ticker = new TickRunnable();
		handler = new Handler();
		LayoutInflater.from(context).inflate(R.layout.homework_papercore_time_titlecenter, this);
		timeView = (TextView) findViewById(R.id.tv_clock);
		clockIcon = (ImageView) findViewById(R.id.img_clock);
	}

	/**
	 * Returns true while time remains, which keeps TickRunnable posting. For example 3725 seconds
	 * left gives hh=1, mm=(3725-3600)/60=2 and ss=5, shown as "01:02:05".
	 */
	private boolean refreshTime() {
		boolean bool = false;

		int time = getLeftTime();
		final int hh = time / 3600;
		final int mm = (time - hh * 3600) / 60;

		int ss = time - hh * 3600 - mm * 60;

		String hhStr = formatTwoDigits(hh);
		String mmStr = formatTwoDigits(mm);
		String ssStr = formatTwoDigits(ss);

		// leftText and rightText are read on every tick, so changing them takes effect at the next
		// refresh.
		String str = String.format("%s %s:%s:%s %s", leftText, hhStr, mmStr, ssStr, rightText);
		timeView.setText(str);

		if (listener != null) {
			// The listener gets the full duration and the seconds left on every redraw, including
			// the first one from startTime.
			listener.onChanged(duration, time);
		}

		if (time != 0) {
			bool = true;
		}

		return bool;
	}

	public int getElapsedTime() {
		long time = System.currentTimeMillis();
		// Integer division drops partial seconds, so 1999 ms counts as 1 second.
		long elapsed = (time - startTimeMillis) / 1000l;
		return (int) elapsed;
	}

	public int getLeftTime() {
		long time = System.currentTimeMillis();
		long elapsed = (time - startTimeMillis) / 1000;

		// Clamped at zero, so 61.5 s elapsed of a 60 s duration gives -1, which becomes 0.
		int t = (int) (duration - elapsed);
		if (t < 0) {
			t = 0;
		}
		return t;
	}

	@Override
	public void onClick(View v) {
	}

	public void setImageVisibility(Boolean b) {
		if (b) {
			clockIcon.setVisibility(View.VISIBLE);
		} else {
			clockIcon.setVisibility(View.GONE);
		}
	}

	public void setLeftText(String text) {
		this.leftText = text;
	}

	/**
	 * Waits 100 ms so the title bar's children have measured widths. The width is the bar's width
	 * minus twice the wider side, which keeps this view centred. For example 1080 - 2*max(200,
	 * 150) = 680.
	 */
	public void setLimitWith(final QuizCustomTitleBar titleBar) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int maxWith = Math.max(titleBar.getLeftView().getMeasuredWidth(), titleBar.getRightView().getMeasuredWidth());
				int with = titleBar.getMeasuredWidth() - maxWith * 2;
				getLayoutParams().width = with;
				setLayoutParams(getLayoutParams());
			}
		}, 100);
	}

	public void setOnTimeChangeListner(TimeChangeListener listener) {
		this.listener = listener;
	}

	public void setRightText(String text) {
		this.rightText = text;
	}

	public void setText(CharSequence text) {
		timeView.setText(text);
	}

	public void setTextColor(int color) {
		timeView.setTextColor(color);
	}

	/**
	 * Duration and start time are set before refreshTime, so the first draw shows the full
	 * duration.
	 */
	public void startTime(int duration) {
		this.duration = duration;
		startTimeMillis = System.currentTimeMillis();
		handler.postDelayed(ticker, 500);
		refreshTime();
	}

	public void stopTime() {
		try {
			handler.removeCallbacks(ticker);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The display is derived from the clock, not from a tick count, so late ticks don't make the
	 * countdown drift.
	 */
	private class TickRunnable implements Runnable {
		@Override
		public void run() {
			if (refreshTime()) {
				handler.postDelayed(ticker, 500);
			}
		}
	}

	public interface TimeChangeListener {
		void onChanged(int duration, int lefttime);
	}
}
