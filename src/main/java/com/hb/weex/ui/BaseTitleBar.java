/*
 * Title bar with three slots, left, center and right, inflated from the titlebar layout in every
 * constructor through initViews. Setters clear a slot, then fill it from a layout id or a given
 * view. Because initViews runs inside the superclass constructor, an override runs before the
 * subclass's own field initializers.
 */
package com.hb.weex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.weex.R;

/**
 * 标题栏基类
 */
public abstract class BaseTitleBar extends RelativeLayout {

	protected LayoutInflater inflater;
	private ViewGroup leftContainer;
	private ViewGroup centerContainer;
	private ViewGroup rightContainer;

	public BaseTitleBar(Context context) {
		super(context);
		initViews(context);
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	protected void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout directly as children of the bar.
		inflater.inflate(R.layout.titlebar, this);
		leftContainer = (ViewGroup) findViewById(R.id.area_header_left);
		centerContainer = (ViewGroup) findViewById(R.id.area_header_center);
		rightContainer = (ViewGroup) findViewById(R.id.area_header_right);
	}

	protected ViewGroup getCenterRoot() {
		return centerContainer;
	}

	/**
	 * 获取标题栏中间区域视图。
	 * @return
	 */
	public View getCenterView() {
		// Returns null when the center slot is empty.
		return getCenterRoot().getChildAt(0);
	}

	protected ViewGroup getLeftRoot() {
		return leftContainer;
	}
	
	/**
	 * 获取标题栏左边区域视图。
	 * @return
	 */
	public View getLeftView() {
		return getLeftRoot().getChildAt(0);
	}

	protected ViewGroup getRightRoot() {
		return rightContainer;
	}

	/**
	 * 获取标题栏右边区域视图。
	 * @return
	 */
	public View getRightView() {
		// Unlike the left and center getters, this returns the right container itself, not its
		// first child.
		return getRightRoot();
	}

	/**
	 * 设置标题中间区域视图。
	 * @param layout
	 * @return
	 */
	public View setCenterView(int layout) {
		getCenterRoot().removeAllViews();
		// With a root given, inflate returns the center container itself, not the inflated child,
		// so the centering rule below is applied to that container.
		View v = inflater.inflate(layout, getCenterRoot());
		if (v != null) {
			LayoutParams params = (LayoutParams) v.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			// -1 is RelativeLayout.TRUE, which enables the rule.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			v.setLayoutParams(params);
		}

		return v;
	}

	/**
	 * 设置标题中间区域的视图。
	 * @param v
	 */
	public void setCenterView(View v) {
		getCenterRoot().removeAllViews();
		if (v != null) {
			getCenterRoot().addView(v);
			LayoutParams params = (LayoutParams) v.getLayoutParams();
			if (params == null) {
				// When the view has no params, the fallback here is WRAP_CONTENT in both
				// directions. The layout-id overload uses MATCH_PARENT width instead.
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			v.setLayoutParams(params);
		}
	}

	/**
	 * 设置标题左边区域的视图。
	 * @param layout
	 * @return
	 */
	public View setLeftView(int layout) {
		getLeftRoot().removeAllViews();
		// Returns the left container, since inflate returns the root when one is given.
		return inflater.inflate(layout, getLeftRoot());
	}

	/**
	 * 设置标题左边区域的视图。
	 * @param v
	 */
	public void setLeftView(View v) {
		getLeftRoot().removeAllViews();
		if (v != null) {
			getLeftRoot().addView(v);
		}
	}

	/**
	 * 设置标题右边区域的视图
	 * @param layout
	 * @return
	 */
	public View setRightView(int layout) {
		getRightRoot().removeAllViews();
		return inflater.inflate(layout, getRightRoot());
	}

	/**
	 * 设置标题右边区域的视图。
	 * @param v
	 */
	public void setRightView(View v) {
		getRightRoot().removeAllViews();
		if (v != null) {
			getRightRoot().addView(v);
		}
	}
}
