/*
 * EditText that shows a clear icon at its right end while it has focus and holds text, and empties
 * itself when that icon is tapped. Focus and text-change callbacks, both registered on itself,
 * toggle the icon, and the focused flag lets text changes show it only while focused. It also
 * offers a horizontal shake animation.
 */
package com.hb.practice.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.hb.practice.R;

/**
 * <li>类说明：带有clear按钮的编辑框
 * 
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * 删除按钮的引用
	 **/
	private Drawable clearIconDrawable;
	/**
	 * 控件是否有焦点
	 **/
	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// A right compound drawable set in XML is reused; otherwise the default clear image is
		// loaded. Its bounds are set so setCompoundDrawables can draw it, and it starts hidden.
		clearIconDrawable = getCompoundDrawables()[2]; // 获取右边的图片
		if (clearIconDrawable == null) {
			clearIconDrawable = getResources().getDrawable(R.drawable.practice_bg_et_clear);
		}
		clearIconDrawable.setBounds(0, 0, clearIconDrawable.getIntrinsicWidth(), clearIconDrawable.getIntrinsicHeight());
		setClearIconVisible(false);

		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 振动效果
	 **/
	public static Animation shakeAnimation(int CycleTimes) {
		// Moves between 0 and 10 pixels along X; the CycleInterpolator repeats that back-and-forth
		// CycleTimes times within the 1000 ms duration.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The right drawable is non-null only while the icon is visible, so a tap clears the
			// text only then.
			if (getCompoundDrawables()[2] != null) {

				// A release hits the icon when it is above the bottom edge and its x lies past
				// getWidth() minus getTotalPaddingRight() minus getPaddingRight(), a band covering
				// the right drawable and its padding.
				boolean touchable = event.getY() < getHeight() && ((event.getX() > (getWidth() - getTotalPaddingRight() - getPaddingRight())) || (event.getX() > getWidth() - getPaddingRight()));
				if (touchable)
					this.setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置删除图片
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIconDrawable : null;
		// The other three compound drawables are read back and passed in again, so only the right
		// one changes.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

}
