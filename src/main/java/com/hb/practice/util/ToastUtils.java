/*
 * Shows short messages through one shared Toast. The first call creates it from the given context,
 * and later calls reuse it, replacing its text and duration, so a new message replaces the one on
 * screen instead of queuing. Null or blank text is ignored.
 */
package com.hb.practice.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * Kept in a static field, so it keeps the context of the first call that created it.
	 */
	private static Toast toast = null;
	
	public static void showToast(Context context,int resId){
		String str = context.getResources().getString(resId);
		
		if (str == null || str.trim().equals(""))
	    	  return;
		if (toast == null) {
            // The finishing-activity check applies only when the toast is first created; later
            // calls show it whatever context they pass.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
                return;
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
	}
	
	public static void showToast(Context context, String str) {
	      if (str == null || str.trim().equals(""))
	    	  return;
	      if (toast == null) {
	            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
	                return;
	            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
	        } else {
	            toast.setText(str);
	            toast.setDuration(Toast.LENGTH_SHORT);
	        }

	        toast.show();
	    } 
	
	/**
	 * duration is passed as given, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, String str, int duration) {
	      if (str == null || str.trim().equals(""))
	    	  return;
	      if (toast == null) {
	            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
	                return;
	            toast = Toast.makeText(context, str, duration);
	        } else {
	            toast.setText(str);
	            toast.setDuration(duration);
	        }

	        toast.show();
	    } 
}
