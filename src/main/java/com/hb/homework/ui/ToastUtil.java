/*
 * Shows messages through one shared Toast, so a new message replaces the text of the one on screen
 * rather than stacking. The first call creates the Toast from its context, and later calls only
 * change the text and duration. Null or blank messages show nothing.
 */
package com.hb.homework.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast = null;

	public static void showToast(Context context, int resId) {
		// context is dereferenced here before the null check below.
		String strMsg = context.getResources().getString(resId);
		if (strMsg != null && !strMsg.trim().equals("")) {
			if (toast == null) {
				// Creation is skipped for a null context or a finishing Activity. Once the Toast
				// exists, the context is no longer consulted.
				if(context == null || ((context instanceof Activity) && ((Activity)context).isFinishing()))
					return ;
				toast = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(strMsg);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public static void showToast(Context context, String strMsg) {
		if (strMsg != null && !strMsg.trim().equals("")) {
			if (toast == null) {
				if(context == null || ((context instanceof Activity) && ((Activity)context).isFinishing()))
					return ;
				toast = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(strMsg);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public static void showToast(Context context, String strMsg, int duration) {
		if (strMsg != null && !strMsg.trim().equals("")) {
			if (toast == null) {
				if(context == null || ((context instanceof Activity) && ((Activity)context).isFinishing()))
					return ;
				// duration is handed straight to Toast, which accepts LENGTH_SHORT or LENGTH_LONG.
				toast = Toast.makeText(context, strMsg, duration);
			} else {
				toast.setText(strMsg);
				toast.setDuration(duration);
			}
			toast.show();
		}
	}
}
