/*
 * Turns raw touches into a simple drag protocol for a listener. On DOWN it records the press point
 * and its fraction of the screen size. Once movement reaches 80 raw pixels it locks the gesture as
 * horizontal (-1) or vertical (1) and forwards each later move. UP or CANCEL clears the lock and
 * reports the release. The listener is optional; without one, only the internal state changes.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.hb.studycontrol.screen.ScreenUtil;

/**
 * 这里简单定义了，按下，移动，抬起这三种方式。
 * 
 */
public class ScreenTouchView extends LinearLayout
{
	private TouchListener listener;
	/**
	 * True from DOWN until UP or CANCEL; read through isDowning.
	 */
	boolean downing = false;

	public ScreenTouchView(Context context)
	{
		super(context);
		init(context);
	}

	public ScreenTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
	}

	/**
	 * 是否处于按下状态
	 * 
	 * @return 按下时为 true
	 */
	public boolean isDowning()
	{
		return this.downing;
	}

	// 按下的起始坐标
	private float downRawX;
	private float downRawY;
	private int direction = 0;
	/**
	 * The press position as a fraction of screen width and height. If a screen dimension is 0, the
	 * value from an earlier gesture is kept.
	 */
	private float downRatioX;
	private float downRatioY;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// getAction is compared without masking, so multi-finger pointer actions match no case and
		// are ignored.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// 记录点击坐标
				downing = true;
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				int[] pixel = ScreenUtil.getScreenPixels(getContext());
				if (pixel[0] != 0)
				{
					downRatioX = downRawX / pixel[0];
				}
				if (pixel[1] != 0)
				{
					downRatioY = downRawY / pixel[1];
				}
				if (listener != null)
				{
					listener.onDown();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float absX = Math.abs(downRawX - event.getRawX());
				float absY = Math.abs(downRawY - event.getRawY());
				float abs = Math.max(absX, absY);
				// Direction is chosen once per gesture. For example, dx = 100 and dy = 30 reaches
				// the 80 threshold and gives -1 (horizontal); a tie goes to 1.
				if (direction == 0 && abs >= 80)
				{
					// 判断方向
					if ((absX - absY) > 0)
					{
						direction = -1;
					}
					else
					{
						direction = 1;
					}
				}
				// Moves before the lock are swallowed. After it, absolute start and current
				// positions are passed, and the listener computes the deltas.
				if (direction != 0)
				{
					if (listener != null)
					{
						listener.onMove(direction, downRawX, downRawY, event.getRawX(), event.getRawY(), downRatioX, downRatioY);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Clearing the lock here lets the next gesture choose its direction again.
				direction = 0;
				downing = false;
				if (listener != null)
				{
					listener.onUp();
				}
				break;
		}
		// MOVE and UP only keep arriving if this returns true for DOWN, which View's default does
		// only when the view is clickable.
		return super.onTouchEvent(event);
	}

	public void setOnTouchEventListener(TouchListener listener)
	{
		this.listener = listener;
	}

	/**
	 * direction is -1 for a mostly horizontal drag and 1 for a mostly vertical one, as decided in
	 * onTouchEvent.
	 */
	public interface TouchListener
	{
		/**
		 * 按下的时候回调
		 */
		void onDown();

		/**
		 * 移动的时候回调
		 * 
		 * @param direction
		 *            方向 直接判断>0或者<0
		 * @param x
		 *            按下的X坐标
		 * @param y
		 *            按下的Y坐标
		 * @param newX
		 *            新的X坐标
		 * @param newY
		 *            新的Y坐标
		 * @param ratioX
		 *            按下的宽度所占屏幕宽度的比例
		 * @param ratioY
		 *            按下的高度所占屏幕高度的比例
		 */
		void onMove(int direction, float x, float y, float newX, float newY, float ratioX, float ratioY);

		/**
		 * 抬起的时候回调
		 */
		void onUp();
	}
}
