/*
 * Overlay view that shows a centered loading panel, holding a lock count that never exceeds one.
 * Any number of lock calls is therefore released by a single unlock. A tap on the overlay hides it
 * unless block mode is set. The tap does not touch the count.
 */
package com.hb.weex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.weex.R;

public class LoadDataProgressView extends RelativeLayout implements
		View.OnClickListener {

	private View progressView;
	private TextView messageView;
	private int lockCount = 0;
	private boolean block = false;

	public LoadDataProgressView(Context context) {
		super(context);
		initView(context);
	}

	public LoadDataProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadDataProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setBackgroundColor(int color) {
		// The root stays transparent and the color goes to the inner panel. During initView this
		// runs before the panel is inflated, so only the root is set then.
		super.setBackgroundColor(0x00000000);
		if (progressView != null) {
			progressView.setBackgroundColor(color);
		}
	}

	/**
	 * 判断是否锁定数据加载。
	 * 
	 * @return
	 */
	public boolean isLockLoadData() {
		return lockCount > 0;
	}

	/**
	 * 通知锁定数据加载。此方法仅显示框，无提示信息。请用带有message次数提示信息。
	 */
	public void lockLoadData() {
		lockLoadData("");
	}

	/**
	 * 通知锁定数据加载。此方法仅显示加载进度条。
	 * 
	 * @param message
	 *            加载信息
	 */
	public void lockLoadData(String message) {
		if (lockCount < 0)
			lockCount = 0;
		// Incremented only from zero, so the count stays at 1 however many times this is called.
		if (lockCount == 0)
			lockCount++;
		// A null or empty message keeps the previous text.
		if (message != null && !"".equals(message)) {
			setMessage(message);
		}
		this.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		// The overlay hides but lockCount is unchanged, so isLockLoadData still reports true.
		if (!block)
			this.setVisibility(View.GONE);
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	/**
	 * 设置显示的信息。
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		messageView.setText("");
		messageView.setText(message);
	}

	/**
	 * 解除锁定，释放加载进度条。
	 */
	public void unLockLoadData() {
		if (lockCount > 0) {
			lockCount--;
			if (lockCount == 0) {
				this.setVisibility(View.GONE);
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}

	private void initView(Context context) {
		setBackgroundColor(0xCC000000);// 半透明黑色
		progressView = LayoutInflater.from(context).inflate(
				R.layout.loading_progress, null);
		progressView.setBackgroundColor(0x00000000);
		messageView = (TextView) progressView.findViewById(R.id.tv_loading_info);

		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		progressView.setLayoutParams(params);
		addView(progressView);

		// The overlay takes clicks itself, so taps do not reach the views beneath while it is
		// visible.
		setOnClickListener(this);
	}

}
