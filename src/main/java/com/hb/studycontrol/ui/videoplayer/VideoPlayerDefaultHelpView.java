/*
 * Help overlay for the player, filled from a layout resource; any view that uses it as its click
 * listener is hidden when clicked.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hb.studycontrol.R;

/**
 * 播放帮助视图
 * 
 */
public class VideoPlayerDefaultHelpView extends RelativeLayout implements View.OnClickListener
{

	public VideoPlayerDefaultHelpView(Context context)
	{
		super(context);
		initView(context);
	}

	public VideoPlayerDefaultHelpView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public VideoPlayerDefaultHelpView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		// With this as the root, the layout's children attach directly to this view.
		LayoutInflater.from(context).inflate(R.layout.videoplayer_help_view, this);
	}

	@Override
	public void onClick(View v)
	{
		// Hides the clicked view itself, which is this help view only if it is registered as its
		// own listener.
		v.setVisibility(View.GONE);

	}

}
