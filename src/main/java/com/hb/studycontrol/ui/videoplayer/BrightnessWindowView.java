/*
 * Shows a centred overlay with a brightness icon and percentage, and writes the system
 * screen-brightness setting as the user drags. A start brightness is read from Settings.System on
 * first use and then cached. setOffset adds a drag-derived change to that cached value, clamps it,
 * writes it back and updates the text. Because the cache persists, resetDatumValue must be called
 * at the start of each gesture, or offsets apply to an old start value. showWindowView builds
 * window params and hands them to the WindowView base.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.provider.Settings;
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
 * 视频亮度调整显示（窗口模式）
 */
public class BrightnessWindowView extends WindowView
{
	private ImageView iconView;
	private TextView valueText;
	// 基准亮度值
	private float datumValue = -1;
	/**
	 * Upper limit of the brightness fraction, set to 1.0 in initView; setOffset scales both the
	 * drag and the shown percentage by it.
	 */
	private float maxBrightness;

	public BrightnessWindowView(Activity ctx)
	{
		super(ctx);
		initView(ctx);
	}

	public BrightnessWindowView(Context context)
	{
		super(context);
		initView(context);
	}

	public BrightnessWindowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public BrightnessWindowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		// 从布局文件中加载亮度显示视图
		View view = LayoutInflater.from(context).inflate(R.layout.player_brightness, null);
		// 居中显示
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		view.setLayoutParams(param);
		addView(view);
		// 图标与数值部件
		iconView = (ImageView) this.findViewById(R.id.img_volume);
		valueText = (TextView) this.findViewById(R.id.tv_volume);
		maxBrightness = 1.0f;
	}

	/**
	 * The -1 sentinel means "not read yet". The first call loads the live setting, and later calls
	 * reuse it until resetDatumValue reloads it.
	 */
	private float getDatumValue()
	{
		if (datumValue == -1)
		{
			resetDatumValue();
		}
		return datumValue;
	}

	/**
	 * 调用系统方法取得屏幕亮度
	 * 
	 * @return 屏幕亮度 (范围： 0~1.0，读取失败时为 0.1)
	 */
	private float getScreenBrightness()
	{
		ContentResolver cr = getContext().getContentResolver();
		// 当前屏幕亮度值 0--255
		try
		{
			// The stored value is an int from 0 to 255, for example 128 gives 128/255 ≈ 0.50. A
			// missing setting throws and falls through to the 0.1 default.
			float nowBrightnessValue = android.provider.Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
			return nowBrightnessValue / 255;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 默认亮度
		return 0.1f;
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param brightness
	 *            亮度 (有效范围： 0.1~1.0)
	 */
	private void setScreenBrightness(float brightness)
	{
		// Clamps to 0.1..1.0 before scaling. For example 0.05 becomes 0.1, which is written as
		// (int)25.5 = 25, and 1.2 becomes 1.0, written as 255.
		if (brightness <= 0.1)
			brightness = (float) 0.1;
		else if (brightness > 1.0)
			brightness = (float) 1.0;
		ContentResolver cr = getContext().getContentResolver();
		try
		{
			// Any exception from the write is only printed, so the brightness silently stays as it
			// was.
			android.provider.Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, (int) (brightness * 255));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 重置基准亮度
	 */
	public void resetDatumValue()
	{
		// Call this when a new gesture starts, so setOffset measures from the brightness at that
		// moment.
		datumValue = getScreenBrightness();
	}

	/**
	 * 根据xy轴进行调整并且显示
	 * 
	 * @param y
	 *            y轴距离
	 */
	public void setOffset(float y)
	{
		// y is a signed distance: positive raises brightness and negative lowers it.
		float max = 0f, duty = 0f;
		// 有效高度
		int[] pixel = ScreenUtil.getScreenPixels(getContext());
		// Uses the shorter screen side, so half of it spans the whole range. On 1080x1920, max =
		// 1080 and y = 270 gives 270*2*1/1080 = 0.5; from a start of 0.3 that is 0.8, shown as
		// "80%".
		max = pixel[1];
		if (pixel[0] < max)
		{
			max = pixel[0];
		}

		// A zero screen size would divide by zero, so nothing is changed or shown then.
		if (max != 0)
		{
			// 亮度偏移量
			duty = (float) (y * 2 * maxBrightness / max);
			// 新亮度
			float value = getDatumValue() + duty;
			// 限制在 0~最大亮度
			if (value < 0)
				value = 0.0F;
			if (value > maxBrightness)
				value = maxBrightness;
			// 设置当前屏幕亮度
			setScreenBrightness(value);
			if (value == 0.0F)
			{
				iconView.setImageResource(R.drawable.ic_brightness);
			}
			else
			{
				iconView.setImageResource(R.drawable.ic_brightness);
			}
			// 亮度百分比
			String point = String.format("%d%%", (int) (value * 100 / maxBrightness));
			// The clamped value is shown as a whole percent, truncated; for example 0.456 shows
			// "45%".
			valueText.setText(point);
		}
	}

	@Override
	public void showWindowView()
	{
		// Passing null selects the full-screen default.
		this.showWindowView(null);
	}

	@Override
	public void showWindowView(View bindView)
	{
		// The default is a full-screen translucent overlay that is not touchable and not
		// focusable, so touches and key focus stay with the windows beneath.
		WindowManager.LayoutParams param =
			new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With a bound view, the overlay covers that view's on-screen visible rectangle. LEFT|TOP
		// gravity makes x and y absolute screen offsets, and the window type becomes TYPE_TOAST.
		if (bindView != null)
		{
			Rect rect = new Rect();
			bindView.getGlobalVisibleRect(rect);
			param.x = rect.left;
			param.y = rect.top;
			param.width = bindView.getMeasuredWidth();
			param.height = bindView.getMeasuredHeight();
			param.gravity = Gravity.LEFT | Gravity.TOP;
			param.type = WindowManager.LayoutParams.TYPE_TOAST;
		}

		attachWindow(param);
	}
}
