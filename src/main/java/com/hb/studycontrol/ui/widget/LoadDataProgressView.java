/*
 * Full-size overlay that shows a centered loading layout with a message text; tapping it hides it
 * unless it is blocked. Lock calls make it visible and unlock calls hide it. lockLoadData caps
 * lockCount at 1, so one unlock hides the overlay however many locks came before.
 * setBackgroundColor leaves this view transparent and colors the inner container instead.
 */
package com.hb.studycontrol.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.studycontrol.R;

public class LoadDataProgressView extends RelativeLayout implements
		View.OnClickListener {

	private View container;
	private TextView messageView;
	/**
	 * Only ever 0 or 1: two locks followed by one unlock leave it at 0 and the view gone.
	 */
	private int lockCount = 0;
	private boolean block = false;
	
	public LoadDataProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		initView(context);
	}
	
	public LoadDataProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initView(context);
	}

	public LoadDataProgressView(Context context) {
		super(context);		
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutParams params = null;
		
		setBackgroundColor(0xcc000000);
		container = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
		container.setBackgroundColor(Color.TRANSPARENT);
		messageView = (TextView) container.findViewById(R.id.tv_loading_info);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which centers the container in this view.
		params.addRule(CENTER_IN_PARENT, -1);
		container.setLayoutParams(params);
		addView(container);
		// Being clickable, the overlay consumes taps, so touches don't reach the views beneath it.
		setOnClickListener(this);
	}
	
	public boolean isLockLoadData(){
		return lockCount > 0;
	}
	
	public void lockLoadData(){
		lockLoadData("");
	}
	
	public void lockLoadData(String message){
		if(lockCount < 0){
			lockCount = 0;
		}
		if(lockCount == 0) {
			lockCount++;
		}
		// A null or empty message keeps the previous text, so lockLoadData() shows the last
		// message again.
		if(message != null && !"".equals(message)){
			setMessage(message);
		}
		setVisibility(View.VISIBLE);
	}
	
	public void unLockLoadData(){
		if(lockCount > 0){
			lockCount--;
			if(lockCount == 0){
				setVisibility(View.GONE);
			}
		}else{
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(!block){
			setVisibility(View.GONE);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// This view always stays transparent; the requested color goes to the container once it
		// exists.
		super.setBackgroundColor(Color.TRANSPARENT);
		if(container != null){
			container.setBackgroundColor(color);
		}
	}
	
	public void setBlock(boolean block){
		this.block = block;
	}
	
	public void setMessage(String info){
		messageView.setText("");
		messageView.setText(info);
	}
	
	public void setMessageTextColor(int color){
		messageView.setTextColor(color);
	}
}
