/*
 * Shows an overlay with a fast-forward or fast-reverse icon and "hh:mm:ss/hh:mm:ss" text while a
 * drag seeks through playback. resetDatumValue must come first, to set the total length and the
 * start position. setOffset then maps each drag distance to a clamped position, stores it and
 * redraws the text. The caller reads the result afterwards through getProgress and
 * isChangedProgress. Window placement follows the same full-screen or bound-view rules as the
 * brightness overlay.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.screen.ScreenUtil;
import com.hb.studycontrol.ui.widget.WindowView;

/**
 * 视频播放进度调整显示（窗口模式）
 */
public class PlayProgressWindowView extends WindowView
{
	private ImageView iconView;
	private TextView timeText;
	// 基准进度值
	private float datumProgress = 0;
	// 当前播放进度
	private float currentProgress = 0;
	// 最大播放进度
	private float maxProgress;

	public PlayProgressWindowView(Activity ctx)
	{
		super(ctx);
		initView(ctx);
	}

	public PlayProgressWindowView(Context context)
	{
		super(context);
		initView(context);
	}

	public PlayProgressWindowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public PlayProgressWindowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Lengths above 600000 are divided by 4 and shorter ones are kept. Since setOffset divides the
	 * result by maxProgress again, this becomes a factor of 1 or 1/4 on drag speed.
	 */
	private int scaleProgress(float change)
	{
		if (change > 10 * 60 * 1000)
		{
			change = change / 4;//减小总体调整速率
		}
		return (int) change;
	}

	private void initView(Context context)
	{
		// 从布局文件中加载进度显示视图
		View view = LayoutInflater.from(context).inflate(R.layout.player_brightness, null);
		// 居中显示
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		view.setLayoutParams(param);
		addView(view);
		// 图标与时间部件
		iconView = (ImageView) this.findViewById(R.id.img_volume);
		timeText = (TextView) this.findViewById(R.id.tv_volume);
		// A placeholder length of 1 keeps setOffset's division non-zero. Until resetDatumValue
		// runs, the text reads "00:00:00/00:00:01".
		maxProgress = 1.0f;
		// 设置默认显示
		setOffset(0f);
	}

	public int getProgress()
	{
		return (int) currentProgress;
	}

	public boolean isChangedProgress()
	{
		// This is an exact float comparison. It is false again if the drag ends exactly where it
		// started, or if clamping leaves the value at the start position.
		return datumProgress != currentProgress;
	}

	/**
	 * 重置基准进度
	 * 
	 * @param maxProgress
	 *            最大进度
	 * @param datumProgress
	 *            基准进度
	 */
	public void resetDatumValue(int maxProgress, int datumProgress)
	{
		this.datumProgress = datumProgress;
		// Setting current equal to the start makes isChangedProgress false until the next
		// setOffset.
		this.currentProgress = this.datumProgress;
		this.maxProgress = maxProgress;
	}

	/**
	 * 根据xy轴进行调整并且显示
	 * 
	 * @param y
	 *            y轴距离
	 */
	public int setOffset(float y)
	{
		float max = 0f, duty = 0f;
		// 有效宽度
		int[] pixel = ScreenUtil.getScreenPixels(getContext());
		// Uses the longer screen side, so a drag the full length of that side covers the whole
		// length (at factor 1).
		max = pixel[0];
		if (pixel[0] < pixel[1])
		{
			max = pixel[1];
		}

		// For lengths up to 600000, duty reduces to y * maxProgress / max. With maxProgress 3600,
		// max 1920 and y 480, duty is 900; from a start of 600 the result is 1500, shown as
		// "00:25:00/01:00:00".
		if (max != 0)
		{
			// 进度偏移量
			duty =
				maxProgress * y * (scaleProgress(maxProgress) * 1.0F / maxProgress) / max;
			// 新进度
			float value = duty + datumProgress;
			// 限制在 0~最大进度
			if (value < 0.0f)
				value = 0.0F;
			if (value > maxProgress)
				value = maxProgress;
			// Stored before formatting, so getProgress reflects the latest clamped position.
			currentProgress = value;
			// 滑动图标 
			if (y < 0)
			{
				// Negative y shows reverse; zero and positive values show forward.
				iconView.setImageResource(R.drawable.player_fastreverse);
			}
			else
			{
				iconView.setImageResource(R.drawable.player_fastforward);
			}
			// 当前时间/最大时间
			int current = (int) value;
			int total = (int) maxProgress;
			// Values are split as seconds; for example 3725 gives 01:02:05.
			int hh = current / 3600;
			int mm = current % 3600 / 60;
			int ss = current % 60;
			int mhh = total / 3600;
			int mmm = total % 3600 / 60;
			int mss = total % 60;

			String strTimeFormat = "%02d:%02d:%02d/%02d:%02d:%02d";
			String point = String.format(strTimeFormat, hh, mm, ss, mhh, mmm, mss);
			timeText.setText(point);
		}
		// When max is 0 nothing above runs, and the previous position is returned unchanged.
		return (int) currentProgress;
	}

	@Override
	public void showWindowView(View bindView)
	{
		WindowManager.LayoutParams param =
			new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		if (bindView != null)
		{
			Rect rect = new Rect();
			bindView.getGlobalVisibleRect(rect);
			param.x = rect.left;
			param.y = rect.top;
			param.width = bindView.getMeasuredWidth();
			param.height = bindView.getMeasuredHeight();
			param.gravity = Gravity.LEFT | Gravity.TOP;
			// A bound view confines the overlay to that view's visible on-screen rectangle, using
			// absolute LEFT|TOP placement.
			param.type = WindowManager.LayoutParams.TYPE_TOAST;
		}

		attachWindow(param);
	}
}
