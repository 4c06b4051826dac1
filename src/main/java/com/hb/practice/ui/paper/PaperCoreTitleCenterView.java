/*
 * Shows an exam countdown in a title-bar view. startTime records the total seconds and the start
 * time, then TickRunnable re-posts itself every 500 ms while tick reports time left. Each tick
 * formats the remaining hours, minutes and seconds between leftText and rightText and reports the
 * total and remaining time to the listener. stopTime removes the pending tick, and setLimitWith
 * sizes the view once the title bar has been measured.
 */
package com.hb.practice.ui.paper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.practice.R;
import com.hb.practice.ui.QuizCustomTitleBar;

/**
 * PaperCoreTitle中间视图
 * 主要是考试时间的显示
 */
public class PaperCoreTitleCenterView extends RelativeLayout implements View.OnClickListener {

    public interface OnTimeChangeListener {
        /**
         * 总时间
         * @param allTime
         * @param leftTime
         */
        public void onChanged(int allTime,int leftTime);

    }

    private String leftText;
    private String rightText;

    private TextView clockView;

    /**
     * 开始计时时的系统时间（毫秒）
     */
    private long startTimeMillis;

    /**
     * The countdown length in seconds, set by startTime.
     */
    private int totalSeconds = 0;//一共多长时间

    private Handler handler;
    private TickRunnable tickRunnable;
    private OnTimeChangeListener timeChangeListener;

    public PaperCoreTitleCenterView(Context context) {
        super(context);
        initView(context);
    }

    public PaperCoreTitleCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaperCoreTitleCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){

        tickRunnable = new TickRunnable();
        handler = new Handler();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.practice_papercore_titlecenter,this);
        clockView = (TextView) findViewById(R.id.tv_clock);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Remaining time is recomputed from the clock on every tick rather than decremented. For
     * example, 3725 seconds gives h 1, m 2, s 5, shown without zero padding as "1:2:5". Returning
     * false at zero stops the re-posting.
     */
    private boolean tick(){

        int leftTime = getLeftTime();
        int h = 0, m = 0, s = 0;
        h = leftTime / (60 * 60);
        m = (leftTime - h * 60 * 60) / 60;
        s = leftTime - h * 60 * 60 - m * 60;
        String text = String.format("%s %d:%d:%d %s", leftText, h, m, s, rightText);
        clockView.setText(text);
        if (timeChangeListener != null){
            timeChangeListener.onChanged(totalSeconds,leftTime);
        }
        return leftTime !=0;
    }


    /**
     * 获取已经考的时间In seconds.
     * @return
     */
    public int getElapsedTime(){
        long mills = System.currentTimeMillis();
        // Not capped at totalSeconds, so it keeps growing after the countdown ends.
        return (int) ((mills - startTimeMillis) / 1000);
    }

    /**
     * 获取剩余时间（秒）
     * @return
     */
    public int getLeftTime() {

        long timeMillis = System.currentTimeMillis();
        long userdMillis = timeMillis - startTimeMillis;
        long userdSeconds = userdMillis / 1000;
        int leftTime = (int) (totalSeconds - userdSeconds);
        // Clamped at zero, so tick stops once time runs out.
        if (leftTime < 0) {
            leftTime = 0;
        }
        return leftTime;
    }

    /**
     * 设置“剩余时间”前的文字
     * @param leftText
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }


    /**
     * 设置PaperCoreTitle中间视图(倒计时TextView)显示的最大长度
     * @param titleBar
     */
    public void setLimitWith(final QuizCustomTitleBar titleBar) {
        // The 100 ms delay lets the title bar measure itself first. The width is the bar width
        // minus twice the wider side view, which keeps the text centred; for example, a 720 bar
        // with sides of 120 and 150 gives 420.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int leftOrRightWidth = Math.max(titleBar.getLeftView().getMeasuredWidth(),
                        titleBar.getRightView().getMeasuredWidth());
                int maxTextWidth = titleBar.getMeasuredWidth() - leftOrRightWidth * 2;
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = maxTextWidth;
                setLayoutParams(lp);
            }
        }, 100);
    }

    /**
     * 设置时间变化的监听
     * @param listener
     */
    public void setOnTimeChangeListner(OnTimeChangeListener listener){
        this.timeChangeListener = listener;

    }

    /**
     * 设置“剩余时间”后的文字
     * @param rightText
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setText(CharSequence text) {
        clockView.setText(text);
    }

    /**
     * 开始考试时间
     * @param remainingTime
     */
    public void startTime(int remainingTime) {
        totalSeconds = remainingTime;
        startTimeMillis = System.currentTimeMillis();
        handler.postDelayed(tickRunnable, 500);
        // Calling tick at once shows the time immediately instead of after the first 500 ms delay.
        tick();
    }

    /**
     * 当考试结束，或者想停止的时候调用。
     */
    public void stopTime(){
        try {
            handler.removeCallbacks(tickRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class TickRunnable implements Runnable {

        @Override
        public void run() {

            if(tick()) {
                handler.postDelayed(tickRunnable, 500);

            }

        }
    }
}
