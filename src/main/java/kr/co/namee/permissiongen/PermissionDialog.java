/*
 * Shows a permission explanation dialog with a title, a message and two buttons, whose texts are
 * set on each showDialog call. Either button closes the dialog and reports 1 for the confirm
 * button or 0 for cancel. Every dismissal, by a button or by the back key, also reports
 * onDissmiss. Touches outside the dialog do not close it.
 */
package kr.co.namee.permissiongen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 权限说明对话框: 取消 / 去设置
 */
public class PermissionDialog implements View.OnClickListener {

	/**
	 * Both callbacks run on the UI thread that handles the dialog's clicks and dismissal.
	 */
	public interface DialogListener {
		/** @param btnID 0: 取消, 1: 确定 */
		void onButtonClick(int btnID);

		void onDissmiss();
	}

	private Dialog dialog;
	private TextView titleText;
	private TextView contentText;
	private TextView cancelButton;
	private TextView sureButton;
	private DialogListener listener;

	public static PermissionDialog newInstance(Context context, DialogListener listener) {
		return new PermissionDialog(context, listener);
	}

	/**
	 * Private, so instances come only from newInstance; the listener may be null.
	 */
	private PermissionDialog(Context context, DialogListener listener) {
		this.listener = listener;
		// inflated against a parent, so the layout's own width (280dp) stays in its params
		View view = LayoutInflater.from(context).inflate(R.layout.grant_dlg_prompt, new FrameLayout(context), false);
		titleText = (TextView) view.findViewById(R.id.tv_first_text);
		contentText = (TextView) view.findViewById(R.id.tv_second_text);
		cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
		sureButton = (TextView) view.findViewById(R.id.btn_sure);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		dialog = new Dialog(context, R.style.grant_dialog_style);
		// The inflated view's own layout params are passed on, so the dialog keeps the size the
		// layout asks for.
		dialog.setContentView(view, view.getLayoutParams());
		// Outside touches are ignored, but the back key can still cancel the dialog, which reports
		// only onDissmiss.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Also runs after a button click, so one click yields onButtonClick and
				// onDissmiss.
				if (PermissionDialog.this.listener != null) {
					PermissionDialog.this.listener.onDissmiss();
				}
			}
		});
	}

	public void showDialog(String title, String content, String cancelText, String sureText) {
		titleText.setText(title);
		contentText.setText(content);
		cancelButton.setText(cancelText);
		sureButton.setText(sureText);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * Does nothing when the dialog is not showing.
	 */
	public void close() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the confirm button counts as cancel.
		int btnID = v == sureButton ? 1 : 0;
		dialog.dismiss();
		if (listener != null) {
			listener.onButtonClick(btnID);
		}
	}
}
