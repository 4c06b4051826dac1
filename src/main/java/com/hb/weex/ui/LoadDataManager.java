/*
 * Reference-counted loading dialogs for one activity, with two independent channels: a plain
 * loading lock and an anti-duplicate block lock. Each lock call increments its counter and
 * replaces that channel's dialog with a fresh non-cancelable one. Each unlock decrements the
 * counter and dismisses the dialog only when it reaches zero, or at once if the counter is already
 * zero. The plain dialog can also be closed with the back key, which takes one count off.
 */
package com.hb.weex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.weex.R;

/**
 * 加载数据进度处理器。
 */
public class LoadDataManager {

	// 进度提示框。
	class LoadingDialog extends Dialog {

		private TextView messageView;
		private View contentView;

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
					R.layout.loading_progress, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_loading_info);
			addContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void setMessage(String msg) {
			messageView.setText("");
			messageView.setText(msg);
		}
	}

	/**
	 * Count of outstanding plain locks. It drops on unlock or when the back key closes the dialog.
	 */
	private int lockCount = 0;
	private int blockLockCount = 0;
	private LoadingDialog progressDialog;

	private LoadingDialog blockProgressDialog;

	private Activity activity;

	public LoadDataManager(Activity activity) {
		this.activity = activity;
	}

	protected void showProgress(String msg, boolean isBlock) {
		// Once the activity is finishing, no dialog is shown, though the caller's counter has
		// already been incremented.
		if (!activity.isFinishing()) {
			if (isBlock) {
				// Any earlier dialog of the same kind is dismissed first, so nested locks keep a
				// single dialog on screen.
				if (blockProgressDialog != null && !activity.isFinishing()) {
					blockProgressDialog.dismiss();
					blockProgressDialog = null;
				}
				blockProgressDialog = new LoadingDialog(activity,
						R.style.style_progress_dialog);
				blockProgressDialog.setMessage(msg);
				blockProgressDialog.setCancelable(false);
				blockProgressDialog.show();
			} else {
				if (progressDialog != null && !activity.isFinishing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new LoadingDialog(activity,
						R.style.style_progress_dialog);
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back on key-down takes one count off and closes the dialog. For example,
						// with two locks, back leaves 1, and the next unlock reaches 0 and
						// dismisses nothing further.
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								lockCount--;
								dialog.dismiss();
							}
						}
						return false;
					}
				});

				// Any exception from showing is swallowed, leaving the counter incremented with no
				// dialog visible.
				try {
					if (progressDialog != null) {
						progressDialog.show();
					}
				} catch (Exception e) {

				}
			}
		}
	}

	protected boolean isLocked() {
		return lockCount > 0;
	}

	/**
	 * 释放加载进度框处理。
	 * 
	 * @param isBlock
	 *            true 处理防重复进度框，false 处理加载进度框。
	 */
	public void dismissProgress(boolean isBlock) {
		if (isBlock) {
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

	/**
	 * 判断防重复锁定是否打开。
	 * 
	 * @return
	 */
	public boolean isLockLoadData_Block() {
		return this.blockLockCount > 0;
	}

	/**
	 * 通知锁定数据加载，显示加载进度框。
	 */
	public void lockLoadData(String msg) {
		// A negative count is reset to zero before incrementing, so the first lock afterwards
		// always yields 1.
		if (lockCount < 0)
			lockCount = 0;
		lockCount++;
		showProgress(msg, false);
	}

	public void lockLoadData_Block(String msg) {
		if (blockLockCount < 0)
			blockLockCount = 0;
		blockLockCount++;
		showProgress(msg, true);

	}

	/**
	 * 解除锁定，释放加载进度条。
	 */
	public void unLockLoadData() {
		// With two locks the count goes 2 → 1 with the dialog still up, then 1 → 0 and it is
		// dismissed. An unlock at 0 only dismisses.
		if (lockCount > 0) {
			lockCount--;
			if (lockCount == 0) {
				dismissProgress(false);
			}
		} else {
			dismissProgress(false);
		}
	}

	/**
	 * 释放防重复锁定。
	 */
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
}
