/*
 * Title bar layout split into left, center and right containers that subclasses fill. Every
 * constructor calls init, which inflates the homework_titlebar layout into this view and looks up
 * the three containers by id. Every getter and setter works on those containers, so the layout
 * must keep providing those ids. Each setter replaces a container's contents rather than adding to
 * them, and the center setters also add a centering rule to the layout params.
 */
package com.hb.homework.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.homework.R;

/**
 * <p>
 * 该标题栏类主要功能如下:
 * <p>
 * 分为左,中,右三个区域
 * <p>
 * 每个区域均由子类扩充实现
 */
public abstract class QuizBaseTitleBar extends RelativeLayout {

	/**
	 * Set in init and reused by the resource-id setters. Because init runs inside this
	 * constructor, a subclass override of init runs before the subclass's own field initializers.
	 * Any field of the subclass that has an initializer would then overwrite what init stored in
	 * it.
	 */
	protected LayoutInflater inflater;

	private ViewGroup leftArea; // 左边view
	private ViewGroup centerArea; // 中间view
	private ViewGroup rightArea; // 右边view

	/**
	 * 基本构造类,提供必要view的构建方法<br>
	 * 总是调用 {@link #init(Context)} 方法
	 */
	public QuizBaseTitleBar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 基本构造类,提供必要view的构建方法<br>
	 * 总是调用 {@link #init(Context)} 方法
	 */
	public QuizBaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 基本构造类,提供必要view的构建方法<br>
	 * 总是调用 {@link #init(Context)} 方法
	 */
	public QuizBaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 加载标题栏布局并获取左,中,右三个区域的容器
	 */
	protected void init(Context context) {

		inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.homework_titlebar, this);

		leftArea = (ViewGroup) findViewById(R.id.area_header_left);
		centerArea = (ViewGroup) findViewById(R.id.area_header_center);
		rightArea = (ViewGroup) findViewById(R.id.area_header_right);
	}

	/**
	 * 获取中间view的容器
	 */
	protected ViewGroup getCenterRoot() {
		return centerArea;
	}

	/**
	 * 获取中间view
	 */
	public View getCenterView() {
		// getChildAt(0) returns null when the center area is empty.
		return getCenterRoot().getChildAt(0);
	}

	/**
	 * 获取左边view的容器
	 */
	protected ViewGroup getLeftRoot() {
		return leftArea;
	}

	/**
	 * 获取左边view
	 */
	public View getLeftView() {
		return getLeftRoot().getChildAt(0);
	}

	/**
	 * 获取右边view的容器
	 */
	protected ViewGroup getRightRoot() {
		return rightArea;
	}

	/**
	 * 获取右边view(返回右边区域的容器)
	 */
	public View getRightView() {
		return getRightRoot();
	}

	/**
	 * 设置中间view
	 * <p>
	 * 与{@link #setCenterView(View)}的区别,此方法直接使用id文件构建. {@link #setCenterView(View)}方法则要求使用参数View
	 */
	public View setCenterView(int resId) {
		getCenterRoot().removeAllViews();
		// Because inflate is given the container as root, it attaches the new views to it and
		// returns the container itself. The centering below and the returned View therefore refer
		// to the center container.
		View resultView = inflater.inflate(resId, getCenterRoot());

		if (null != resultView) {
			// 居中
			LayoutParams params = (LayoutParams) resultView.getLayoutParams();
			// The cast requires RelativeLayout params. When there are none, the fallback is full
			// width and wrapped height.
			if (null == params) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			resultView.setLayoutParams(params);
		}
		return resultView;
	}

	/**
	 * 设置中间view
	 * <p>
	 * 与{@link #setCenterView(int)}的区别,此方法要求使用参数View. {@link #setCenterView(int)}方法则直接使用id文件构建.
	 */
	public void setCenterView(View centerView) {
		getCenterRoot().removeAllViews();
		if (null != centerView) {
			// addView comes first, so the container supplies default params when the view has
			// none, before the centering rule is added. The fallback below is wrap size in both
			// directions.
			getCenterRoot().addView(centerView);

			// 居中
			LayoutParams params = (LayoutParams) centerView.getLayoutParams();
			if (null == params) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			centerView.setLayoutParams(params);
		}
	}

	/**
	 * Like the center setter, inflating into the container returns the left container, not the new
	 * view.
	 */
	public View setLeftView(int resId) {
		getLeftRoot().removeAllViews();
		return inflater.inflate(resId, getLeftRoot());
	}

	/**
	 * 设置左边view
	 * <p>
	 * 与{@link #setLeftView(int)}的区别,此方法要求使用参数View. {@link #setLeftView(int)}方法则直接使用id文件构建.
	 */
	public void setLeftView(View leftView) {
		getLeftRoot().removeAllViews();
		if (null != leftView) {
			getLeftRoot().addView(leftView);
		}
	}

	/**
	 * 设置右边view
	 * <p>
	 * 与{@link #setRightView(View)}的区别,此方法直接使用id文件构建. {@link #setRightView(View)}方法则要求使用参数View
	 */
	public View setRightView(int resId) {
		getRightRoot().removeAllViews();
		// Returns the right container, since inflate with a root returns that root.
		return inflater.inflate(resId, getRightRoot());
	}

	/**
	 * 设置右边view
	 * <p>
	 * 与{@link #setRightView(int)}的区别,此方法要求使用参数View. {@link #setRightView(int)}方法则直接使用id文件构建.
	 */
	public void setRightView(View centerView) {
		getRightRoot().removeAllViews();
		// A null argument just empties the right area.
		if (null != centerView) {
			getRightRoot().addView(centerView);
		}
	}

}
