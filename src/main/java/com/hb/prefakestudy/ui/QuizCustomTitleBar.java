/*
 * Title bar built on QuizBaseTitleBar that fills the base's center, left and right slots with
 * inflated layouts when initViews runs. Each side holds an image button and a text button; the
 * style setters hide both and then show at most one, with a chosen icon or text. Clicks on either
 * view of a side reach a single OnTitleClickListener tagged with a side flag. The center title can
 * be width-capped after layout so it stays clear of the wider side, and the left layout also
 * carries a new-message indicator toggled by setShowNewMessageLeft.
 */
package com.hb.prefakestudy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.prefakestudy.R;

public class QuizCustomTitleBar extends QuizBaseTitleBar implements
		View.OnClickListener {
	/**
	 * Tells the listener which side was clicked; image and text buttons of one side share a flag.
	 */
	public enum TITLE_CHILDVIEW_FLAG {
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON
	}

	public static enum STYLES_LEFT_BUTTON {
		TYPE_TEXT, TYPE_BACK, TYPE_MENU
	}

	public static enum STYLES_RIGHT_BUTTON {
		TYPE_TEXT, TYPE_FINISH, TYPE_SEARCH, TYPE_REFRESH, TYPE_DELETE, TYPE_CARD
	}

	public interface OnTitleClickListener {
		public void onClick(View v, TITLE_CHILDVIEW_FLAG which);
	}

	private TextView centerText;
	private ImageView leftButton;
	private TextView leftTextButton;
	private ImageView rightButton;
	private TextView rightTextButton;
	private OnTitleClickListener titleClickListener;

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
	 * Clicks are dropped when no listener has been set.
	 */
	private void dispatchChildClick(View v, TITLE_CHILDVIEW_FLAG which) {
		if (titleClickListener != null)
			titleClickListener.onClick(v, which);
	}

	@Override
	protected void initViews(Context context) {
		// Base setup runs first, then this class inflates and attaches its own center, left and
		// right views.
		super.initViews(context);
		setDefaultView(context);
	}

	/**
	 * Returns an empty string when the right text view has not been created.
	 */
	public String getRightButtonText() {
		if (rightTextButton != null) {
			return rightTextButton.getText().toString();
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The listener can tell the image form from the text form of a side only through v.
		if (id == R.id.btn_header_left || id == R.id.btn_header_left_text)
			dispatchChildClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);

		else if (id == R.id.btn_header_right || id == R.id.btn_header_right_text)
			dispatchChildClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);

	}

	/**
	 * @param text
	 *            标题名称
	 */
	public void setCenterText(final CharSequence text) {
		// Defaults to limiting the title width.
		setCenterText(text, true);
	}

	/**
	 * Sets the pageTitle value.
	 * 
	 * @param text
	 *            the new value
	 * @param limitWidth
	 *            if limit max width
	 */
	public void setCenterText(final CharSequence text, final boolean limitWidth) {
		centerText.setText(text);

		if (limitWidth) {
			// Deferred with post so the measured widths below are read after this call returns
			// instead of immediately.
			centerText.post(new Runnable() {
				@Override
				public void run() {
					int width = 0;
					final int rw = getRightRoot().getMeasuredWidth();
					final int lw = getLeftRoot().getMeasuredWidth();

					final int layoutW = Math.max(lw, rw);
					if (centerText != null) {
						// The cap is the bar width minus twice the wider side, keeping the title
						// centered; e.g. bar 1080, left 200, right 150 gives 1080 - 400 = 680.
						width = getMeasuredWidth() - (layoutW << 1);
						centerText.setMaxWidth(width);
					}
				}
			});
		}
	}

	protected void setDefaultView(Context context) {
		centerText = (TextView) inflater.inflate(R.layout.custom_titlebar_center,
				null);
		setCenterView(centerText);

		View v = inflater.inflate(R.layout.custom_title_left, null);
		leftButton = (ImageView) v.findViewById(R.id.btn_header_left);
		leftTextButton = (TextView) v.findViewById(R.id.btn_header_left_text);
		// The new-message indicator lives inside the left layout, so it is looked up here before
		// that layout is attached.
		newMessageView = v.findViewById(R.id.custom_header_msg);
		setLeftView(v);
		leftButton.setOnClickListener(this);
		leftTextButton.setOnClickListener(this);

		v = inflater.inflate(R.layout.custom_title_right, null);
		rightButton = (ImageView) v.findViewById(R.id.btn_header_right);
		rightTextButton = (TextView) v.findViewById(R.id.btn_header_right_text);
		setRightView(v);
		rightButton.setOnClickListener(this);
		rightTextButton.setOnClickListener(this);
	}

	/**
	 * 
	 * @param type
	 *            TYPE_BACK, TYPE_MENU or TYPE_TEXT
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON type) {
		if (leftButton == null || leftTextButton == null)
			return;
		// Both views are hidden first so exactly one ends visible for the handled types.
		leftButton.setVisibility(View.GONE);
		leftTextButton.setVisibility(View.GONE);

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
			leftTextButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * @param background_id
	 *            自定义图标
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON type, int background_id) {
		// Whatever the type, this hides the text button and shows the image button with the given
		// drawable.
		if (leftButton == null || leftTextButton == null)
			return;
		leftButton.setVisibility(View.GONE);
		leftTextButton.setVisibility(View.GONE);
		leftButton.setImageResource(background_id);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setLeftButtonText(CharSequence text) {
		if (leftTextButton != null)
			leftTextButton.setText(text);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.titleClickListener = listener;
	}

	/**
	 * Same as setCenterText, with width limiting on.
	 */
	public void setPageTitle(CharSequence text) {
		setCenterText(text, true);
	}

	public void setPageTitle(CharSequence text, boolean limitWidth) {
		setCenterText(text, limitWidth);
	}

	/**
	 * @param type
	 *            TYPE_TEXT, TYPE_SEARCH, TYPE_REFRESH or TYPE_DELETE
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON type) {
		// TYPE_FINISH and TYPE_CARD reach default and leave both right views hidden.
		if (rightButton == null || rightTextButton == null)
			return;
		rightButton.setVisibility(View.GONE);
		rightTextButton.setVisibility(View.GONE);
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
			rightTextButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * @param background_id
	 *            自定义图标
	 */
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON type, int background_id) {
		// Whatever the type, the right text button is hidden and the image button shows the given
		// drawable.
		if (rightButton == null || rightTextButton == null)
			return;
		rightButton.setVisibility(View.GONE);
		rightTextButton.setVisibility(View.GONE);
		rightButton.setImageResource(background_id);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setRightButtonText(CharSequence text) {
		if (rightTextButton != null)
			rightTextButton.setText(text);
	}

	/**
	 * Stays null if the left layout has no custom_header_msg view, in which case
	 * setShowNewMessageLeft does nothing.
	 */
	private View newMessageView;

	public void setShowNewMessageLeft(boolean isNew) {
		if (newMessageView != null) {
			if (isNew) {
				newMessageView.setVisibility(View.VISIBLE);

			} else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	}
}
