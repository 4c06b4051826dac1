/*
 * Keeps a single reusable prompt dialog with an optional icon, a title, body text and up to two
 * buttons. newInstance creates or reuses the shared instance and replaces the static listener.
 * Callers then adjust the look through the setters and call showDialog, which fills the texts,
 * applies the button count and shows the window. Button and icon taps close the dialog and report
 * an index; close() tears down the dialog, the instance and the listener together.
 */
package com.hb.weex.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.common.android.logging.DensityUtils;
import com.hb.weex.R;
import com.hb.weex.ui.BaseFragmentActivity;

/**
 * 自定义提示框
 * 
 */
public class PromptDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	/**
	 * This is static and shared by every caller, so a later newInstance with the same Context
	 * returns the very object an earlier caller configured, setters included.
	 */
	private static PromptDialog instance;
	private View contentView;
	private ImageView iconView;
	private TextView titleText;
	private TextView contentText;
	private Button cancelButton, sureButton;
	private boolean canceledOnTouchOutside = true;
	private View firstLine, secondLine;
	private int buttonCount = 2;
	/**
	 * This is static too, so each newInstance or setter call redirects the callbacks of any dialog
	 * already on screen.
	 */
	private static PromptDialogListener listener;

	/**
	 * 提示框监听
	 *
	 */
	public interface PromptDialogListener {
		/**
		 * 按钮点击事件回调
		 * @param index: 0为取消按钮, 1为确定按钮, 2为标题icon
		 * @return void
		 */
		void onButtonClick(int index);

		void onDismiss();
	}


	/**
	 * The views are inflated and the Dialog is built once here, then reused by each showDialog
	 * call on this instance.
	 */
	private PromptDialog(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dlg_custom_prompt, null);
		iconView = (ImageView) contentView.findViewById(R.id.img_icon);
		titleText = (TextView) contentView.findViewById(R.id.tv_first_text);
		contentText = (TextView) contentView.findViewById(R.id.tv_second_text);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		sureButton = (Button) contentView.findViewById(R.id.btn_sure);
		firstLine = contentView.findViewById(R.id.view_line_1);
		secondLine = contentView.findViewById(R.id.view_line_2);

		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		iconView.setOnClickListener(this);

		dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(contentView);
	}

	/**
	 * 根据按钮个数控制按钮显示
	 * 
	 * @return void
	 */
	private void updateButtonVisibility() {
		// The count is read only when showDialog runs. A value outside 0 to 2 leaves the buttons
		// and divider lines as they were last set.
		switch (buttonCount) {
		case 0:
			sureButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			firstLine.setVisibility(View.GONE);
			secondLine.setVisibility(View.GONE);
			break;
		case 1:
			sureButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			firstLine.setVisibility(View.VISIBLE);
			secondLine.setVisibility(View.GONE);
			break;
		case 2:
			sureButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			firstLine.setVisibility(View.VISIBLE);
			secondLine.setVisibility(View.VISIBLE);
			break;
		}
	}

	public static PromptDialog newInstance(Context context, PromptDialogListener newListener) {

		listener = newListener;

		// A new instance is created when none exists or the Context differs from the one the
		// existing dialog is bound to.
		if (instance == null || instance.context != context) {
			// Comparing by reference means any other Context, even one from the same screen, gets
			// a fresh inflated dialog.
			instance = new PromptDialog(context);
		}

		return instance;
	}

	/**
	 * 设置弹窗监听器
	 */
	public void SetOnPromptDialogClickListener(PromptDialogListener newListener) {
		listener = newListener;
	}

	public void close() {
		if (dialog != null) {
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
			// Once dialog is null, showDialog returns early, so a closed instance is never shown
			// again; newInstance builds a new one because instance is cleared too.
			dialog = null;
		}
		if (instance != null) {
			instance = null;
		}
		if(listener != null) {
			listener = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than btn_sure and img_icon, so btn_cancel in practice, keeps the default
		// 0.
		int index = 0;
		switch (v.getId()) {
		case R.id.btn_sure:
			index = 1;
			break;
		case R.id.img_icon:
			index = 2;
			break;
		}
		// The dialog is closed before the callback so that the handler sees it already dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		listener.onButtonClick(index);
	}

	/**
	 * 按钮数目，仅支持0，1，2
	 */
	public void setButtonCount(int count) {
		// Like setCanceledOnTouchOutside, this only stores the value; it takes effect at the next
		// showDialog.
		buttonCount = count;
	}

	/**
	 * 设置点击窗口外部是否可取消窗口显示
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
	}

	/**
	 * 设置正文部分布局对齐方式
	 */
	public void setContentLayoutGravity(int gravity) {
		if (contentText != null) {
			// New LayoutParams replace any size and margins from the layout file with wrap_content
			// and no margins, keeping only the given gravity.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = gravity;
			contentText.setLayoutParams(lp);
		}
	}

	/**
	 * 设置正文部分内容对齐方式
	 */
	public void setContentTextGravity(int gravity) {
		if (contentText != null) {
			contentText.setGravity(gravity);
		}
	}

	/**
	 * 设置正文内容边距
	 */
	public void setContentTextPadding(int left, int top, int right, int bottom) {
		if (contentText != null) {
			contentText.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 设置正文内容字体大小
	 */
	public void setContentTextSize(float size) {
		if (contentText != null) {
			contentText.setTextSize(size);
		}
	}

	/**
	 * 设置标题部分icon
	 */
	public void setImageIcon(int rsid) {
		if (iconView != null) {
			iconView.setImageResource(rsid);
		}
	}

	/**
	 * 是否用icon代替标题显示
	 * @param flag true显示icon，false显示标题
	 * @return void
	 */
	public void setShowIcon(boolean flag) {
		if (flag) {
			iconView.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题部分字体对齐方式
	 */
	public void setTitleTextGravity(int gravity) {
		if(titleText != null) {
			titleText.setGravity(gravity);
		}
	}

	/**
	 * 设置标题部分内容边距
	 */
	public void setTitleTextPadding(int left, int top, int right, int bottom) {
		if(titleText != null) {
			titleText.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 设置标题部分字体大小
	 */
	public void setTitleTextSize(float size) {
		if(titleText != null) {
			titleText.setTextSize(size);
		}
	}

	/**
	 * 设置标题部分字体样式
	 * @param isFakeBoldText 是否加粗
	 */
	public void setTitleTextStyle(boolean isFakeBoldText) {
		if(titleText != null) {
			titleText.getPaint().setFakeBoldText(isFakeBoldText);
		}
	}

	/**
	 * 弹出对话框
	 */
	public void showDialog(String title, String content, String btn_cancel, String btn_sure) {

		titleText.setText(title);
		contentText.setText(content);
		cancelButton.setText(btn_cancel);
		sureButton.setText(btn_sure);
		updateButtonVisibility();

		// The texts and button visibility above are applied even when this returns early, so a
		// showing dialog is updated in place. A finishing Activity is skipped because a window
		// cannot be shown on it. The context must be a BaseFragmentActivity for these casts.
		if (null == dialog || dialog.isShowing() || ((BaseFragmentActivity) context).isFinishing()) {
			return;
		}
		Window window = dialog.getWindow();
		int screenWidth = ((BaseFragmentActivity) context).getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width leaves 90 dp of screen across the two sides, for example 1080 px - 270 px =
		// 810 px at density 3.
		lp.width = screenWidth - DensityUtils.dip2px(context, 90F);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The listener is read when the dismissal happens, not when this runs, so onDismiss goes
		// to whichever listener is current at that time.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(listener != null) {
					listener.onDismiss();
				}
			}
		});

		dialog.show();
	}

}
