/*
 * Shows short messages through one Toast kept in a static field. The first call creates it with
 * that call's context; later calls only change its text and duration and show it again, so a new
 * message replaces the one on screen instead of queuing. The overloads differ only in the message
 * source and the duration.
 */
package com.hb.weex.login2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast辅助类
 *
 */
public class ToastUtil {
	private static Toast toast = null;

	public static void showToast(Context context, int resId) {
		String message = context.getResources().getString(resId);
		// Blank or whitespace-only messages show nothing.
		if(message != null && !message.trim().equals("")) {
			if(toast == null) {
				if(context != null) {
					if(context instanceof Activity) {
						Activity activity = (Activity)context;
						// A finishing Activity is not used to create the Toast; this check only
						// runs while no Toast exists yet.
						if(activity.isFinishing()) {
							return;
						}
					}
					toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				} else {
					return;
				}
			} else {
				// Reusing the existing Toast ignores the context passed in this call.
				toast.setText(message);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public static void showToast(Context context, String message) {
		if(message != null && !message.trim().equals("")) {
			if(toast == null) {
				if(context != null) {
					if(context instanceof Activity) {
						Activity activity = (Activity)context;
						if(activity.isFinishing()) {
							return;
						}
					}
					toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				} else {
					return;
				}
			} else {
				toast.setText(message);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public static void showToast(Context context, String message, int duration) {
		if(message != null && !message.trim().equals("")) {
			if(toast == null) {
				if(context != null) {
					if(context instanceof Activity) {
						Activity activity = (Activity)context;
						if(activity.isFinishing()) {
							return;
						}
					}
					toast = Toast.makeText(context, message, duration);
				} else {
					return;
				}
			} else {
				toast.setText(message);
				toast.setDuration(duration);
			}
			toast.show();
		}
	}
}
