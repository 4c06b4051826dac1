/*
 * Builds and shows Android dialogs from a layout, in two forms: a general window whose size and
 * position come from a gravity code, and ready-made confirm dialogs with one or two buttons. Each
 * method creates a new Dialog, fills its views, wires its clicks, allows dismissal by touching
 * outside, and shows it before returning. Button presses reach the caller through ConfirmListener,
 * which also receives the Dialog so the handler can close it.
 */
package com.hb.weex.ui.widget;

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
import com.hb.weex.R;

/**
 * 对话框工具类
 * 
 */
public class DialogUtils {

	/**
	 * 创建对话框
	 * 
	 * @param context
	 *            上下文
	 * @param contentView
	 *            布局View
	 * @param theme
	 *            样式
	 * @param gravity
	 *            对话框显示位置：1底部，2右侧，3居中
	 * @return Dialog
	 */
	public static Dialog createDialog(Context context, View contentView,
			int theme, int animationStyle, int gravity) {

		// The context must be an Activity: the screen size below is read by casting it, and any
		// other Context fails with a ClassCastException.
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(contentView);

		Window window = dialog.getWindow();

		// 设置窗口尺寸
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		// Only the second element of this array is used, as the window height in the right-side
		// case.
		int[] pointHeight = DensityUtils.getScreenPixels(context);
		
		// Zero means no animation was given, so the theme's own window animation is left in place.
		if(animationStyle != 0) {
			// 添加进出动画
			window.setWindowAnimations(animationStyle);
		}

		WindowManager.LayoutParams lp = window.getAttributes();
		// Gravity 1 gives a full-width, content-high window pushed to y = screen height; 2 gives a
		// content-wide window pushed to x = screen width; 3 wraps both sides. Any other value
		// leaves the theme's attributes unchanged.
		switch (gravity) {
		case 1: // 底部
			lp.x = 0; // 新位置X坐标
			lp.y = screenHeight; // 新位置Y坐标
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			break;
		case 2: // 右侧
			lp.x = screenWidth; // 新位置X坐标
			lp.y = 0; // 新位置Y坐标
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = pointHeight[1];
			break;
		case 3: // 居中
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			break;
		}
		// The edited attributes only reach the window through this call.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return dialog;
	}

	public static void showConfirmDialog(Context context, final String content,
			String buttonText, final ConfirmListener listener){

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dlg_single_btn, null);

		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		TextView btnOk = (TextView) contentView.findViewById(R.id.btn_ok);
		tvContent.setText(content);
		btnOk.setText(buttonText);
		// A null or empty label hides the button, which leaves the dialog with no button of its
		// own.
		if(buttonText != null && (!"".equals(buttonText))) {
			btnOk.setVisibility(View.VISIBLE);
		}else {
			btnOk.setVisibility(View.GONE);
		}
		
		final Dialog dialog = new Dialog(context, R.style.dialog_style_1);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					if(listener != null) {
						// The dialog is dismissed only when a listener was supplied. Without one,
						// a tap on the button does nothing, and the dialog closes only by touching
						// outside it.
						listener.onClick(dialog, 0);
						dialog.dismiss();
					}
					break;
				}
			}
		});
		
		dialog.setContentView(contentView);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void showConfirmDialog(Context context, String title,
			String content, String cancelText, String okText,
			final ConfirmListener listener){

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dlg_custom_confirm, null);

		TextView tvContentSmall = (TextView) contentView.findViewById(R.id.tv_content_small);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		// An empty or null title leaves whatever text the layout already holds.
		if(title != null && (!"".equals(title))) {
			tvTitle.setText(title); 
		}
		tvContentSmall.setText(content);
		btnCancel.setText(cancelText);
		btnOk.setText(okText);
		if(cancelText != null && (!"".equals(cancelText))) {
			btnCancel.setVisibility(View.VISIBLE);
		}else {
			btnCancel.setVisibility(View.GONE);
		}
		if(okText != null && (!"".equals(okText))) {
			btnOk.setVisibility(View.VISIBLE);
		}else {
			btnOk.setVisibility(View.GONE);
		}
		
		final Dialog dialog = new Dialog(context, R.style.style_progress_dialog);
		// One handler serves both buttons and tells them apart by view id. OK reports 0 and closes
		// the dialog; Cancel reports 1 and leaves it open, so the listener must dismiss it through
		// the Dialog it receives.
		View.OnClickListener listenerOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					if(listener != null) {
						listener.onClick(dialog, 0);
						dialog.dismiss();
					}
					break;
					
				case R.id.btn_cancel:
					if(listener != null) {
						listener.onClick(dialog, 1);
					}
					break;
				}
			}
		};
		btnOk.setOnClickListener(listenerOnClickListener);
		btnCancel.setOnClickListener(listenerOnClickListener);
		
		dialog.setContentView(contentView);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 按钮点击回调，buttonType: 0为确定按钮，1为取消按钮
	 */
	public interface ConfirmListener {
		
		/**
		 * buttonType values come from the id switch in showConfirmDialog: 0 from btn_ok, 1 from
		 * btn_cancel.
		 */
		public void onClick(Dialog dialog, int buttonType);
	}

}
