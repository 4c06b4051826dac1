/*
 * Shows HTML in a TextView, drawing each image as a placeholder that is replaced once the image
 * loader fetches the picture, and sending link taps to an OnLinkClickListener. setText(String)
 * stores the HTML and parses it with Html.fromHtml, at once if the view has a width and otherwise
 * on a posted Runnable. The image getter builds a PlaceholderImageDrawable for each image and
 * starts a load. When the load completes, the drawable swaps in the bitmap, scales it to the
 * view's inner width, and the current text is set again so the layout picks up the new bounds.
 * applyLinkSpans then replaces URL spans with LinkSpan objects that carry each link's index.
 */
package com.hb.common.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hb.common.android.R;
import com.hb.common.android.graphics.BitmapUtils;
import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.logging.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 支持html的文本，支持图片
 */
public class QuestionTextView extends TextView {
	private int defaultImageRes = R.drawable.questionview_default;
	/**
	 * Placeholder bounds in pixels until the real bitmap arrives.
	 */
	private int imageWidth = 150;
	private int imageHeight = 150;
	/**
	 * Kept so the deferred Runnable can parse the latest HTML.
	 */
	private String html = "";
	private OnLinkClickListener linkClickListener;

	/**
	 * Posted by setText when the view has no width yet, and again by setBitmap when the host still
	 * has no width.
	 */
	private Runnable deferredSetText = new Runnable() {
		@Override
		public void run() {
			QuestionTextView.super.setText(Html.fromHtml(html, imageGetter,
					null));
			applyLinkSpans();
		}
	};
	/**
	 * Html.fromHtml calls this for each image, so every parse creates new drawables and starts new
	 * loads. The request uses the source with extra query parameters appended.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int width = imageWidth;
			int height = imageHeight;
			final PlaceholderImageDrawable drawable = new PlaceholderImageDrawable(
					getContext());
			drawable
					.setDrawable(getResources().getDrawable(defaultImageRes));
			drawable.setBounds(0, 0, width, height);
			drawable.hostView = QuestionTextView.this;
			ImageLoader.getInstance().loadImage(
					source+"&tbtId=0&type=Mobile", ImageUtils.getDisplayImageOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							LogUtils.logDebug("", "onLoadingCancelled()");
						}

						@Override
						public void onLoadingComplete(String imageUrl,
								View view, Bitmap bitmap) {
							LogUtils.logDebug("", "onLoadingComplete()");
							drawable.setBitmap(bitmap);
							// getText() is a CharSequence, so this uses the platform overload: the
							// spanned text is set again without reparsing, no new loads start, and
							// the layout uses the drawable's new bounds.
							setText(getText());
						}

						@Override
						public void onLoadingFailed(String imageUrl,
								View view, FailReason failReason) {
							LogUtils.logDebug("", "onLoadingFailed()");
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							LogUtils.logDebug("", "onLoadingStarted()");
						}
					});
			return drawable;
		}
	};

	public QuestionTextView(Context context) {
		super(context);
		initView(context);
	}

	public QuestionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuestionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void applyLinkSpans() {
		// Links are rewritten only when a link listener is set, and it must be set before setText
		// for that text to get LinkSpans.
		if (linkClickListener != null) {
			setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = getText();
			if (!(text instanceof Spannable))
				return;

			Spannable spanned = (Spannable) text;
			// OK, we've got the stuff, now we'll go through the text
			URLSpan[] spans = spanned.getSpans(0, spanned.length(),
					URLSpan.class);
			// All clickable spans, URL spans included, are removed from the copy; each link then
			// gets a LinkSpan on the same range with the same flags, indexed in getSpans order.
			SpannableStringBuilder builder = new SpannableStringBuilder(text);

			// remove the old spans
			removeClickableSpans(builder);

			// Loop over the link spans, replacing them with ours
			for (int i = 0; i < spans.length; i++) {
				URLSpan span = spans[i];
				builder.setSpan(
						new LinkSpan(span.getURL(), i),
						spanned.getSpanStart(span),
						spanned.getSpanEnd(span),
						spanned.getSpanFlags(span));
			}

			// and set our new text
			super.setText(builder);
		}
	}

	private void initView(Context context) {
		setSingleLine(false);
		// Scrolling movement is the default; applyLinkSpans switches to link movement when a link
		// listener is set.
		setMovementMethod(ScrollingMovementMethod.getInstance());
		setGravity(Gravity.LEFT);
	}

	private void removeClickableSpans(SpannableStringBuilder builder) {
		ClickableSpan[] olds = builder.getSpans(0, builder.length(),
				ClickableSpan.class);
		if (olds != null) {
			for (ClickableSpan clickableSpan : olds) {
				builder.removeSpan(clickableSpan);
			}
		}
	}

	public void setDefaultImageRes(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}

	/**
	 * A zero leaves that dimension as it was; new sizes apply only to images parsed afterwards.
	 */
	public void setImageRect(int width, int height) {
		if (width != 0)
			this.imageWidth = width;
		if (height != 0)
			this.imageHeight = height;
	}

	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	public void setOnClickListener(OnLinkClickListener l) {
		this.linkClickListener = l;
	}

	public void setText(String html) {
		this.html = html;
		// Removing the pending Runnable first means only the latest HTML is parsed.
		removeCallbacks(deferredSetText);
		if (this.getMeasuredWidth() == 0)
			post(deferredSetText);
		else {
			super.setText(Html.fromHtml(html, imageGetter, null));
			applyLinkSpans();
		}
	}

	public static interface OnLinkClickListener {
		public abstract void onClickHref(String url, int index);
	}

	/**
	 * Draws links in red and reports the URL and link index on a tap.
	 */
	private class LinkSpan extends ClickableSpan {
		private String url;
		private int linkIndex;

		LinkSpan(String url, int linkIndex) {
			this.url = url;
			this.linkIndex = linkIndex;
		}

		public void onClick(View view) {
			LogUtils.logInfo("", "点击:" + url);
			if (linkClickListener != null)
				linkClickListener.onClickHref(url, linkIndex);
		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.RED);
		}
	}

	/**
	 * 带占位图像的Drawble
	 */
	public class PlaceholderImageDrawable extends BitmapDrawable {
		/**
		 * draw uses this drawable, first the default image and later the loaded bitmap, whenever
		 * it is set.
		 */
		public Drawable placeholder;
		public View hostView;
		private Context context;

		public PlaceholderImageDrawable(Context context) {
			this.context = context;
		}

		public void draw(Canvas canvas) {
			if (placeholder != null)
				placeholder.draw(canvas);
			else
				super.draw(canvas);
		}

		/**
		 * Sizes the bitmap by screen density, for example 200x100 at density 2 gives 400x200. When
		 * the host's inner width is 300, the width is capped at 300 and the height scaled to
		 * 300*200/400 = 150. If the host has no width yet, the bounds stay as they are, and a
		 * reparse is posted after 200 ms when the view is shown.
		 */
		public void setBitmap(Bitmap bitmap) {
			setDrawable(BitmapUtils.bitmapToDrawable(context, bitmap));
			// resize according to width
			Rect bounds = getBounds();
			int left = bounds.left;
			int top = bounds.top;
			DisplayMetrics dm = QuestionTextView.this
					.getResources().getDisplayMetrics();
			float density = dm.density;
			int bitmapWidth = (int) (bitmap.getWidth() * density);
			int bitmapHeight = (int) (bitmap.getHeight() * density);
			int right = bitmapWidth;
			int bottom = bitmapHeight;

			if (hostView != null) {
				int width = hostView.getMeasuredWidth()
						- hostView.getPaddingLeft()
						- hostView.getPaddingRight();
				if (width == 0) {
					// 尚未测量，显示中则稍后重新加载
					if (QuestionTextView.this.isShown()) {
						LogUtils.logInfo("", "reloading ...");
						QuestionTextView.this.postDelayed(deferredSetText,
								200);
					}
				} else {
					if (bitmapWidth > width) {
						right = width;
						bottom = (int) (right * bitmapHeight * 1.0f / (bitmap
								.getWidth() * density));
					}
					setBounds(left, top, left + right, top + bottom);
				}
			}
		}

		/**
		 * Keeps the placeholder's bounds equal to this drawable's, so draw paints within the area
		 * the text layout reserved.
		 */
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);
			if (placeholder != null) {
				Rect bounds = getBounds();
				placeholder.setBounds(bounds.left, bounds.top, bounds.right,
						bounds.bottom);
			}
		}

		/**
		 * The new drawable takes the current bounds at once, so the swap does not change the size.
		 */
		public void setDrawable(Drawable drawable) {
			placeholder = drawable;
			Rect bounds = getBounds();
			setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

}
