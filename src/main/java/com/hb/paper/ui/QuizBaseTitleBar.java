/*
 * A three-slot title bar whose left, center and right containers come from R.layout.titlebar.
 * Every constructor calls init, which inflates that layout into this RelativeLayout. Subclasses
 * fill the slots through setLeftView, setCenterView and setRightView. Each setter first empties
 * its slot, then inflates a layout resource into it or adds a given view. A null view leaves the
 * slot empty.
 */
package com.hb.paper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.paper.R;

/**
 * 这是一个标题栏组件，分为左、中、右三个区域。
 */
public abstract class QuizBaseTitleBar extends RelativeLayout {
	/**
	 * 标题左端
	 */
	private ViewGroup leftContainer;
	/**
	 * 标题右端
	 */
	private ViewGroup rightContainer;
	/**
	 * 标题中端
	 */
	private ViewGroup centerContainer;

	/**
	 * 标题栏填充者
	 */
	protected LayoutInflater inflater;

	public QuizBaseTitleBar(Context context) {
		super(context);
		init(context);
	}

	public QuizBaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuizBaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The inflater and all three container fields are set only here, so an override has to call
	 * this version before using them.
	 */
	protected void init(Context context) {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.titlebar, this);
		leftContainer = (ViewGroup) findViewById(R.id.area_header_left);
		centerContainer = (ViewGroup) findViewById(R.id.area_header_center);
		rightContainer = (ViewGroup) findViewById(R.id.area_header_right);
	}

	protected ViewGroup getCenterRoot() {
		return centerContainer;
	}

	public View getCenterView() {
		// Returns null when the slot is empty, because getChildAt returns null for an index out of
		// range.
		return getCenterRoot().getChildAt(0);
	}

	protected ViewGroup getLeftRoot() {
		return leftContainer;
	}

	/**
	 * 获得左标题显示项
	 * 
	 * @return 左标题显示项,即 {@code getLeftRoot().getChildAt(0)}
	 */
	public View getLeftView() {
		return getLeftRoot().getChildAt(0);
	}

	protected ViewGroup getRightRoot() {
		return rightContainer;
	}

	/**
	 * 获得右标题显示项
	 * 
	 * @return 右标题显示项 ，默认情况下为{@code getRightRoot()}
	 */
	public View getRightView() {
		// Unlike the left and center getters, this one returns the container itself, not its first
		// child.
		return getRightRoot();
	}

	public View setCenterView(int index) {
		getCenterRoot().removeAllViews();
		// When given a non-null root, inflate attaches the new views and returns that root. So ret
		// is the center container, and the centering below is applied to it.
		View ret = inflater.inflate(index, getCenterRoot());
		if (ret != null) {
			LayoutParams lp = (LayoutParams) ret.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			// The value -1 is RelativeLayout.TRUE and switches the rule on.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			ret.setLayoutParams(lp);
		}
		return ret;
	}

	/**
	 * 以 wrap_content 居中模式设置标题栏的中间的View
	 */
	public void setCenterView(View v) {
		getCenterRoot().removeAllViews();
		if (v != null) {
			getCenterRoot().addView(v);
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			v.setLayoutParams(lp);
		}
	}

	public View setLeftView(int index) {
		getLeftRoot().removeAllViews();
		// For the same reason, this returns the left container, not the inflated view.
		// setRightView(int) behaves the same way.
		return inflater.inflate(index, getLeftRoot());
	}

	/**
	 * 设置标题栏左端的View
	 */
	public void setLeftView(View v) {
		getLeftRoot().removeAllViews();
		if (v != null) {
			getLeftRoot().addView(v);

		}

	}

	public View setRightView(int index) {
		getRightRoot().removeAllViews();
		return inflater.inflate(index, getRightRoot());

	}

	/**
	 * 设置标题栏右端的View
	 */
	public void setRightView(View v) {
		getRightRoot().removeAllViews();
		if (v != null) {
			getRightRoot().addView(v);

		}
	}
}
