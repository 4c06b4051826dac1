/*
 * EditText that shows a clear icon in its right compound-drawable slot while it is focused and
 * holds text, and empties itself when a touch is released near its right edge. The focus and
 * text-change callbacks share the hasFocus flag, so the icon follows both states. A static helper
 * builds a short horizontal shake animation that setShakeAnimation attaches to the view.
 */
package com.hb.homework.ui.widget;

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

import com.hb.homework.R;

/**
 * 
 * 描述: 带删除按钮的EditText控件<br>
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
 
	/**
	 * 删除按钮的引用
	 */
	private Drawable mClearDrawable;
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
    init();
  }
 
  private void init() {
	// 获取EditText的DrawableRight, 假如没有设置我们就使用默认的图片
	mClearDrawable = getCompoundDrawables()[2];
    if (mClearDrawable == null) {
       mClearDrawable = getResources().getDrawable(R.drawable.bg_et_clear);
    }
    // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the bounds the drawable
    // already has, so they must be set here.
    mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
	//默认设置隐藏图标
	setClearIconVisible(false);
    //设置焦点改变的监听
    setOnFocusChangeListener(this);
    //设置输入框里面内容发生改变的监听
    addTextChangedListener(this);
  }
  
  /**
   * 因为我们不能直接给EditText设置点击事件，
   * 所以我们用记住我们按下的位置来模拟点击事件   
   * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
   * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	// Only a finger release counts. The right slot is filled only while the icon is visible, so a
	// hidden icon cannot clear the text.
	if (event.getAction() == MotionEvent.ACTION_UP) {
		if (getCompoundDrawables()[2] != null) {
			boolean touchable = false;
			// 这里得到你点击的坐标
			if (event.getY() < this.getHeight()) {
	            //只考虑左右点击
				if (event.getX() > this.getWidth() - this.getTotalPaddingRight() - this.getPaddingRight())
					touchable = true;
				if (event.getX() > this.getWidth() - this.getPaddingRight())
					touchable = true;
			}

			if (touchable) {
				// Emptying the text triggers onTextChanged, which hides the icon again while the
				// field is focused.
				this.setText("");
			}
		}
	}

    // The event is still passed to EditText, so its normal cursor and focus handling keeps
    // working.
    return super.onTouchEvent(event);
  }

  
  /**
   * 获取焦点改变的回调
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
     // Stored so that onTextChanged only toggles the icon while the field has focus.
     this.hasFocus = hasFocus;
     if (hasFocus) {
    	 //如果输入框中有内容则显示删除按钮
         setClearIconVisible(getText().length() > 0);
     } else {
    	 //控件失去焦点，则隐藏删除按钮
         setClearIconVisible(false);
     }
  }
 
  /**
   * 文本改变监听回调
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
     if (hasFocus) {
          setClearIconVisible(s.length() > 0);
     }
  }
 
  /**
   * 当输入框里面内容发生变化的时候回调的方法
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	  
  }
  
  @Override
  public void afterTextChanged(Editable s) {
	  
  }
  
 
  /**
   * 设置删除图标和隐藏删除的显示删除图标
   * @param visible
   */
  protected void setClearIconVisible(boolean visible) {
     Drawable right = visible ? mClearDrawable : null;
     // The other three slots are passed back unchanged, so only the right-hand icon is swapped.
     setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
  }
 
  /**
   * 设置晃动动画
   */
  public void setShakeAnimation(){
     this.setAnimation(shakeAnimation(5));
  }
 
  /**
   * 晃动动画
   * @param counts 1秒钟晃动多少下
   * @return
   */
  public static Animation shakeAnimation(int counts){
      // CycleInterpolator(counts) swings the 10-pixel shift back and forth counts times over the
      // 1000 ms duration, so setShakeAnimation gives 5 shakes in one second.
      Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
      translateAnimation.setInterpolator(new CycleInterpolator(counts));
      translateAnimation.setDuration(1000);
      return translateAnimation;
  }
}
