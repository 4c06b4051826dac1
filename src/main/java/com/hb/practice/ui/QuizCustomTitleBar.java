/*
 * Ready-made title bar that fills the three slots with a title text, a left image-or-text button
 * with a new-message marker, and a right image-or-text button. init triggers setDefaultView from
 * the superclass constructor, which inflates these defaults, and the bar itself listens to all
 * four buttons. Clicks are reduced to a left or right flag and forwarded to the single
 * TitleClickListener, if one is set. Style setters choose which of each side's two buttons is
 * visible and what icon it shows. The title can be width-limited so it stays clear of the side
 * areas.
 */
package com.hb.practice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.practice.R;

/**********************************************
 * <p overview>
 * 标题自定义标题栏。默认提供具有回退按钮和标题的标题栏，以及仅供左右按钮的标题栏。
 * 设置自定义监听器{@link #setOnTitleClickListener(TitleClickListener)}
 * </p>
 * 
 **********************************************/
public class QuizCustomTitleBar extends QuizBaseTitleBar implements
		View.OnClickListener {

	/**
	 * These fields must keep having no initializers. init assigns them during the superclass
	 * constructor, and an initializer such as = null would run afterwards and wipe them.
	 */
	private TextView centerText;
	private ImageView leftButton;
	private View newMessageView;
	private TextView leftTextButton;
	private ImageView rightButton;
	private TextView rightTextButton;

	private TitleClickListener titleClickListener;

	/**
	 * Tells the listener which side of the bar a click came from.
	 */
	public enum TITLE_CHILDVIEW_FLAG {
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON,
	}

	public enum STYLES_LEFT_BUTTON {
		TYPE_TEXT, TYPE_BACK, TYPE_MENU
	}

	public enum STYLES_RIGHT_BUTTON {
		TYPE_TEXT, TYPE_FINISH, TYPE_SEARCH, TYPE_REFRESH, TYPE_DELETE,TYPE_CARD
	}

	public interface TitleClickListener {
		void onClick(View v, TITLE_CHILDVIEW_FLAG viewID);
	}

	public QuizCustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuizCustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuizCustomTitleBar(Context context) {
		super(context);
	}

	/**
	 * Clicks are dropped while no listener is set.
	 */
	private void dispatchClick(View child, TITLE_CHILDVIEW_FLAG viewID) {
		if (titleClickListener != null) {
			titleClickListener.onClick(child, viewID);
		}
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		setDefaultView(context);
	}

	@Override
	public void onClick(View v) {
		// The image and text buttons of one side map to the same flag. The listener receives the
		// clicked view itself, which is how the two can be told apart.
		int id = v.getId();
		if (id == R.id.btn_header_left || id == R.id.btn_header_left_text) {
			dispatchClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
		} else if (id == R.id.btn_header_right || id == R.id.btn_header_right_text) {
			dispatchClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
		}
	}

	/**
	 * 设置页面标题，与{@link #setCenterText(CharSequence)}方法一致
	 * 
	 * @param pageTitle
	 */
	public void setPageTitle(CharSequence pageTitle) {
		setPageTitle(pageTitle, true);
	}

	/**
	 * 设置页面标题。先渲染文字。
	 * 
	 * @param pageTitle
	 * @param limitMaxWidth
	 *            是否限制标题文字最大宽度
	 */
	public void setPageTitle(CharSequence pageTitle, boolean limitMaxWidth) {
		setCenterText(pageTitle, limitMaxWidth);
	}

	/**
	 * 设置页面中间标题
	 * */
	public void setCenterText(CharSequence pageTitle) {
		setCenterText(pageTitle, true);
	}

	/**
	 * 设置页面中间标题。
	 * 
	 * @param pageTitle
	 * @param limitMaxWidth
	 *            是否限制标题文字最大宽度
	 */
	public void setCenterText(CharSequence pageTitle, boolean limitMaxWidth) {
		centerText.setText(pageTitle);
		// When the width is limited, it is set in a posted runnable so it runs after layout, once
		// the side areas have measured widths. The wider side is reserved on both sides so the
		// title stays centered. For example, with a 720 px bar, a 120 px left area and a 96 px
		// right area, space is 240 and the title may use at most 480 px.
		if (limitMaxWidth) {
			centerText.post(new Runnable() {
				@Override
				public void run() {
					int leftWidth = getLeftRoot().getMeasuredWidth();
					int rightWidth = getRightRoot().getMeasuredWidth();
					int space = Math.max(leftWidth, rightWidth) * 2;
					if (centerText != null) {
						int floatWidth = getMeasuredWidth() - space;
						centerText.setMaxWidth(floatWidth);

					}
				}
			});
		}
	}

	/**
	 * 获得右按钮上Text内容(按钮默认隐藏)
	 * 
	 * @return
	 */
	public String getRightButtonText() {
		// Empty string when the right text button is missing.
		return rightTextButton != null ? rightTextButton.getText().toString()
				: "";
	}

	/**
	 * 设置左按钮上的Text内容(按钮默认隐藏)
	 * 
	 * @param text
	 */
	public void setLeftButtonText(CharSequence text) {
		if (leftTextButton != null) {
			leftTextButton.setText(text);
		}
	}

	/**
	 * 设置右按钮上文本内容(按钮默认隐藏)
	 * 
	 * @param text
	 */
	public void setRightButtonText(CharSequence text) {
		if (rightTextButton != null) {
			rightTextButton.setText(text);
		}
	}

	/**
	 * 设置左按钮为指定图片
	 * 
	 * @param buttonStyle
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON buttonStyle,
			int drawableRes) {
		// Hides both left buttons, then shows only the image button with drawableRes.
		if (leftButton != null && leftTextButton != null) {
			leftButton.setVisibility(View.GONE);
			leftTextButton.setVisibility(View.GONE);
			leftButton.setImageResource(drawableRes);
			leftButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * Both left buttons are hidden first, so each style leaves exactly one of them visible.
	 * TYPE_TEXT shows the text button with whatever text was set earlier.
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON buttonStyle) {
		if (leftButton != null && leftTextButton != null) {
			leftButton.setVisibility(View.GONE);
			leftTextButton.setVisibility(View.GONE);
			switch (buttonStyle) {
			case TYPE_BACK:
				leftButton.setImageResource(R.drawable.practice_ic_header_back);
				leftButton.setVisibility(VISIBLE);
				break;
			case TYPE_MENU:
				leftButton.setImageResource(R.drawable.practice_ic_header_menu);
				leftButton.setVisibility(VISIBLE);
				break;
			case TYPE_TEXT:
				leftTextButton.setVisibility(VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置右按钮为指定图片
	 * 
	 * @param buttonStyle
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON buttonStyle,
			int drawableRes) {
		// Hides both right buttons, then shows the image button with the given drawable.
		if (rightButton != null && rightTextButton != null) {
			rightButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.GONE);
			rightButton.setImageResource(drawableRes);
			rightButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * TYPE_FINISH and TYPE_CARD leave both right buttons hidden. The refresh, search and delete
	 * styles show the image button with their icon, and TYPE_TEXT shows the text button.
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON buttonStyle) {
		if (rightButton != null && rightTextButton != null) {
			rightButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.GONE);
			switch (buttonStyle) {
			case TYPE_FINISH:
				break;
			case TYPE_REFRESH:
				rightButton.setImageResource(R.drawable.practice_ic_header_refresh);
				rightButton.setVisibility(VISIBLE);
				break;
			case TYPE_SEARCH:
				rightButton.setImageResource(R.drawable.practice_ic_header_search);
				rightButton.setVisibility(VISIBLE);
				break;
			case TYPE_CARD:
				break;
			case TYPE_DELETE:
				rightButton.setImageResource(R.drawable.practice_ic_header_del);
				rightButton.setVisibility(VISIBLE);
				break;
			case TYPE_TEXT:
				rightTextButton.setVisibility(VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置标题点击监听
	 * 
	 * @param l
	 */
	public void setOnTitleClickListener(TitleClickListener l) {
		this.titleClickListener = l;
	}

	/**
	 * 设置默认显示标题
	 */
	protected void setDefaultView(Context context) {
		// Each default view is inflated with a null parent and then added through the slot
		// setters, so its layout params come from its slot rather than from the layout file's
		// root.
		centerText = (TextView) inflater.inflate(
				R.layout.practice_custom_titlebar_center,
				null);
		setCenterView(centerText);

		// default view are : back button and title
		View mView = inflater.inflate(
				R.layout.practice_custom_title_left, null);
		// The left layout supplies the image button, the text button and the new-message marker.
		// These ids must match the ones checked in onClick.
		leftButton = (ImageView) mView.findViewById(R.id.btn_header_left);
		leftTextButton = (TextView) mView
				.findViewById(R.id.btn_header_left_text);
		newMessageView = mView.findViewById(R.id.custom_header_msg);
		setLeftView(mView);

		leftButton.setOnClickListener(this);
		leftTextButton.setOnClickListener(this);

		mView = inflater.inflate(
				R.layout.practice_custom_title_right, null);
		// The right buttons are looked up by the ids that onClick maps to CHILD_RIGHT_BUTTON.
		rightButton = (ImageView) mView.findViewById(R.id.btn_header_right);
		rightTextButton = (TextView) mView
				.findViewById(R.id.btn_header_right_text);
		setRightView(mView);

		rightButton.setOnClickListener(this);
		rightTextButton.setOnClickListener(this);
	}

	/**
	 * 显示/隐藏 新消息提示
	 * 
	 * @param show
	 */
	public void setShowNewMessageLeft(boolean show) {
		// Does nothing if the left layout has no marker view. Hiding uses GONE, so the marker then
		// takes no space.
		if (newMessageView != null) {
			if (show) {
				newMessageView.setVisibility(View.VISIBLE);
			} else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	}
}
