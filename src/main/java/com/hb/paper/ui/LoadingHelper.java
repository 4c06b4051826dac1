/*
 * Shows reference-counted loading dialogs for an activity on two tracks: one the back key can
 * close, and one blocking. Each track has its own counter and dialog. lockLoadData or
 * lockLoadData_Block raises that track's counter and replaces its current dialog with a new one
 * showing the message. The matching unlock lowers the counter and closes the dialog only when the
 * counter reaches zero, so nested loads share one visible dialog.
 */
package com.hb.paper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.paper.R;

public class LoadingHelper {

	//<editor-fold desc="变量">
	private Activity activity;

	/** 可取消 */
	private LoadingDialog progressDialog;

	/** 不可取消 */
	private LoadingDialog blockingProgressDialog;

	/** 非阻塞式加载的计数 **/
	private int lockCount = 0;

	/**
	 * 阻塞式加载的计数
	 */
	private int blockLockCount = 0;
	//</editor-fold>

	//<editor-fold desc="构造函数">
	public LoadingHelper(Activity activity) {
		this.activity = activity;
	}
	//</editor-fold>

	//<editor-fold desc="方法">
	protected void showProgress(String msg, boolean blocking) {
		// Once the activity is finishing nothing is shown, although the lock methods have already
		// raised their counter.
		if (activity.isFinishing()) {
			return;
		}
		if (blocking) {
			if (blockingProgressDialog != null && !activity.isFinishing()) {
				blockingProgressDialog.dismiss();
				blockingProgressDialog = null;
			}
			// Each call dismisses the old dialog and builds a fresh one, so each track holds at
			// most one dialog.
			blockingProgressDialog = new LoadingDialog(activity, R.style.style_progress_dialog);
			blockingProgressDialog.setMessage(msg);
			blockingProgressDialog.setCancelable(false);
			blockingProgressDialog.show();
		} else {
			if (progressDialog != null && !activity.isFinishing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new LoadingDialog(activity, R.style.style_progress_dialog);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(false);
			// On the non-blocking dialog the back key closes it and lowers lockCount. Returning
			// false leaves the key to the dialog's own handling as well.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK)// 监听返回键
						{
							// Pressed while no lock is held, this makes the count negative;
							// lockLoadData resets negatives before counting.
							lockCount--;
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			// An exception thrown by show is caught and dropped, and the field still refers to the
			// dialog.
			try {
				if (progressDialog != null) {
					progressDialog.show();
				}
			} catch (Exception e) {

			}

		}

	}

	protected boolean isLockLoadData() {
		return lockCount > 0;
	}

	public void dismissProgress(boolean blocking) {
		if (blocking) {
			if (blockingProgressDialog != null) {
				blockingProgressDialog.dismiss();
				blockingProgressDialog = null;
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * 多次加锁会累加计数，计数大于0时表示仍在阻塞式加载
	 */
	public boolean isLockLoadData_Block() {
		return blockLockCount > 0;

	}

	public void lockLoadData(String msg) {
		// Clears a negative count left by back-key dismissals, so this lock counts from one.
		if (lockCount < 0) {
			lockCount = 0;
		}
		lockCount++;
		showProgress(msg, false);
	}

	/**
	 * 阻塞式加锁，并显示不可取消的进度框
	 */
	public void lockLoadData_Block(String msg) {
		if (blockLockCount < 0) {
			blockLockCount = 0;
		}
		blockLockCount++;
		showProgress(msg, true);
	}

	public void unLockLoadData() {
		// Example: two locks give 2. One unlock gives 1 and the dialog stays. A second unlock
		// gives 0, and dismissProgress(false) closes it.
		if (lockCount > 0) {
			--lockCount;
			if (lockCount == 0) {
				dismissProgress(false);
			}
		} else {
			// Unlocking with no lock held still closes any dialog on this track.
			dismissProgress(false);
		}
	}

	/**
	 * 阻塞式解锁，计数归零时关闭进度框
	 */
	public void unLockLoadData_Block() {
		if (blockLockCount > 0) {
			--blockLockCount;
			if (blockLockCount == 0) {
				dismissProgress(true);
			}
		} else {
			dismissProgress(true);
		}
	}
	//</editor-fold>

	//<editor-fold desc="内部类">
	class LoadingDialog extends Dialog {
		//<editor-fold desc="变量">
		private View contentView;

		private TextView messageView;
		//</editor-fold>

		//<editor-fold desc="构造函数">
		public LoadingDialog(Context context) {
			super(context);
			initView(context);
		}

		public LoadingDialog(Context context, int theme) {
			super(context, theme);
			initView(context);
		}
		//</editor-fold>

		//<editor-fold desc="方法">
		private void initView(Context context) {
			// The view is inflated without a parent, so its root layout params are not used;
			// addContentView supplies wrap-content params instead.
			contentView = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_loading_info);

			this.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

		}

		public void setMessage(String msg) {
			messageView.setText("");
			messageView.setText(msg);
		}
		//</editor-fold>
	}
	//</editor-fold>
}
