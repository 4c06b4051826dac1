/*
 * Keeps two separate loading dialogs for one activity, each paired with a counter of outstanding
 * lock requests. One dialog can be closed with the back key and the other cannot be cancelled.
 * Each lock call raises its counter and replaces any dialog already showing with a new one
 * carrying the latest message. Each unlock lowers the counter and dismisses the dialog only when
 * the counter reaches zero, so lock and unlock calls of the same kind must be balanced.
 * showProgress does nothing once the activity is finishing.
 */
package com.hb.practice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.practice.R;

public class ProgressDialogHelper {
	/**
	 * Can drop below zero, because the back-key handler decrements it with no floor; lockLoadData
	 * corrects this before counting.
	 */
	private int lockCount = 0;
	private int blockLockCount = 0;
	private LoadingDialog progressDialog;
	private LoadingDialog blockProgressDialog;
	private Activity activity;

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;

	}

	protected void showProgress(String message, boolean isBlockUI) {
		if (activity.isFinishing()) {
			return;
		}

		if (isBlockUI) {
			// Any dialog already showing is dismissed and replaced, so only the newest message is
			// visible; the counter is left unchanged here.
			if (blockProgressDialog != null && !activity.isFinishing()) {
				blockProgressDialog.dismiss();
				blockProgressDialog = null;
			}
			blockProgressDialog = new LoadingDialog(activity,
					R.style.style_progress_dialog);
			blockProgressDialog.setMessage(message);
			blockProgressDialog.setCancelable(false);
			blockProgressDialog.show();

		} else {
			if (progressDialog != null && !activity.isFinishing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new LoadingDialog(activity,
					R.style.style_progress_dialog);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// A back press releases one lock and closes the dialog even though it
							// is not cancellable; returning false leaves the key event unconsumed.
							lockCount -- ;
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			try {
				if (progressDialog != null)
					progressDialog.show();
			} catch (Exception e) {

			}
		}
	}

	protected boolean isLocked() {
		return lockCount > 0;
	}

	public void dismissProgress(boolean isBlockUI) {

		if (isBlockUI) {
			if (blockProgressDialog != null) {
				blockProgressDialog.dismiss();
				blockProgressDialog = null;
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	public boolean isLockLoadData_Block() {
		return blockLockCount > 0;
	}

	public void lockLoadData(String loadingMessage) {
		// Resetting first makes one lock after stray back presses count as exactly one, for
		// example -1 becomes 0 and then 1.
		if (lockCount < 0) {
			lockCount = 0;
		}
		lockCount++;
		showProgress(loadingMessage, false);
	}

	public void lockLoadData_Block(String loadingMessage) {
		if (blockLockCount < 0) {
			blockLockCount = 0;
		}
		blockLockCount++;
		showProgress(loadingMessage, true);
	}

	/**
	 * Example: two locks give a count of 2; the first unlock leaves 1 and the dialog stays, and
	 * the second reaches 0 and dismisses it. At 0 or below, the dialog is dismissed without
	 * touching the count.
	 */
	public void unLockLoadData() {
		if (lockCount > 0) {
			lockCount--;
			if (lockCount == 0) {
				dismissProgress(false);
			}
		} else {
			dismissProgress(false);
		}

	}

	public void unLockLoadData_Block() {
		if (blockLockCount > 0) {
			blockLockCount--;
			if (blockLockCount == 0) {
				dismissProgress(true);
			}
		} else {
			dismissProgress(true);
		}
	}

	/**
	 * Inflates practice_loading_progress once per dialog and keeps its tv_loading_info view, so
	 * setMessage can change the text after construction.
	 */
	class LoadingDialog extends Dialog {

		private View contentView;
		private TextView messageView;

		public LoadingDialog(Context context) {
			super(context);
			initView(context);
		}

		public LoadingDialog(Context context, int theme) {
			super(context, theme);
			initView(context);
		}

		private void initView(Context context) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.practice_loading_progress, null);
			messageView = (TextView) contentView
					.findViewById(R.id.tv_loading_info);
			addContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void setMessage(String message) {
			messageView.setText("");
			messageView.setText(message);
		}
	}
}
