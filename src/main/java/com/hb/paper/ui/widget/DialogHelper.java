/*
 * Builds and shows a confirm dialog from the dlg_paper_confirm layout, with a message and up to
 * two buttons whose labels also decide whether each button appears. Both buttons share one click
 * listener. It passes the dialog to the caller's listener, with 1 for confirm and 0 for cancel.
 */
package com.hb.paper.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.paper.R;

public class DialogHelper {

	/**
	 * 显示确认对话框。
	 * @param context 上下文
	 * @param headText  标题文本
	 * @param contentText 消息文本
	 * @param cancelText 取消按钮文本
	 * @param confirmText 确定按钮文本
	 * @param listener 按钮监听器: which 0 取消, 1 确定
	 */
	public static void showConfirmDialog(Context context, String headText, String contentText, String cancelText,
			String confirmText, final OnDialogClickListener listener) {
		View localView = LayoutInflater.from(context).inflate(R.layout.dlg_paper_confirm, null);
		TextView localTextTip = (TextView) localView.findViewById(R.id.tv_content);
		final Button localButtonOk = (Button) localView.findViewById(R.id.btn_ok);
		final Button localButtonCancel = (Button) localView.findViewById(R.id.btn_cancel);

		localTextTip.setText(contentText);
		localButtonCancel.setText(cancelText);
		localButtonOk.setText(confirmText);
		// A null or empty label hides that button completely, so an empty cancelText gives a
		// dialog with only the confirm button.
		localButtonCancel.setVisibility(cancelText == null || "".equals(cancelText) ? View.GONE : View.VISIBLE);
		localButtonOk.setVisibility(confirmText == null || "".equals(confirmText) ? View.GONE : View.VISIBLE);
		final Dialog dialog = new Dialog(context, R.style.style_progress_dialog);

		View.OnClickListener localObject = new View.OnClickListener() {
			public void onClick(View v) {
				int i = v.getId();
				if (i == R.id.btn_ok) {
					if (listener != null) {
						// Confirm dismisses the dialog after the callback, but only when a
						// listener is set. Cancel never dismisses here, so the listener has to
						// call dialog.dismiss() itself to close it.
						listener.onClick(dialog, 1);
						dialog.dismiss();
					}
				} else if (i == R.id.btn_cancel) {
					if (listener != null) {
						listener.onClick(dialog, 0);
					}
				}
			}
		};

		localButtonOk.setOnClickListener(localObject);
		localButtonCancel.setOnClickListener(localObject);

		dialog.setContentView(localView);
		// A touch outside the window cancels the dialog without reaching the listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public interface OnDialogClickListener {
		/**
		 * 用户点击显示对话框中的按钮时的监听器接口。
		 */
		public void onClick(Dialog dialog, int which);
	}

}
