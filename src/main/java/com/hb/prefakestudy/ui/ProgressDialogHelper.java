/*
 * Shows two independent loading dialogs over one activity, a normal one and a blocking one, each
 * with its own reference counter. lockLoadData and lockLoadData_Block raise their counter and
 * rebuild and show their dialog unless the activity is finishing. unLockLoadData and
 * unLockLoadData_Block lower the counter and dismiss only when it reaches zero, or at once if it
 * was already zero or below. A Back press on the normal dialog also lowers lockCount and dismisses
 * that dialog.
 */
package com.hb.prefakestudy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.prefakestudy.R;

public class ProgressDialogHelper {
	/**
	 * Dialog whose content is the loading_progress layout, wrapped to its content size; setMessage
	 * writes into its tv_loading_info text view.
	 */
	class LoadingDialog extends Dialog {
		private View loadingView;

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
			loadingView = LayoutInflater.from(context).inflate(
					R.layout.loading_progress, null);
			messageView = (TextView) loadingView
					.findViewById(R.id.tv_loading_info);
			addContentView(loadingView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void setMessage(String s) {
			messageView.setText("");
			messageView.setText(s);
		}

	}

	private Activity activity;
	private LoadingDialog normalDialog;
	private LoadingDialog blockingDialog;

	/**
	 * Pending lockLoadData calls not yet matched by unLockLoadData or a Back press; isLocked
	 * reports whether any remain.
	 */
	private int lockCount = 0;
	private int blockingLockCount = 0;

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call dismisses any existing dialog of the chosen kind and builds a fresh one, so only
	 * the latest text is shown; both kinds are non-cancelable.
	 */
	protected void showProgress(String text, boolean isBlockingDialog) {
		if (activity.isFinishing())
			return;
		if (isBlockingDialog) {
			if (blockingDialog != null) {
				if (!activity.isFinishing()) {
					blockingDialog.dismiss();
					blockingDialog = null;
				}
			}

			blockingDialog = new LoadingDialog(activity,R.style.style_progress_dialog);
			blockingDialog.setMessage(text);
			blockingDialog.setCancelable(false);
			blockingDialog.show();

		} else {
			if (normalDialog != null) {
				if (!activity.isFinishing()) {
					normalDialog.dismiss();
					normalDialog = null;
				}
			}

			normalDialog = new LoadingDialog(activity, R.style.style_progress_dialog);
			normalDialog.setMessage(text);
			normalDialog.setCancelable(false);

			normalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// A Back press lowers lockCount by one and dismisses the dialog even
							// if other locks remain, e.g. two locks and one Back press leave
							// lockCount at 1 with no dialog visible.
							lockCount--;
							dialog.dismiss();
						}
					}
					// Returning false leaves the key event unconsumed.
					return false;
				}
			});
			// Any exception thrown by show() is caught and ignored, while lockCount stays raised.
			try{
				if(normalDialog!=null){
					normalDialog.show();
				}
			}catch(Exception exception){

			}
		}
	}

	protected boolean isLocked() {
		return lockCount > 0;
	}

	/**
	 * 取消显示遮罩层
	 * 
	 * @param isCancelBlocking
	 *            是否是阻塞的遮罩层, 如果是阻塞的 则取消不显示blockingDialog
	 *            否则取normalDialog
	 */
	public void dismissProgress(boolean isCancelBlocking) {
		if (isCancelBlocking) {
			if (blockingDialog != null) {
				blockingDialog.dismiss();
				blockingDialog = null;
			}
		} else {
			if (normalDialog != null) {
				normalDialog.dismiss();
				normalDialog = null;
			}
		}
	}

	public boolean isLockLoadData_Block() {
		return blockingLockCount > 0;
	}

	/**
	 * 显示普通类型的遮罩层 （该遮罩层非阻塞性 lockLoadData) 内部包含一个引用计数器，非阻塞性的。
	 * @param text
	 *            遮罩层的显示信息
	 */
	public void lockLoadData(String text) {

		// A negative counter is reset to zero first, so the count restarts at 1.
		if (lockCount < 0) {
			lockCount = 0;
		}
		lockCount++;
		showProgress(text, false);
	}

	/**
	 * 显示阻塞性类型的遮罩层 （该遮罩层阻塞性，拦截所有的点击事件 lockLoadData) 内部包含一个引用计数器，阻塞性的。
	 * 
	 * @param text
	 *            遮罩层的显示信息
	 */
	public void lockLoadData_Block(String text) {

		if (blockingLockCount < 0) {
			blockingLockCount = 0;
		}
		blockingLockCount++;
		showProgress(text, true);
	}

	public void unLockLoadData() {

		// Example: two lockLoadData calls give lockCount 2; the first unlock leaves 1 and keeps
		// the dialog, the second reaches 0 and dismisses it. At 0 or below it dismisses without
		// changing the count.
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
	 * Same counting as unLockLoadData, applied to blockingLockCount and the blocking dialog.
	 */
	public void unLockLoadData_Block() {
		if (blockingLockCount > 0) {
			blockingLockCount--;
			if (blockingLockCount == 0) {
				dismissProgress(true);
			}
		} else {
			dismissProgress(true);
		}
	}

}
