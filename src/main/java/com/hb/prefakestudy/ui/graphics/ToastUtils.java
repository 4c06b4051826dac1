/*
 * Shows short messages through one shared Toast that is created on first use and then reused by
 * changing its text and duration, so a new message replaces the one on screen instead of queueing
 * behind it.
 */
package com.hb.prefakestudy.ui.graphics;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * Static and shared by every caller; once set it is never cleared, so later calls only change
	 * its text and duration.
	 */
	private static Toast toast = null;
	
	public static void showToast(Context context,int resid) {		
		String str = context.getResources().getString(resid);
		showToast(context,str);
	}
	
	public static void showToast(Context context,String str) {		
		// Null, empty or whitespace-only text such as "  " shows nothing.
		if (str == null || str.trim().equals("")) 
			return;
			if (toast==null) {
				// A null context or a finishing Activity only stops the first creation; once the
				// Toast exists these checks are skipped.
				if (context == null) {
					return;
				}
				if(context instanceof Activity){
					if (((Activity)context).isFinishing()) {
						return;
					}
				}
				toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			}else {
				toast.setText(str);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
	}
	
	public static void showToast(Context context,String str, int duration) {		
		if (str == null || str.trim().equals("")) 
			return;
			if (toast==null) {
				if (context == null) {
					return;
				}
				if(context instanceof Activity){
					if (((Activity)context).isFinishing()) {
						return;
					}
				}
				toast = Toast.makeText(context, str, duration);
			}else {
				toast.setText(str);
				toast.setDuration(duration);
			}
			toast.show();
	}
}
