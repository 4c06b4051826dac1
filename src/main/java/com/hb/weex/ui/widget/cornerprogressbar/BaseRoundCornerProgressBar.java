/*
 * Lays out a rounded progress bar. setup inflates the subclass's layout into this view, finds its
 * progress child, gives the whole bar a light gray rounded background and then runs the subclass
 * hooks. On every size change, the progress child, the current limits, the new width and the
 * radius go to the subclass's styleLayout, which draws the filled part.
 */
package com.hb.weex.ui.widget.cornerprogressbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hb.weex.R;

/**
 * 圆角进度条基类: 载入 initLayout() 的布局, 由子类按尺寸设置进度部分的样式
 */
public abstract class BaseRoundCornerProgressBar extends LinearLayout {

	private static final float DEFAULT_MAX = 100;

	private LinearLayout layoutProgress;
	private float max = DEFAULT_MAX;
	private float progress = 0;
	private int radius;
	private int padding = 0;

	public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, attrs);
	}

	public BaseRoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context, attrs);
	}

	private void setup(Context context, AttributeSet attrs) {
		// The corner radius is 10 dp in pixels, for example 20 at a density of 2.0; the cast drops
		// any fraction.
		radius = (int) (10 * context.getResources().getDisplayMetrics().density);
		// Runs from the superclass constructor, so initLayout is called before the subclass's own
		// fields are set. Its layout must contain R.id.layout_progress as a LinearLayout, or the
		// cast on the next line fails.
		LayoutInflater.from(context).inflate(initLayout(), this);
		layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
		GradientDrawable background = createGradientDrawable(context.getResources().getColor(R.color.lightgray));
		background.setCornerRadius(radius);
		setBackgroundDrawable(background);
		// The hooks run in this fixed order, only after the layout is inflated and the background
		// is set.
		initDefaults();
		initAttributes(context, attrs);
		initExtras();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The progress part is restyled with the new width every time, using a fixed blue, padding
		// 0 and addPadding false.
		styleLayout(layoutProgress, max, progress, w, radius, padding,
				getResources().getColor(R.color.common_blue), false);
	}

	protected GradientDrawable createGradientDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		return drawable;
	}

	protected abstract void initDefaults();

	protected abstract void initAttributes(Context context, AttributeSet attrs);

	protected abstract void styleLayout(LinearLayout background, float max, float progress, float backgroundWidth,
			int radius, int paddingWidth, int paddingColor, boolean addPadding);

	protected abstract void initExtras();

	public abstract int initLayout();
}
