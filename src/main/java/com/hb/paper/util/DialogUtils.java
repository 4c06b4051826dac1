/*
 * Shows a dialog with a message and a confirm button that dismisses it, sized to three quarters of
 * the screen width.
 */
package com.hb.paper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.paper.R;

/**
 * 处理Android里的弹窗
 */
public class DialogUtils {
	public static void showDialog(Context ctx, String message) {
		final Dialog dialog = new Dialog(ctx, R.style.style_dialog_info);
		View view = LayoutInflater.from(ctx).inflate(R.layout.dlg_in_train, null);
		TextView dlg_in_train = (TextView) view.findViewById(R.id.tv_dlg_in_train);
		TextView dlg_in_train_confirm = (TextView) view.findViewById(R.id.tv_dlg_in_train_confirm);

		// A null message keeps the text defined in the layout.
		if (message != "" && message != null) {
			dlg_in_train.setText(message);
		}
		dlg_in_train_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// ctx must be an Activity, because the cast throws ClassCastException otherwise; a 1080 px
		// wide display gives an 810 px wide dialog.
		Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int width = (int) (w * 0.75);
		dialog.setContentView(view, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Touching outside the dialog also closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
