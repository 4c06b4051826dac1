/*
 * Wraps DialogUtils confirm dialogs. ChoiceListener extends DialogUtils.ConfirmListener, so the
 * same callback type can go straight to DialogUtils. showChoosePrompt wraps it instead, to add a
 * null check and an optional dismissal.
 */
package com.hb.weex.login2;

import android.app.Dialog;
import android.content.Context;

import com.hb.weex.R;
import com.hb.weex.ui.widget.DialogUtils;

/**
 * 提示对话框: 在 DialogUtils 的确认框上, 按钮序号 0 为确定, 1 为取消
 */
public class DialogUtil {

	/**
	 * 按钮点击回调, which: 0为确定按钮, 1为取消按钮
	 */
	public interface ChoiceListener extends DialogUtils.ConfirmListener {
	}

	/**
	 * 确定/取消两个按钮的提示框
	 *
	 * @param closeOnClick 为 true 时点击任一按钮后关闭提示框
	 */
	public static void showChoosePrompt(Context context, String title, String msg, final boolean closeOnClick,
			final ChoiceListener listener) {
		// The cancel text is passed before the ok text. The listener runs first and the dialog is
		// dismissed after it, so the listener still sees the dialog open.
		DialogUtils.showConfirmDialog(context, title, msg, context.getString(R.string.cancel),
				context.getString(R.string.ok), new DialogUtils.ConfirmListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						if (listener != null) {
							listener.onClick(dialog, which);
						}
						if (closeOnClick) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 只有确定按钮的提示框, 点击后关闭
	 */
	public static void showDialogPrompt(Context context, String msg) {
		// An empty listener is passed rather than null because showNoticePrompt hands its listener
		// to DialogUtils unchecked.
		showNoticePrompt(context, msg, new ChoiceListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
			}
		});
	}

	/**
	 * 只有确定按钮的提示框, 点击后回调 0 并关闭
	 */
	public static void showNoticePrompt(Context context, String msg, ChoiceListener listener) {
		DialogUtils.showConfirmDialog(context, msg, context.getString(R.string.ok), listener);
	}
}
