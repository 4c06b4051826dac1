/*
 * A countdown clock shown in the middle of a title bar. startTime records the wall-clock start and
 * posts a TickRunnable on a Handler. Each tick recomputes the remaining seconds from
 * System.currentTimeMillis, writes "leftText HH:MM:SS rightText", notifies the listener, and
 * re-posts itself every 500 ms until no time is left. stopTime cancels the pending tick.
 * setLimitWith sizes the view against the title bar's side views.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.paper.R;
import com.hb.paper.ui.QuizCustomTitleBar;

public class PaperCoreTitleCenterView extends RelativeLayout implements View.OnClickListener {

    private TextView timeText;
    private ImageView clockIcon;
    private Handler handler;
    private String leftText;
    private String rightText;
    private long startTime;
    private int totalSeconds = 0;
    private TickRunnable ticker;
    private OnTimeChangeListener timeChangeListener;

    /**
     * Pads to at least two digits: 5 gives "05". 123 stays "123", so hours above 99 are not cut.
     */
    private String formatTwoDigits(int value) {
        String valueString = String.format("%d", value);
        if (valueString.length() <= 1) {
            valueString = "0" + valueString;
        }
        return valueString;
    }

    private void initView(Context ctx) {
        ticker = new TickRunnable();
        handler = new Handler();
        LayoutInflater.from(ctx).inflate(R.layout.papercore_time_titlecenter, this);
        timeText = (TextView) this.findViewById(R.id.tv_clock);
        clockIcon = (ImageView) this.findViewById(R.id.img_clock);
    }

    /**
     * Example: 3725 seconds left gives hour 1, minutes 2, seconds 5, shown as "01:02:05". The
     * method returns false once 0 seconds are left, and that ends the tick chain in TickRunnable.
     */
    private boolean refreshTime() {
        boolean result = false;
        int sec = getLeftTime();
        int hour = sec / 3600;
        int minutes = (sec - hour * 3600) / 60;
        String h = formatTwoDigits(hour);
        String m = formatTwoDigits(minutes);
        String s = formatTwoDigits(sec - hour * 3600 - minutes * 60);
        String text = String.format("%s %s:%s:%s %s", leftText, h, m, s, rightText);
        timeText.setText(text);
        if (timeChangeListener != null) {
            timeChangeListener.onChanged(totalSeconds, sec);
        }
        if (sec != 0)
            result = true;
        return result;
    }

    public int getElapsedTime() {
        long temp = System.currentTimeMillis();
        return (int) ((temp - startTime) / 1000);
    }

    /**
     * Remaining time is clamped at 0. A 60-second limit checked after 75 seconds yields 0, not
     * -15.
     */
    public int getLeftTime() {
        long temp = System.currentTimeMillis();
        int elapsedTime = (int) ((temp - startTime) / 1000);
        int leftSec = totalSeconds - elapsedTime;
        leftSec = leftSec < 0 ? 0 : leftSec;
        return leftSec;
    }

    public PaperCoreTitleCenterView(Context context) {
        super(context);
        initView(context);
    }

    public PaperCoreTitleCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PaperCoreTitleCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {
    }

    public void setImageVisibility(Boolean visibility) {
        if (visibility) {
            clockIcon.setVisibility(VISIBLE);
        } else {
            clockIcon.setVisibility(GONE);
        }

    }

    public void setLeftText(String text) {
        leftText = text;
    }

    /**
     * The 100 ms delay gives the title bar time to be measured. The width becomes the title width
     * minus twice the wider side view, which keeps this view centred. Example: 1080 - 2 × max(150,
     * 200) = 680.
     */
    public void setLimitWith(final QuizCustomTitleBar titleBar) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int lWitdh = titleBar.getLeftView().getMeasuredWidth();
                int rWitdh = titleBar.getRightView().getMeasuredWidth();
                int baseWitdh = Math.max(lWitdh, rWitdh);
                int titleWitdh = titleBar.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                int centerWitdh = titleWitdh - baseWitdh * 2;
                layoutParams.width = centerWitdh;
                setLayoutParams(layoutParams);
            }
        }, 100);
    }

    public void setOnTimeChangeListner(OnTimeChangeListener l) {
        this.timeChangeListener = l;
    }

    public void setRightText(String text) {
        rightText = text;
    }

    public void setText(CharSequence charSequence) {
        timeText.setText(charSequence);
    }

    public void setTextColor(int color) {
        timeText.setTextColor(color);
    }

    /**
     * The display refreshes once at once, then on ticks every 500 ms. Elapsed time comes from the
     * clock, not from counting ticks, so a late tick does not drift the display.
     */
    public void startTime(int totalSec) {
        totalSeconds = totalSec;
        startTime = System.currentTimeMillis();
        handler.postDelayed(ticker, 500);
        refreshTime();
    }

    /**
     * Removes pending ticks only; the last text shown stays on screen.
     */
    public void stopTime() {
        try {
            handler.removeCallbacks(ticker);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface OnTimeChangeListener {
        void onChanged(int totalTime, int leftTime);
    }

    private class TickRunnable implements Runnable {

        @Override
        public void run() {
            boolean needNext = refreshTime();
            if (needNext) {
                handler.postDelayed(ticker, 500);
            }
        }

    }

}
