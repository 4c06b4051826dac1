/*
 * Inflates one of two dialog layouts and fills in the content and both button labels. A click is
 * reported as a button number whose meaning depends on which public method built the dialog. The
 * listener must dismiss the dialog itself.
 */
package com.hb.homework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.homework.R;

/**
 * 作业界面的两按钮确认对话框, 按钮结果经 OnDialogClickListener 交给调用者(由调用者关闭对话框)
 */
public class DialogUtils {

	public interface OnDialogClickListener {
		/**
		 * 用户点击对话框中的按钮
		 * @param dialog 对话框
		 * @param which 按钮序号
		 */
		public void onClick(Dialog dialog, int which);
	}

	/**
	 * 确认对话框: 取消为 0, 确定为 1 (两个布局都不含标题, title 不显示)
	 */
	public static void showConfirmDialog(Context context, String title, String content, String cancelText,
			String okText, OnDialogClickListener listener) {
		// This cancel/ok numbering is the reverse of showPaperBackDialog, so callers must read
		// which according to the method they called.
		showDialog(context, R.layout.homework_dlg_paper_confirm, content, okText, 1, cancelText, 0, listener);
	}

	/**
	 * 退出/提示对话框: 确定为 0, 取消为 1
	 */
	public static void showPaperBackDialog(Context context, String title, String content, String okText,
			String cancelText, OnDialogClickListener listener) {
		showDialog(context, R.layout.homework_dlg_custom_confirm, content, okText, 0, cancelText, 1, listener);
	}

	private static void showDialog(Context context, int layout, String content, String okText, final int okWhich,
			String cancelText, final int cancelWhich, final OnDialogClickListener listener) {
		// Both layouts must contain tv_content, btn_ok and btn_cancel, or the casts and setText
		// calls fail.
		View view = LayoutInflater.from(context).inflate(layout, null);
		((TextView) view.findViewById(R.id.tv_content)).setText(content);
		Button ok = (Button) view.findViewById(R.id.btn_ok);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		ok.setText(okText);
		cancel.setText(cancelText);
		final Dialog dialog = new Dialog(context, R.style.style_progress_dialog);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both buttons, and any view other than btn_ok reports the
				// cancel number. The listener is called without a null check, so it must be
				// supplied.
				listener.onClick(dialog, v.getId() == R.id.btn_ok ? okWhich : cancelWhich);
			}
		};
		ok.setOnClickListener(click);
		cancel.setOnClickListener(click);
		dialog.setContentView(view);
		// Touching outside closes the dialog without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
