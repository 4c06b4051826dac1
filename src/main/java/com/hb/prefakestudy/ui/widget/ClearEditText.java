/*
 * An EditText whose right compound drawable acts as a clear button. The focus and text listeners
 * switch the icon on only while the field has focus and holds text. setClearIconVisible swaps only
 * the right drawable and keeps the other three. A touch released over the icon area empties the
 * text. A static helper builds a horizontal shake animation.
 */
package com.hb.prefakestudy.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.hb.prefakestudy.R;

/**
 * 带有删除功能的EditText
 */
public class ClearEditText extends EditText implements TextWatcher, OnFocusChangeListener {

    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;

    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * 初始化删除按钮的图标,绑定软键盘响应事件
     */
    private void initClearIcon() {
        // 获取EditText的DrawableRight;假如没有设置我们就使用默认的图片;获取图片 R.drawable.bg_et_clear
        clearDrawable = getCompoundDrawables()[2];
        // Falls back to the default icon when no right drawable is set in the layout.
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.bg_et_clear);
        }
        // Bounds are required because setCompoundDrawables uses them as given; with empty bounds
        // the icon would not be drawn.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // 设置清空图标隐藏
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 使输入框抖动动画
     */
    public static Animation shakeAnimation(int counts) {
        // Moves 0 to 10 px along x; CycleInterpolator(counts) repeats the motion, so counts 5
        // gives five swings within 1000 ms, about 200 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so onTextChanged shows the icon only while the field is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        }
        else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is visible, so a tap on the
            // hidden icon area does nothing.
            if (getCompoundDrawables()[2] != null) {
                if (event.getY() < getHeight()) {
                    // True when x falls in the icon area. For example, width 500, total right
                    // padding 60 and right padding 10 give x greater than 430.
                    boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight() - getPaddingRight());
                    
                    boolean isInnerHeight = event.getX() > (getWidth() - getPaddingRight());
                    if (isInnerWidth || isInnerHeight) {
                        this.setText("");
                    }
                }
            }
        }
        // The event always reaches the EditText, so cursor placement and focus still work after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Index order is left, top, right, bottom, so only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }
    

}
