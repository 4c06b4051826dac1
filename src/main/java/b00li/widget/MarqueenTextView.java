/*
 * A TextView fixed to marquee ellipsis that overrides isFocused to control scrolling. With
 * _focusToScroll off, it always reports focus, so the marquee keeps running. With it on, it
 * reports focus only while it is both clickable and selected.
 */
package b00li.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MarqueenTextView extends TextView {
	public static final String TAG = "MarqueenTextView ";
	protected boolean _focusToScroll = true;

	public MarqueenTextView(Context ctx) {
		super(ctx);
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	public MarqueenTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	public MarqueenTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	public boolean getFocusToScroll() {
		return this._focusToScroll;
	}

	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		return !this._focusToScroll
				|| (this.isClickable() && this.isSelected());
	}

	public void setFocusToScroll(boolean v) {
		this._focusToScroll = v;
		// Requests a layout so the changed focus answer is picked up.
		this.requestLayout();
	}
}
