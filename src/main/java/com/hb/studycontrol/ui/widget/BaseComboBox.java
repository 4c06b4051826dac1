package com.hb.studycontrol.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.hb.common.android.logging.DensityUtils;
import com.hb.common.android.view.BaseListAdapter;
import com.hb.common.android.view.widget.ListView;
import com.hb.studycontrol.R;

public class BaseComboBox extends RelativeLayout {
	
	private static final String TAG = BaseComboBox.class.getName();
	protected SafePopupWindow popup;
	protected ListView listView;
	protected LayoutInflater inflater;
	protected BaseListAdapter adapter;
	private View bindView;
	private int gravity = Gravity.CENTER;
	private View contentView;
	private PopupStateListener popupListener;

	
	public BaseComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BaseComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaseComboBox(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Get the adapter associated with this view.
	 * @return the adapter used to fill the list the drop down view
	 */
	public BaseListAdapter getAdapter(){
		return adapter;
	}
	
	/**
	 * Get the view associated with this view
	 * @return the view bind with this comoboBox
	 */
	public View getBindView(){
		return bindView;
	}
	
	/**
	 * Return whether the drop down view is showing
	 * @return true if the popup is showing, false otherwise
	 */
	public boolean isShowingDropDownView(){
		if(popup != null){
			return popup.isShowing();
		}
		return false;
	}
	
	/**
	 * Set the adapter used to fill the list the drop down view
	 * @param adapter
	 */
	public void setAdapter(BaseListAdapter adapter){
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}
	
	/**
	 * Sets the view bind to the combobox.
	 * Drop down view will be displayed  below the view
	 * @param view
	 */
	public void setBindView(View view){
		if(view != null){
			bindView = view;
			// A bind view without a gravity always resets the alignment to centered.
			gravity = Gravity.CENTER;
		}
	}
	
	/**
	 * Sets the view bind to the combobox.Drop down view will be 
	 * aligned to the bind view depending on the gravity,
	 * there will be three value for choose : <br/>
	 * Gravity.LEFT <br/>
	 * Gravity.CENTER <br/>
	 * Gravity.RIGHT
	 * @param view
	 * @param gravity
	 */
	public void setBindView(View view, int gravity){
		setBindView(view);
		this.gravity = gravity;
		// Gravity.LEFT keeps whatever background the list already has.
		if(this.gravity == Gravity.RIGHT){
			listView.setBackgroundResource(R.drawable.combobox_bg_right);
		}else if(this.gravity == Gravity.CENTER){
			listView.setBackgroundResource(R.drawable.combobox_bg_center);
		}
	}
	
	/**
	 * Sets the view bind to the combobox.Drop down view will be aligned
	 * to the bind view depending on the gravity, there will be three value for choose :<br/>
	 * Gravity.LEFT <br/>
	 * Gravity.CENTER <br/>
	 * Gravity.RIGHT
	 * @param view
	 * @param gravity
	 * @param bgId
	 */
	public void setBindView(View view, int gravity, int bgId){
		setBindView(view);
		this.gravity = gravity;
		listView.setBackgroundResource(bgId);
	}
	
	/**
	 * Sets a header view shown at the top of the drop down list
	 * @param view
	 */
	public void setContentView(View view){
		// Headers are swapped rather than stacked, so only one content view is ever shown.
		if(view != null && listView != null){
			if(contentView != null){
				listView.removeHeaderView(contentView);
			}
			contentView = view;
			listView.addHeaderView(contentView);
			// An empty adapter is set so the header shows even with no items; its count of 0 still
			// blocks showPopup unless the header counts toward getCount.
			if(adapter == null){
				String[] items = {};
				listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_expandable_list_item_1, items));
			}
		}
	}
	
	/**
	 * Set the width of the view that pops up
	 * @param pixels the width in pixels
	 */
	public void setDropDownViewWidth(int pixels){
		if(popup != null){
			popup.setWidth(pixels);
		}
	}
	
	/**
	 * Register a listener that will be notified when the popup window respectively open or close
	 * @param listener
	 */
	public void setOnPopupWindowListener(PopupStateListener listener){
		this.popupListener = listener;
	}
	
	/**
	 * Show the drop down view if a bind view has specified and the drop down appears below the bind view,
	 * otherwise do nothing.
	 * @see setBindView
	 */
	public void showDropDownView(){
		if(bindView != null){
			showPopup();
		}
	}
	
	/**
	 * Show the drop up view over the bind view if a bind view has specified,
	 * otherwise do nothing.
	 * @param dy additional offset y the popup is moved up by
	 * @see setBindView
	 */
	public void showDropUpView(int dy){
		if(bindView != null){
			showPopupWithOffset(dy);
		}
	}
	
	/**
	 * Drop down view for the combo box
	 */
	protected void showPopup(){
		if(listView != null){
			ListAdapter adapter = listView.getAdapter();
			if(adapter != null && adapter.getCount() > 0){
				Rect rect = new Rect();
				bindView.getLocalVisibleRect(rect);
				int dipFour = DensityUtils.dip2px(getContext(), 4);
				// With CENTER the popup is centered under the bind view, e.g. a 200px view and
				// 120px popup give xOff = 100 - 60 = 40. This uses popup.getWidth(), so with
				// WRAP_CONTENT it is only correct after setDropDownViewWidth.
				int xOff = rect.width()/2 - popup.getWidth()/2;
				if(gravity == Gravity.LEFT){
					xOff = 0;
				}else if(gravity == Gravity.RIGHT){
					// With RIGHT the popup starts one bind view width to the left of the view's
					// left edge.
					xOff = - rect.width();
				}
				// The popup is raised by 4dp so it overlaps the bind view's bottom edge.
				popup.showAsDropDown(bindView, xOff, - dipFour);
				if(popupListener != null){
					popupListener.onOpen(this);
				}
			}
		}
	}
	/**
	 * Drop up view for the combo box, shifted up by the bind view height plus dy
	 * @param dy
	 */
	protected void showPopupWithOffset(int dy){
		if(listView != null){
			ListAdapter adapter = listView.getAdapter();
			if(adapter != null && adapter.getCount() > 0){
				Rect rect = new Rect();
				bindView.getLocalVisibleRect(rect);
				int bindViewHeight = rect.height();
				
				// Float math keeps odd widths from rounding twice, e.g. (201/2.0 - 120/2.0) =
				// 40.5, which becomes 40.
				float dis = rect.width()/2.0f - popup.getWidth()/2.0f;

				int xOff = (int) dis;
				if(gravity == Gravity.LEFT){
					xOff = 0;
				}else if(gravity == Gravity.RIGHT){
					// Here RIGHT lines up the popup's right edge with the bind view's right edge,
					// unlike showPopup.
					xOff = rect.width() - popup.getWidth();
				}
				// A negative y offset of the view height plus dy moves the popup up from below the
				// anchor so it covers or sits above the view.
				popup.showAsDropDown(bindView, xOff, -1 * (bindViewHeight + dy));
				if(popupListener != null){
					popupListener.onOpen(this);
				}
			}
		}
	}

	
	protected void initView(Context context){
		inflater = LayoutInflater.from(context);
		setBackgroundColor(Color.TRANSPARENT);
		listView = new ListView(getContext());
		listView.setIsFooterRefresh(false);
		listView.setIsHeaderRefresh(false);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(1);
		listView.setFocusable(true);
		listView.setPadding(0, 0, 0, 0);
		listView.setVerticalScrollBarEnabled(false);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
		addView(listView);
		// The list is passed as the popup's content, and focusable is true so touches outside
		// dismiss it.
		popup = new SafePopupWindow(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for outside touches and the back key to dismiss a
		// PopupWindow.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				notifyPopupClose();
			}
		});
	}
	
	protected void notifyPopupClose(){
		if(popupListener != null){
			popupListener.onClose(this);
		}
	}

	/**
	 * Close the drop down view
	 */
	public void closeDropDownView(){
		if(popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}
	
	public static interface PopupStateListener{
		public void onOpen(BaseComboBox combobox);
		public void onClose(BaseComboBox combobox);
	}
}
