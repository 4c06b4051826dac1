/*
 * Concrete title bar with a text title in the center, an image button and a text button on each
 * side, and a new-message marker on the left. init runs setDefaultView right after the base layout
 * is built. setDefaultView inflates the three area layouts, stores their child views in fields and
 * makes this bar the click listener of all four buttons. onClick maps the clicked id to a left or
 * right flag and forwards it to the listener set by setOnTitleClickListener, if there is one. The
 * style setters choose which of each side's image and text buttons is visible, and setCenterText
 * can limit the title width once the sides are measured.
 */
package com.hb.homework.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.homework.R;

/**
 * <p>
 * 标题栏具体各个位置(左,中,右)均采用给定(特殊)的样式和事件
 * <p>
 * 中间的部分采用{@link TextView}作为展示标题的控件
 * <p>
 * 内部预先定义各个位置(左,中,右)的控件的属性,内容,响应事件以及监听接口 定义左边button, 文字button样式的变种, 右边button,
 * 文字button样式的变种
 */
public class QuizCustomTitleBar extends QuizBaseTitleBar implements
		View.OnClickListener {

	/** 标题栏中的控件响应点击事件的监听接口 */
	public interface OnTitleClickListener {
		/**
		 * flag tells which side was clicked; v is the exact image view or text view.
		 */
		public abstract void onClick(View v, TITLE_CHILDVIEW_FLAG flag);
	}
	/** 标题栏中的控件响应点击事件的监听接口回调后标识哪个控件被点击 */
	public enum TITLE_CHILDVIEW_FLAG {
		/**
		 * Each side's image button and text button share one flag.
		 */
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON
	}

	public static enum STYLES_RIGHT_BUTTON {
		TYPE_TEXT, TYPE_FINISH, TYPE_SEARCH, TYPE_REFRESH, TYPE_DELETE, TYPE_CARD
	}

	public static enum STYLES_LEFT_BUTTON {
		TYPE_TEXT, TYPE_BACK, TYPE_MENU
	}

	/**
	 * No field here has an initializer, so the values setDefaultView stores while the superclass
	 * constructor runs are kept.
	 */
	private TextView centerText; // 中间文本标题内容

	private ImageView leftButton; // 左边标题按钮
	private TextView leftButtonText; // 左边标题文字
	private ImageView rightButton; // 右边标题按钮
	private TextView rightButtonText; // 右边标题文字
	// 左边新消息提示view
	private View newMessageView;

	private OnTitleClickListener titleClickListener; // 标题中控件被点击的监听器

	public QuizCustomTitleBar(Context context) {
		super(context);
	}

	public QuizCustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuizCustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clicks that arrive before a listener is set are dropped.
	 */
	private void dispatchClick(View v, TITLE_CHILDVIEW_FLAG flag) {

		if (null != titleClickListener) {
			titleClickListener.onClick(v, flag);
		}
	}

	@Override
	protected void init(Context context) {

		// The base containers must exist before setDefaultView fills them.
		super.init(context);

		setDefaultView(context);
	}

	/**
	 * Returns the empty string if the right text view was not found.
	 */
	public String getRightButtonText(){
		if(rightButtonText!=null)
			return rightButtonText.getText().toString();
		return "";
	}
	@Override
	public void onClick(View v) {

		// Ids other than the four buttons are ignored.
		int id = v.getId();
		if (id == R.id.btn_header_left || id == R.id.btn_header_left_text) {
			dispatchClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
		} else if (id == R.id.btn_header_right
				|| id == R.id.btn_header_right_text) {
			dispatchClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
		}
	}

	/**
	 * <p>
	 * 调用该方法时，中间的标题text会重新进行宽度调整<br>
	 * <br>
	 * 使用该方法前提是，中间的标题text所在的center区域的view，一定要以宽度match_parent的方式来适应水平方向上的长度
	 * 
	 * @param text
	 */
	public void setCenterText(final CharSequence text) {

		setCenterText(text, true);
	}

	/**
	 * <p>
	 * needAdjustWidth为true时，中间的标题text会重新进行宽度调整<br>
	 * <br>
	 * 使用该方法前提是，中间的标题text所在的center区域的view，一定要以宽度match_parent的方式来适应水平方向上的长度
	 * 
	 * @param text
	 * @param needAdjustWidth
	 */
	public void setCenterText(final CharSequence text,
			final boolean needAdjustWidth) {

		centerText.setText(text);

		if (needAdjustWidth) {
			// Posted so the side widths are read later rather than now, when they can still be 0
			// before the first layout.
			centerText.post(new Runnable() {

				@Override
				public void run() {

					// Subtracting the wider side twice keeps the title centered without crossing
					// either side. For example, a 1080 px bar with a 150 px left side and a 200 px
					// right side gives 1080 - 2 * 200 = 680 px.
					int width = Math.max(getLeftRoot().getMeasuredWidth(),
							getRightRoot().getMeasuredWidth());

					if (null != centerText) {
						centerText.setMaxWidth(getMeasuredWidth() - width * 2);
					}
				}
			});
		}
	}

	/**
	 * <p>
	 * 设置左，中，右三个区域的基础控件和默认的响应事件
	 */
	protected void setDefaultView(Context context) {

		// 中间
		centerText = (TextView) inflater.inflate(
				R.layout.homework_custom_titlebar_center, null);
		// Inflated without a parent so it can be passed to setCenterView, which adds it and
		// centers it.
		setCenterView(centerText);

		// 左边
		View leftArea = inflater
				.inflate(R.layout.homework_custom_title_left, null);
		// Child views are looked up before setLeftView attaches the layout and replaces the area's
		// contents.
		leftButton = (ImageView) leftArea.findViewById(R.id.btn_header_left);
		leftButtonText = (TextView) leftArea
				.findViewById(R.id.btn_header_left_text);
		newMessageView = leftArea.findViewById(R.id.custom_header_msg);
		setLeftView(leftArea);

		// Both left controls report through onClick under the same left flag.
		leftButton.setOnClickListener(this);
		leftButtonText.setOnClickListener(this);

		// 右边
		View v = inflater.inflate(R.layout.homework_custom_title_right, null);
		rightButton = (ImageView) v.findViewById(R.id.btn_header_right);
		rightButtonText = (TextView) v.findViewById(R.id.btn_header_right_text);
		setRightView(v);

		rightButton.setOnClickListener(this);
		rightButtonText.setOnClickListener(this);
	}

	/**
	 * 设置左边按钮的样式，展示不同的文字，图片(暂时限定type和类型对应)
	 * 
	 * @param type
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON type) {

		// Nothing changes if either view is missing. Otherwise both are hidden and the switch
		// shows one, so TYPE_TEXT shows only the text button with its current text.
		if (null != leftButton && null != leftButtonText) {
			leftButton.setVisibility(View.GONE);
			leftButtonText.setVisibility(View.GONE);
			switch (type) {
			case TYPE_BACK:
				leftButton.setImageResource(R.drawable.ic_header_back);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_MENU:
				leftButton.setImageResource(R.drawable.ic_header_menu);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_TEXT:
				leftButtonText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 此方法与 {@link #setLeftButtonStyle(STYLES_LEFT_BUTTON)} 的区别在于，此方法可以设置不同的icon
	 * 
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON type, int icon) {

		// Always shows the image button with the given icon and hides the text button.
		if (null != leftButton && null != leftButtonText) {
			leftButton.setVisibility(View.GONE);
			leftButtonText.setVisibility(View.GONE);
			leftButton.setImageResource(icon);
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左边按钮的显示文字
	 * 
	 * @param text
	 */
	public void setLeftButtonText(CharSequence text) {

		if (null != leftButtonText) {
			leftButtonText.setText(text);
		}
	}

	public void setOnTitleClickListener(OnTitleClickListener titlebarlistener) {
		this.titleClickListener = titlebarlistener;
	}

	/**
	 * 设置标题
	 * 
	 * @see #setCenterText(CharSequence, boolean)
	 * 
	 */
	public void setPageTitle(CharSequence pagetitle) {
		// Always adjusts the width, the same as setCenterText(text).
		setCenterText(pagetitle, true);
	}

	/**
	 * <p>
	 * 参见 {@link #setCenterText(CharSequence, boolean)}
	 * 
	 * @param pageTitle
	 * @param needAdjustWidth
	 */
	public void setPageTitle(CharSequence pageTitle, boolean needAdjustWidth) {

		setCenterText(pageTitle, needAdjustWidth);
	}

	/**
	 * 设置右边按钮的样式，展示不同的文字，图片(暂时限定type和类型对应)
	 * 
	 * @param type
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON type) {

		// Both controls start hidden. TYPE_FINISH and TYPE_CARD have no case, so for them both
		// stay hidden.
		if (null != rightButton && null != rightButtonText) {
			rightButton.setVisibility(View.GONE);
			rightButtonText.setVisibility(View.GONE);
			switch (type) {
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
				rightButtonText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * <p>
	 * 此方法与 {@link #setRightButtonStyle(STYLES_RIGHT_BUTTON)} 的区别在于，此方法可以设置不同的icon
	 * <p>
	 * the icon to use for the view, may be 0 for not icon
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON type, int icon) {

		if (null != rightButton && null != rightButtonText) {
			rightButton.setVisibility(View.GONE);
			rightButtonText.setVisibility(View.GONE);
			// The image button is shown whatever the type, and the text button stays hidden.
			rightButton.setImageResource(icon);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边按钮的文字
	 * 
	 * @param text
	 */
	public void setRightButtonText(CharSequence text) {

		// Sets the text even while the text button is hidden by the current style; it appears once
		// TYPE_TEXT is applied.
		if (null != rightButtonText) {
			rightButtonText.setText(text);
		}
	}

	// 设置左边新消息提示的显示或隐藏
	public void setShowNewMessageLeft(boolean showCount) {

		// Uses GONE rather than INVISIBLE, so a hidden marker takes no space.
		if (newMessageView != null) {
			if (showCount) {
				newMessageView.setVisibility(View.VISIBLE);
			} else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	}

}
