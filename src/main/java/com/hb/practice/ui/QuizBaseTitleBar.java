/*
 * Title bar made of three slots, left, center and right, taken from the practice_titlebar layout
 * that every constructor inflates into the bar through init. Callers and subclasses fill a slot
 * either by layout id or with a ready view. Each setter first empties the slot, so new content
 * replaces whatever was there. The root getters expose the slot containers to subclasses, and the
 * public view getters read back what was placed.
 */
package com.hb.practice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.practice.R;

/**********************************************
 * <p overview>
 * 标题基类，定义可添加的区，可向固定区添加子View.
 * </p>
 * 
 **********************************************/
public abstract class QuizBaseTitleBar extends RelativeLayout {
	protected LayoutInflater inflater;
	private ViewGroup leftArea;
	private ViewGroup centerArea;
	private ViewGroup rightArea;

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
	 * Subclasses can override this to add default content once the slots are found. It runs from
	 * the constructor, before any subclass field initializers.
	 */
	protected void init(Context context) {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.practice_titlebar, this);
		leftArea = (ViewGroup) findViewById(R.id.area_header_left);
		centerArea = (ViewGroup) findViewById(R.id.area_header_center);
		rightArea = (ViewGroup) findViewById(R.id.area_header_right);
	}
	
	/**
	 * 获取中间区域
	 * @return
	 */
	protected ViewGroup getCenterRoot() {
		return centerArea;
	}
	
	/**
	 * Null when the center slot is empty.
	 */
	public View getCenterView(){
		return getCenterRoot().getChildAt(0);
	}
	
	/**
	 * 获取左侧区域
	 * @return
	 */
	protected ViewGroup getLeftRoot() {
		return leftArea;
	}
	
	public View getLeftView(){
		return getLeftRoot().getChildAt(0);
	}
	
	/**
	 * 获取右侧区域
	 * @return
	 */
	protected ViewGroup getRightRoot() {
		return rightArea;
	}

	public View getRightView(){
		return getRightRoot();
	}
	
	/**
	 * 设置中间区域视图
	 * @param layoutID
	 * @return 设置后返回区域根View
	 */
	public View setCenterView(int layoutID) {
		// inflate with a non-null root attaches the layout and returns that root. childView is
		// therefore the center area itself, and the CENTER_IN_PARENT rule (-1 is
		// RelativeLayout.TRUE) centers the whole area within the bar.
		getCenterRoot().removeAllViews();
		View childView = inflater.inflate(layoutID, getCenterRoot());
		if(childView != null)
		{
			RelativeLayout.LayoutParams lp = (LayoutParams) childView.getLayoutParams();
			if(lp == null)
			{
				lp =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			childView.setLayoutParams(lp);
		}
		return childView;
	}
	
	public void setCenterView(View view) {
		// Passing null just empties the slot. After addView the view carries params from the
		// center area, and the added centering rule places it in the middle of that area.
		getCenterRoot().removeAllViews();
		if(view!=null){
			getCenterRoot().addView(view);
			RelativeLayout.LayoutParams lp = (LayoutParams)view.getLayoutParams();
			if(lp == null)
			{
				lp =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			view.setLayoutParams(lp);
		}
	}
	
	/**
	 * 设置左侧区域视图
	 * @param layoutID
	 * @return 设置后返回区域根View
	 */
	public View setLeftView(int layoutID) {
		getLeftRoot().removeAllViews();
		// Returns the left area itself, not the inflated child, because inflating into a non-null
		// root attaches the layout and returns that root.
		return inflater.inflate(layoutID, getLeftRoot());
	}
	
	public void setLeftView(View view) {
		getLeftRoot().removeAllViews();
		if(view!=null){
			getLeftRoot().addView(view);
		}
	}
	
	/**
	 * 设置右侧区域视图
	 * @param layoutID
	 * @return 设置后返回区域根View
	 */
	public View setRightView(int layoutID) {
		getRightRoot().removeAllViews();
		// As on the left side, the returned view is the right area.
		return inflater.inflate(layoutID, getRightRoot());
	}

	public void setRightView(View view) {
		getRightRoot().removeAllViews();
		if(view!=null){
			getRightRoot().addView(view);
		}
	}
}
