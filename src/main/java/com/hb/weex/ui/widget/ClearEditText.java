/*
 * Adds a tap-to-clear icon at the right end of an EditText, plus a shake animation. The icon is
 * the field's own right drawable, or bg_et_clear when none is set. It is swapped in and out of the
 * right compound slot and shown only while the field has focus and holds text. The view listens to
 * its own focus and text changes to keep that rule, and onTouchEvent treats a release over the
 * icon area as a clear. An optional listener is told of every text change.
 */
package com.hb.weex.ui.widget;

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

import com.hb.weex.R;

/**
 * 
 * 带清除功能的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{
	private TextLengthListener textLengthListener;
	
	/**
	 * This mirrors the latest focus change, so onTextChanged does not show the icon while the
	 * field is unfocused.
	 */
	private boolean focused;

	private Drawable clearIcon;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// 获取EditText的DrawableRight,如果没有设置就使用默认的图片
		clearIcon = getCompoundDrawables()[2];
		// Index 2 of getCompoundDrawables is the right slot; the order is left, top, right,
		// bottom.
		if (clearIcon == null)
		{
			clearIcon = getResources().getDrawable(R.drawable.bg_et_clear);
		}
		// setCompoundDrawables draws each drawable with its own bounds, so the bounds must be set
		// to the intrinsic size or the icon would not appear.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());

		// The icon starts hidden; focus and typing reveal it.
		setClearIconVisible(false);
		// 设置焦点改变的监听
		this.setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		this.addTextChangedListener(this);
		
	}
	
	/**
	 * The view moves up to 10 px to the right and back. CycleInterpolator repeats that counts
	 * times within the 1000 ms, so counts 5 gives five shakes of about 200 ms each.
	 */
	public static Animation shakeAnimation(int counts){  
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);  
        translateAnimation.setInterpolator(new CycleInterpolator(counts));  
        translateAnimation.setDuration(1000);  
        return translateAnimation;  
    }  

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		this.focused = hasFocus;
		if (hasFocus)
		{
			// Regaining focus over existing text shows the icon again.
			setClearIconVisible(getText().length() > 0);
		}
		else
		{
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		if (focused)
		{
			setClearIconVisible(s.length() > 0);
		}
		
		// The listener is called on every change, focused or not, after the icon has been updated.
		if(textLengthListener !=null) textLengthListener.onTextLengthChanged();
	}

	

	/**
	 * 
	 * 根据字符串长度设置清除图标的显示与隐藏
	 */
	protected void setClearIconVisible(boolean visible)
	{
		// The other three slots are read back and passed in again, so only the right slot changes.
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation()
	{
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度
	 * - 图标到控件右边的间距 - 图标的宽度和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (getCompoundDrawables()[2] != null)
			{

				boolean touchable = false;
				// Only releases within the view's height count as taps on the icon.
				if (event.getY() < getHeight())
				{
					// For example, width 300, totalPaddingRight 60 and paddingRight 10 give a
					// threshold of 230, so a release at x 240 clears the text. Because
					// paddingRight is subtracted on top of the total, the zone reaches a little
					// left of the icon. The second check, x above 290, falls inside the first.
					touchable = event.getX() > (getWidth()
							- getTotalPaddingRight() - getPaddingRight());
					if (event.getX() > (getWidth() - getPaddingRight()))
						touchable = true;
				}

				if (touchable)
				{
					// Clearing fires onTextChanged, which hides the icon while the field has
					// focus.
					this.setText("");
				}
			}
		}

		// The event still reaches EditText, so cursor placement and focus handling work as usual.
		return super.onTouchEvent(event);
	}
	
    
	/**
	 * Only one listener is kept: a new one replaces the old, and null stops the notifications.
	 */
	public void setOnTextLengthChangedListener(TextLengthListener listener){
		textLengthListener = listener;
	}
	
	public interface TextLengthListener {
		public void onTextLengthChanged();
	}

}
