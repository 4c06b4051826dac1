/*
 * Helpers that build and show dialogs. One wraps any content view in a Dialog with a chosen style,
 * window animation and placement. The other inflates a confirm layout whose two buttons report
 * through OnDialogClickListener, with 1 for confirm and 0 for cancel. Both dialogs are shown
 * before the method returns and can be cancelled by touching outside them.
 */
package com.hb.practice.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hb.common.android.logging.DensityUtils;
import com.hb.practice.R;

public class DialogUtils {

	/**
	 * 创建一个dialog
	 * @param context 上下文
	 * @param contentView 对话框内容View
	 * @param dialogStylResId 对话框样式 0为默认样式
	 * @param animaStylResId 进入和退出动画样式，0为无动画
	 * @param gravityType Dialog放置的位置：1表示在底部，2表示在右部，3表示自适应大小
	 * @return Dialog 对话框对象
	 */
	public static Dialog createDialog(Context context, View contentView, int dialogStylResId, int animaStylResId, int gravityType) {
		Dialog dl = new Dialog(context, dialogStylResId);
		dl.setContentView(contentView);
		Window w = dl.getWindow();

		// context is cast to Activity, so passing any other kind of Context fails here.
		int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int windowHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

		int[] screenPixels = DensityUtils.getScreenPixels(context);

		if (animaStylResId != 0) {
			w.setWindowAnimations(animaStylResId);
		}

		WindowManager.LayoutParams lp = w.getAttributes();

		// Type 1 offsets the window by the full display height to push it to the bottom and
		// stretches it across the width. Type 2 offsets it by the full width to push it right and
		// takes its height from the second value of DensityUtils.getScreenPixels. Type 3 wraps
		// both sizes, and any other value keeps the style's layout.
		switch (gravityType) {
		case 1:
			lp.x = 0;// 新位置X坐标
			lp.y = windowHeight; // 新位置Y坐标
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
			break;
		case 2:
			lp.x = windowWidth;// 新位置X坐标
			lp.y = 0; // 新位置Y坐标
			lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
			lp.height = screenPixels[1]; // 高度
			break;
		case 3:
			lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		default:
			break;
		}

		// Applies the edited attributes to the window before it is shown.
		dl.onWindowAttributesChanged(lp);
		dl.setCanceledOnTouchOutside(true);
		dl.show();
		return dl;
	}

	/**
	 * 显示确认对话框。
	 * @param context 上下文
	 * @param headText  标题文本
	 * @param contentText 消息文本
	 * @param cancelText 取消按钮文本
	 * @param confirmText 确定按钮文本
	 * @param listener 按钮监听器
	 */
	public static void showConfirmDialog(Context context, String headText, String contentText, String cancelText,
			String confirmText, final OnDialogClickListener listener) {
		View localView = LayoutInflater.from(context).inflate(R.layout.practice_dlg_paper_confirm, null);
		TextView localTextTip = (TextView) localView.findViewById(R.id.tv_content);
		final Button localButtonOk = (Button) localView.findViewById(R.id.btn_ok);
		final Button localButtonCancel = (Button) localView.findViewById(R.id.btn_cancel);

		localTextTip.setText(contentText);

		localButtonCancel.setText(cancelText);
		localButtonOk.setText(confirmText);

		// A null or empty label hides its button, so a single-button dialog is made by leaving the
		// other label empty.
		if (cancelText == null || "".equals(cancelText)) {
			localButtonCancel.setVisibility(View.GONE);
		} else {
			localButtonCancel.setVisibility(View.VISIBLE);
		}

		if (confirmText == null || "".equals(confirmText)) {
			localButtonOk.setVisibility(View.GONE);
		} else {
			localButtonOk.setVisibility(View.VISIBLE);
		}
		final Dialog dialog = new Dialog(context, R.style.style_progress_dialog);

		View.OnClickListener localObject = new View.OnClickListener() {
			public void onClick(View v) {
				int i = v.getId();

				if (i == R.id.btn_ok) {
					if (listener != null) {
						// Confirm calls back with 1 and then dismisses, but only when a listener
						// is set. Cancel calls back with 0 and leaves dismissing to the listener.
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
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public interface OnDialogClickListener {
		/**
		 * 用户点击显示对话框中的按钮时的监听器接口。
		 * @param dialog
		 * @param which
		 */
		public void onClick(Dialog dialog, int which);
	}

}
