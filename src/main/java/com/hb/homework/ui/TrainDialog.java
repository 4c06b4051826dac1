/*
 * Shows an information dialog built from the homework_dlg_in_train layout and puts examKind in its
 * text view when one is given. The dialog closes when the confirm text is tapped or the user
 * touches outside it. Its width depends on an Activity's display, so context must be an Activity.
 */
package com.hb.homework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.homework.R;

/**
 * 提示信息对话框
 */
public class TrainDialog {

	public static void showDialog(Context context, String examKind) {
		final Dialog dialog = new Dialog(context,R.style.style_dialog_info);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.homework_dlg_in_train, null);
		TextView peojectTv = (TextView) layout.findViewById(R.id.tv_dlg_in_train);
		final TextView confirmTv = (TextView)layout.findViewById(R.id.tv_dlg_in_train_confirm);
		if(examKind != "" && examKind != null){
			peojectTv.setText(examKind);
		}
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismisses the dialog only while it is showing.
				if(null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// The width is three quarters of the display width. For example, a 1080-pixel-wide display
		// gives 810. A context that is not an Activity fails this cast.
		int dialogWidth = (int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth()*0.75) ;
		dialog.setContentView(layout, new RelativeLayout.LayoutParams(dialogWidth,RelativeLayout.LayoutParams.WRAP_CONTENT));
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	}
}
