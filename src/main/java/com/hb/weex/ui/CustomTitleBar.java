/*
 * Default title bar that fills the base bar's three slots with a center title, a left image/text
 * pair with an unread-message marker, and a right image/text pair. The four clickable children
 * report to one OnTitleClickListener as either a left or a right click. Style setters hide both
 * members of a side, then show at most one of them. The center title can be narrowed after layout
 * so it stays clear of the wider side.
 */
package com.hb.weex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.weex.R;

/**
 * 默认标题栏。
 */
public class CustomTitleBar extends BaseTitleBar implements View.OnClickListener {

	// 点击的子组件标识
	public enum TITLE_CHILDVIEW_FLAG {
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON
	}

	// 左边按钮的样式。
	public enum STYLES_LEFT_BUTTON {
		TYPE_TEXT, TYPE_BACK, TYPE_MENU, TYPE_CLOSE, TYPE_TRAIN_BACK
	}

	// 右边按钮的样式。
	public enum STYLES_RIGHT_BUTTON {
		/**
		 * setRightButtonStyle handles only SEARCH, DELETE, REFRESH and TEXT. Any other value
		 * leaves both right children hidden unless the overload with an image id is used.
		 */
		TYPE_TEXT, TYPE_FINISH, TYPE_SEARCH, TYPE_REFRESH, TYPE_DELETE, TYPE_CARD, TYPE_SELECT, TYPE_COLLECT, TYPE_EXAM_CONDITION
	}

	public interface OnTitleClickListener {
		public void onClick(View v, TITLE_CHILDVIEW_FLAG flag);
	}

	/**
	 * These view fields are filled by setDefaultView during construction and stay null only if
	 * that fails.
	 */
	private ImageView rightButton;
	private ImageView leftButton;
	private TextView rightText;
	private TextView leftText;
	private TextView centerText;
	private OnTitleClickListener titleClickListener;

	private View newMessageView;// 未读消息图标。

	private View rightLayout;// 右边布局。

	public CustomTitleBar(Context context) {
		super(context);
	}

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clicks are ignored until a listener is set.
	 */
	private void dispatchClick(View v, TITLE_CHILDVIEW_FLAG flag) {
		if (titleClickListener != null) {
			titleClickListener.onClick(v, flag);
		}
	}

	@Override
	protected void initViews(Context context) {
		// The base class inflates the containers first, so setDefaultView can fill them.
		super.initViews(context);
		setDefaultView(context);
	}

	public String getRightButtonText() {
		// Returns an empty string before the right text view exists.
		return rightText != null ? rightText.getText().toString() : "";
	}

	@Override
	public void onClick(View v) {
		// The image and the text on each side report the same flag. Clicks from any other id are
		// ignored.
		switch (v.getId()) {
		case R.id.btn_header_left:
		case R.id.btn_header_left_text:
			dispatchClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
			break;
		case R.id.btn_header_right:
		case R.id.btn_header_right_text:
			dispatchClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置标题栏中间的文本（它默认会根据左右布局的长度来控制自己的长度以便自适应，使中间文字能够显示）。
	 * 
	 * @param text
	 */
	public void setCenterText(CharSequence text) {
		setCenterText(text, true);
	}

	/**
	 * 设置标题栏中间的文本，boolean adaptive_width
	 * 判断是否根据左右两边布局宽度的长度来控制中间文字长度。true 根据左右布局控制
	 * ，false不根据左右布局控制。
	 * 
	 * @param text
	 */
	public void setCenterText(CharSequence text, boolean adaptive_width) {
		centerText.setText(text);

		if (adaptive_width) {
			// Posting waits until layout has run, so the measured widths are real. For example,
			// with a bar 720 wide, left 120 and right 200, the wider side, 200, is reserved on
			// both sides, giving a max width of 720 − 400 = 320 and keeping the text centered.
			centerText.post(new Runnable() {
				@Override
				public void run() {
					// 中间文字相对于左右两边宽度的最大值。
					int value = Math.max(getLeftRoot().getMeasuredWidth(),
							getRightRoot().getMeasuredWidth());
					if (centerText != null) {
						int maxWidth = CustomTitleBar.this.getMeasuredWidth()
								- value * 2;
						centerText.setMaxWidth(maxWidth);
					}
				}
			});
		}
	}

	/**
	 * 设置默认视图。
	 */
	protected void setDefaultView(Context context) {
		// Inflated without a parent, then added through setCenterView(View), which centers it with
		// wrap-content params.
		centerText = (TextView) inflater.inflate(
				R.layout.custom_titlebar_center, null);
		setCenterView(centerText);

		View left = inflater.inflate(R.layout.custom_title_left, null);
		leftButton = (ImageView) left.findViewById(R.id.btn_header_left);
		leftText = (TextView) left.findViewById(R.id.btn_header_left_text);
		newMessageView = left.findViewById(R.id.custom_header_msg);
		setLeftView(left);
		// Both left children share this listener, and onClick tells them apart by id.
		leftButton.setOnClickListener(this);
		leftText.setOnClickListener(this);

		rightLayout = inflater.inflate(R.layout.custom_title_right, null);
		rightButton = (ImageView) rightLayout.findViewById(R.id.btn_header_right);
		rightText = (TextView) rightLayout.findViewById(R.id.btn_header_right_text);
		setRightView(rightLayout);
		rightButton.setOnClickListener(this);
		rightText.setOnClickListener(this);

	}

	/**
	 * 设置左边按钮的样式。
	 * 
	 * @param styles
	 *            结合STYLES_LEFT_BUTTON中的样式使用。
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles) {
		if (leftButton != null && leftText != null) {
			leftButton.setVisibility(View.GONE);
			leftText.setVisibility(View.GONE);
			// Both children are hidden first. TYPE_CLOSE and TYPE_TRAIN_BACK show neither, and
			// TYPE_TEXT shows only the text.
			switch (styles) {
			case TYPE_BACK:
				leftButton.setImageResource(R.drawable.ic_header_back);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_MENU:
				leftButton.setImageResource(R.drawable.ic_header_menu);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_TEXT:
				leftText.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	}

	/**
	 * 动态设置标题栏左边图标。
	 * 
	 * @param styles
	 *            结合STYLES_LEFT_BUTTON中的样式使用。
	 * @param imageid
	 *            自定义图标资源ID。
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles, int imageid) {
		// The style argument is not read here. The given image is always shown and the text always
		// hidden.
		if (leftButton != null && leftText != null) {
			leftButton.setVisibility(View.GONE);
			leftText.setVisibility(View.GONE);
			leftButton.setImageResource(imageid);
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题左边按钮的文本。
	 * 
	 * @param text
	 */
	public void setLeftButtonText(CharSequence text) {
		if (leftText != null) {
			leftText.setText(text);
			// text must be non-null. An empty string disables the text, so it no longer receives
			// clicks.
			if (text.equals("")) {
				leftText.setEnabled(false);
			} else {
				leftText.setEnabled(true);
			}
		}
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.titleClickListener = listener;
	}

	/**
	 * 设置标题栏中间的文本（它默认会根据左右布局的长度来控制自己的长度以便自适应，使中间文字能够显示）。
	 * 
	 * @param text
	 */
	public void setPageTitle(CharSequence text) {
		// Same as setCenterText(text), with width adaptation on.
		setCenterText(text, true);
	}

	/**
	 * 设置标题栏中间的文本。boolean adaptive_width
	 * 判断是否根据左右两边布局宽度的长度来控制中间文字长度。true 根据左右布局控制
	 * ，false不根据左右布局控制。
	 * 
	 * @param text
	 */
	public void setPageTitle(CharSequence text, boolean adaptive_width) {
		setCenterText(text, adaptive_width);
	}

	/**
	 * * 设置右边按钮的样式。
	 * 
	 * @param styles
	 *            结合STYLES_RIGHT_BUTTON中的样式使用。
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON styles) {
		if (rightButton != null && rightText != null) {
			rightButton.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			// As on the left side, at most one of the image and the text is visible after this
			// switch.
			switch (styles) {
			case TYPE_SEARCH:
				rightButton.setImageResource(R.drawable.ic_header_search);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_DELETE:
				rightButton.setImageResource(R.drawable.ic_header_del);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_REFRESH:
				rightButton.setImageResource(R.drawable.ic_header_refresh);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_TEXT:
				rightText.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 动态设置标题栏右边图标。
	 * 
	 * @param styles
	 *            结合STYLES_RIGHT_BUTTON中的样式使用。
	 * @param imageid
	 *            自定义图标资源ID。
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON styles, int imageid) {
		if (rightButton != null && rightText != null) {
			rightButton.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			// The style argument is not read. The custom image is always the visible child.
			rightButton.setImageResource(imageid);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题右边按钮的文本。
	 * 
	 * @param text
	 */
	public void setRightButtonText(CharSequence text) {
		if (rightText != null) {
			rightText.setText(text);
			// An empty string disables the right text; a null text throws here.
			if (text.equals("")) {
				rightText.setEnabled(false);
			} else {
				rightText.setEnabled(true);
			}
		}
	}

	
	/**
	 * 设置右边区域控件的显示/隐藏。
	 * @param visibility 显示或隐藏的标记。
	 * {@link android.view.View#GONE} {@link android.view.View#INVISIBLE} {@link android.view.View#VISIBLE}
	 */
	public void setRightViewVisibility(int visibility){
		// Acts on the whole inflated right layout, so both right children are hidden or shown
		// together.
		rightLayout.setVisibility(visibility);
	}
	/**
	 * 设置左边是否显示新消息文字。
	 * @param flag true显示新消息。false隐藏新消息。
	 */
	public void setShowNewMessageLeft(boolean flag){
		if(newMessageView != null){
			if(flag){
				// Only the marker's visibility changes; its content comes from the layout.
				newMessageView.setVisibility(View.VISIBLE);
			}else{
				newMessageView.setVisibility(View.GONE);
			}
		}
	}
}
