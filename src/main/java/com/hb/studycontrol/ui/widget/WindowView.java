/*
 * Base for views added directly to the window manager rather than to a parent layout. attachWindow
 * adds the view on its first call and updates its layout params on later calls. destoryWindowView
 * removes the view, clears the attached flag and notifies the listener with a status and data. The
 * WindowManager is fetched from the first context passed and cached in a static field shared by
 * all instances. Subclasses decide the placement in showWindowView(anchor).
 */
package com.hb.studycontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.hb.studycontrol.R;

public abstract class WindowView extends RelativeLayout{
	/**
	 * Public and static, so every instance uses the same manager and any code can overwrite it.
	 */
	public static WindowManager mWindowManager;
	private DestroyListener listener;
	/**
	 * Decides whether attachWindow calls addView or updateViewLayout.
	 */
	private boolean attached = false;
	
	public WindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WindowView(Context context) {
		super(context);
		initView(context);
	}
	protected void attachWindow(ViewGroup.LayoutParams params){
		if(!attached){
			attached = true;
			getWindowManager(getContext()).addView(this, params);
		}else{
			getWindowManager(getContext()).updateViewLayout(this, params);
		}
	}
	
	private void initView(Context context){
		setBackgroundColor(getResources().getColor(R.color.transparent));
	}
	
	public void destoryWindowView(){
		// Passes status 0 and null data to the listener.
		destoryWindowView(0, null);
	}
	
	public void destoryWindowView(int status, Object data){
		// If removeView throws, for example for a view that was never added, attached stays
		// unchanged, the listener is skipped and only a stack trace is printed.
		try {
			getWindowManager(getContext()).removeView(this);
			attached = false;
			if(this instanceof WindowView){
				if(listener != null){
					listener.onDestoryed(this, status, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static WindowManager getWindowManager(Context context){
		if(mWindowManager == null){
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
	
	public void setOnDestoryWindowListener(DestroyListener listener){
		this.listener = listener;
	}
	
	protected void showWindowView(){
		// Passes a null anchor, so subclasses must handle null.
		showWindowView(null);
	}
	
	public abstract void showWindowView(View anchor);
	
	public static interface DestroyListener{
		public void onDestoryed(WindowView windowView, int status , Object data);
	}
}
