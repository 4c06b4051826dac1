/*
 * A title bar view that fills the left, center and right slots of QuizBaseTitleBar with its own
 * inflated layouts. init runs the base setup and then setDefaultView, which creates the views and
 * registers this object as click listener on both left views and both right views. onClick maps
 * their ids to a left or right flag and forwards it to a single OnTitleClickListener. The style
 * setters hide both the icon and the text of a side before showing the one the style picks. The
 * title's width is capped after layout so it stays between the side slots.
 */
package com.hb.paper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.paper.R;

/**
 * 在[面板顶部栏]的基础上，添加[左、中、右button, 以及标题文字]
 */
public class QuizCustomTitleBar extends QuizBaseTitleBar implements View.OnClickListener {

	/**
	 * setRightButtonStyle has no case for TYPE_FINISH or TYPE_CARD, so choosing either leaves both
	 * right views hidden.
	 */
	public static enum STYLES_RIGHT_BUTTON {
		TYPE_TEXT, TYPE_FINISH, TYPE_SEARCH, TYPE_REFRESH, TYPE_DELETE, TYPE_CARD
	}

	public static enum STYLES_LEFT_BUTTON {
		TYPE_TEXT, TYPE_BACK, TYPE_MENU
	}

	/** titlebar item 被点击的标识（左右两个按钮） */
	public static enum TITLE_CHILDVIEW_FLAG {
		/**
		 * A click on a side's icon and a click on its text produce the same flag.
		 */
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON
	}

	/** titlebar item 被点击的事件监听接口 */
	public interface OnTitleClickListener {
		public void onClick(View view, TITLE_CHILDVIEW_FLAG flags);
	}

	// 标题栏左侧图标按钮
	private ImageView leftButton;

	private TextView leftButtonText;

	// 标题栏中间文本
	private TextView centerText;

	// 标题栏右侧图标按钮
	private ImageView rightButton;

	private TextView rightButtonText;

	/**
	 * May be null; dispatchChildClick then drops the click.
	 */
	private OnTitleClickListener titleClickListener;

	/**
	 * Badge inside the left layout that setShowNewMessageLeft shows or hides.
	 */
	private View newMessageView;

	//<editor-fold desc="构造函数">
	public QuizCustomTitleBar(Context context) {
		super(context);
	}

	public QuizCustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuizCustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	//</editor-fold>

	//<editor-fold desc="方法">
	/**
	 * titlebar item 被点击事件转发方法
	 */
	private void dispatchChildClick(View v, TITLE_CHILDVIEW_FLAG flags) {
		if (titleClickListener != null) {
			titleClickListener.onClick(v, flags);
		}
	}

	/**
	 * 初始默认样式
	 */
	@Override
	protected void init(Context context) {
		super.init(context);
		// Creates the view fields. Until this has run, the setters that check for null do nothing.
		setDefaultView(context);
	}

	public String getRightButtonText() {
		// Returns an empty string while the right views do not exist yet.
		return this.rightButtonText != null ? this.rightButtonText.getText().toString() : "";
	}

	/**
	 * 左右按钮被单击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A side's icon and text ids are treated alike, and clicks from any other view are
		// ignored.
		if (id == R.id.btn_header_left || id == R.id.btn_header_left_text) {
			dispatchChildClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
		} else if (id == R.id.btn_header_right || id == R.id.btn_header_right_text) {
			dispatchChildClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
		}
	}

	/**
	 * 设置顶部标题栏中间文字 - 同 setPageTitle(title)
	 */
	public void setCenterText(CharSequence text) {
		setCenterText(text, true);
	}

	/**
	 * 设置顶部标题栏中间文字 - 同setPageTitle(title, limit)
	 */
	public void setCenterText(CharSequence text, boolean limit) {
		// Unlike the button setters this has no null check, so it needs setDefaultView to have run
		// first.
		centerText.setText(text);
		if (limit) {
			// Posted so it runs after a layout pass, when the measured widths read below are
			// available.
			centerText.post(new Runnable() {
				@Override
				public void run() {
					// Both sides are reserved at the width of the wider one, which keeps the text
					// centered. Example: a bar 720 wide with sides of 120 and 160 gives sidesWidth
					// 160 and maxWidth 720 - 320 = 400.
					int sidesWidth = Math.max(getLeftRoot().getMeasuredWidth(), getRightRoot().getMeasuredWidth());
					if (centerText != null) {
						int maxWidth = getMeasuredWidth() - sidesWidth * 2; // 计算文本最大的宽度
						centerText.setMaxWidth(maxWidth);
					}
				}
			});
		}
	}

	/**
	 * 初始化顶部标题栏的左、中、右默认视图
	 */
	protected void setDefaultView(Context context) {
		// Each part is inflated without a parent and then handed to the matching slot setter from
		// the base class.
		centerText = (TextView) inflater.inflate(R.layout.custom_titlebar_center, null);
		setCenterView(centerText);

		View leftView = inflater.inflate(R.layout.custom_title_left, null);
		leftButton = (ImageView) leftView.findViewById(R.id.btn_header_left);
		leftButtonText = (TextView) leftView.findViewById(R.id.btn_header_left_text);
		newMessageView = leftView.findViewById(R.id.custom_header_msg);
		setLeftView(leftView);
		leftButton.setOnClickListener(this);
		leftButtonText.setOnClickListener(this);

		View rightView = inflater.inflate(R.layout.custom_title_right, null);
		rightButton = (ImageView) rightView.findViewById(R.id.btn_header_right);
		rightButtonText = (TextView) rightView.findViewById(R.id.btn_header_right_text);
		setRightView(rightView);
		rightButton.setOnClickListener(this);
		rightButtonText.setOnClickListener(this);
	}

	/**
	 * 设置顶部标题栏-左侧按钮风格
	 *
	 * @param styles 按钮风格
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles) {
		if (leftButton == null || leftButtonText == null) {
			return;
		}
		// Both views are hidden first, so at most one of them is visible after the switch.
		leftButton.setVisibility(View.GONE);
		leftButtonText.setVisibility(View.GONE);

		switch (styles) {
		case TYPE_TEXT:
			leftButtonText.setVisibility(View.VISIBLE);
			break;
		case TYPE_MENU:
			leftButton.setImageResource(R.drawable.ic_header_menu);
			leftButton.setVisibility(View.VISIBLE);
			break;
		case TYPE_BACK:
			leftButton.setImageResource(R.drawable.ic_header_back);
			leftButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置顶部标题栏-左侧按钮为自定义图标
	 *
	 * @param styles      按钮风格（不参与显示）
	 * @param resIconDraw 图标资源ID
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles, int resIconDraw) {
		if (leftButton == null || leftButtonText == null) {
			return;
		}
		leftButton.setVisibility(View.GONE);
		leftButtonText.setVisibility(View.GONE);
		// The styles argument is never read; the given icon is shown and the text stays hidden.
		leftButton.setImageResource(resIconDraw);
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置顶部标题栏-左侧文本
	 */
	public void setLeftButtonText(CharSequence text) {
		if (leftButtonText == null)
			return;
		leftButtonText.setText(text);
	}

	/**
	 * 设置顶部标题栏事件监听
	 */
	public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
		this.titleClickListener = titleClickListener;
	}

	/**
	 * 设置顶部标题栏页面标题
	 *
	 * <p>
	 * 要显示的标题
	 */
	public void setPageTitle(CharSequence title) {
		// Same as setCenterText(title): the width limit is applied.
		setCenterText(title, true);
	}

	/**
	 * 设置顶部标题栏页面标题
	 */
	public void setPageTitle(CharSequence title, boolean limit) {
		setCenterText(title, limit);
	}

	/**
	 * 设置顶部标题栏-右侧按钮风格
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON styles) {
		if (rightButton == null || rightButtonText == null) {
			return;
		}
		rightButton.setVisibility(View.GONE);
		rightButtonText.setVisibility(View.GONE);

		switch (styles) {
		case TYPE_TEXT:
			rightButtonText.setVisibility(View.VISIBLE);
			break;

		case TYPE_REFRESH:
			rightButton.setImageResource(R.drawable.ic_header_refresh);
			rightButton.setVisibility(View.VISIBLE);
			break;

		case TYPE_SEARCH:
			rightButton.setImageResource(R.drawable.ic_header_search);
			rightButton.setVisibility(View.VISIBLE);
			break;

		case TYPE_DELETE:
			rightButton.setImageResource(R.drawable.ic_header_del);
			rightButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置顶部标题栏-右侧按钮为自定义图标
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON styles, int resIconDraw) {
		if (rightButton == null || rightButtonText == null) {
			return;
		}
		rightButton.setVisibility(View.GONE);
		rightButtonText.setVisibility(View.GONE);
		// As on the left side, styles is ignored and the given icon takes the place of the text.
		rightButton.setImageResource(resIconDraw);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置顶部标题栏-右侧文本
	 */
	public void setRightButtonText(CharSequence text) {
		if (rightButtonText == null)
			return;
		rightButtonText.setText(text);
	}

	/**
	 * 设置左侧新消息提示是否显示
	 */
	public void setShowNewMessageLeft(boolean flag) {
		if (newMessageView != null) {
			if (flag) {
				newMessageView.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the hidden badge takes up no space.
				newMessageView.setVisibility(View.GONE);
			}
		}
	}
	//</editor-fold>
}
