/*
 * Shows loading dialogs for an activity in two kinds, a normal one that the back key can close and
 * a blocking one that it cannot, each guarded by its own counter. Each lock call raises its kind's
 * counter and shows a dialog of that kind, replacing any that is open. Each unlock call lowers the
 * counter and dismisses the dialog only when the counter reaches zero, so nested loads keep one
 * dialog up until the last one ends. Both kinds use the inner ProgressDialog, which inflates a
 * loading layout with one message line.
 */
package com.hb.homework.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.homework.R;

public class ProgressDialogHelper {

	/**
	 * At most one dialog of each kind exists at a time; showing a new one dismisses the old one
	 * first.
	 */
	private ProgressDialog normalDialog;
	private ProgressDialog blockDialog;
	/**
	 * Counts unmatched lockLoadData calls; the back key also lowers it, so it can fall below zero,
	 * and the next lockLoadData resets it to 0.
	 */
	private int lockCount = 0;
	private int lockBlockCount = 0;
	private Activity activity;

	/**
	 * 
	 * @param activity
	 *            使用该类的Activity
	 */
	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	protected void showProgress(String message, boolean blocking) {

		if (activity.isFinishing())
			return;

		if (blocking) {
			if (blockDialog != null && !activity.isFinishing()) {
				blockDialog.dismiss();
				blockDialog = null;
			}
			blockDialog = new ProgressDialog(activity,
					R.style.style_progress_dialog);
			blockDialog.setMessage(message);
			// The blocking dialog has no key listener and cannot be cancelled, so only
			// unLockLoadData_Block or dismissProgress(true) closes it.
			blockDialog.setCancelable(false);
			blockDialog.show();
		} else {
			if (normalDialog != null && !activity.isFinishing()) {
				normalDialog.dismiss();
				normalDialog = null;
			}
			normalDialog = new ProgressDialog(activity,
					R.style.style_progress_dialog);
			normalDialog.setMessage(message);
			normalDialog.setCancelable(false);
			normalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back closes the dialog and gives up one lock: after a single lockLoadData
					// the count returns to 0, and a later unLockLoadData only dismisses again.
					// Returning false leaves the key event unconsumed.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							lockCount--;
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			try {
				if (normalDialog != null)
					normalDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @return 是否锁定，还没释放
	 */
	protected boolean isLockLoadData() {
		if (lockCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgress(boolean blocking) {
		if (blocking) {
			if (blockDialog != null) {
				blockDialog.dismiss();
				blockDialog = null;
			}
		} else {
			if (normalDialog != null) {
				normalDialog.dismiss();
				normalDialog = null;
			}
		}
	}

	public boolean isLockLoadData_Block() {
		if (lockBlockCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 自动显示进度条, 锁定进度条
	 */
	public void lockLoadData(String message) {
		if (lockCount < 0)
			lockCount = 0;
		// Two calls give a count of 2; the second dialog replaces the first and stays up through
		// one unLockLoadData, until the second call brings the count to 0.
		lockCount++;
		showProgress(message, false);
	}

	/**
	 * 自动显示进度条, 锁定进度条
	 */
	public void lockLoadData_Block(String message) {
		if (lockBlockCount < 0)
			lockBlockCount = 0;
		lockBlockCount++;
		showProgress(message, true);
	}

	/**
	 * 关闭进度条, 解锁进度条
	 */
	public void unLockLoadData() {
		if (lockCount > 0) {
			lockCount--;
			if (lockCount == 0) {
				dismissProgress(false);
			}
		} else {
			// With no locks held, unlocking still dismisses any normal dialog, such as one shown
			// directly through showProgress.
			dismissProgress(false);
		}
	}

	/**
	 * 关闭进度条, 解锁进度条
	 */
	public void unLockLoadData_Block() {
		if (lockBlockCount > 0) {
			lockBlockCount--;
			if (lockBlockCount == 0) {
				dismissProgress(true);
			}
		} else {
			dismissProgress(true);
		}
	}

	/**
	 * A Dialog with the loading layout added as its content; setMessage writes into that layout's
	 * text line.
	 */
	class ProgressDialog extends Dialog {

		private View contentView;
		private TextView messageView;

		public ProgressDialog(Context context) {
			super(context);
			initView(context);
		}

		public ProgressDialog(Context context, int theme) {
			super(context, theme);
			initView(context);
		}

		private void initView(Context context) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.homework_loading_progress, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_loading_info);
			addContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void setMessage(String message) {
			this.messageView.setText("");
			this.messageView.setText(message);
		}
	}
}
