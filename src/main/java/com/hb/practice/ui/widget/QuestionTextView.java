/*
 * TextView that renders question HTML with inline images. setText keeps the source and parses it
 * with Html.fromHtml, either at once or, while the view has no measured width, in a posted task.
 * Each img tag becomes a ResizableImageDrawable that shows a placeholder at the preset size while
 * ImageLoader fetches the real picture. When the picture arrives, the drawable is resized to fit
 * the view width, and the current text is set again so the layout picks up the new bounds.
 */
package com.hb.practice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hb.common.android.graphics.BitmapUtils;
import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.logging.LogUtils;
import com.hb.practice.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * <li>类说明：串题和试题显示
 * 
 */
public class QuestionTextView extends TextView {
	private int defaultImageRes = R.drawable.practice_questionview_default;
	/**
	 * Placeholder size in pixels for images that have not loaded yet.
	 */
	private int imageWidth = 150;
	private int imageHeight = 150;
	private String text = "";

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

	private void initView(Context context) {
		setSingleLine(false);
		setMovementMethod(ScrollingMovementMethod.getInstance());
		setGravity(android.view.Gravity.LEFT);
		
	}

	public void setDefaultImageRes(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}
	
	/**
	 * A zero width or height leaves that dimension unchanged.
	 */
	public void setImageRect(int width, int height) {
		if (width != 0)
			this.imageWidth = width;
		
		if (height != 0)
			this.imageHeight = height;
	}
	
	public void setText(String text) {
		this.text = text;
		
		// Drops a parse still pending from an earlier call, so it does not run in addition to this
		// one.
		removeCallbacks(updateTextTask);
		
		// Parsing is deferred while the view has not been measured, since setBitmap fits images to
		// the measured width.
		if (this.getMeasuredWidth() == 0) {
			post(updateTextTask);
		} else {
			super.setText(Html.fromHtml(text, imageGetter, null));
		}
	}

	private Runnable updateTextTask = new Runnable() {
		
		@Override
		public void run() {
			QuestionTextView.super.setText(Html.fromHtml(text, imageGetter, null));
		}
	};
	
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			final ResizableImageDrawable drawable = new ResizableImageDrawable(getContext());
			drawable.setDrawable(getResources().getDrawable(defaultImageRes));
			drawable.setBounds(0, 0, imageWidth, imageHeight);
			drawable.hostView = QuestionTextView.this;
			
			// Adds the tbtId and type query parameters, joined with & when the URL already has a
			// query string.
			if (source.indexOf("?") >= 0) {
				source += "&tbtId=" + "0" + "&type=Mobile";
			} else {
				source += "?tbtId=" + "0" + "&type=Mobile";
			}
			
			ImageLoader.getInstance().loadImage(source,	ImageUtils.getDisplayImageOptions(),
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							LogUtils.logDebug("", "onLoadingStarted()");
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							LogUtils.logDebug("", "onLoadingFailed()");
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bitmap) {
							LogUtils.logDebug("", "onLoadingComplete()");
							drawable.setBitmap(bitmap);
							// getText() returns a CharSequence, so this calls TextView's setText
							// and not the String overload. The existing spanned text is set again
							// so the layout uses the new bounds, without parsing the HTML or
							// loading images again.
							setText(getText());
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							LogUtils.logDebug("", "onLoadingCancelled()");
						}
					});
			
			return drawable;
		}
		
	};
	
	/**
	 * Drawable handed to the HTML span. It draws a wrapped drawable, first the placeholder and
	 * then the loaded bitmap, and keeps that drawable's bounds equal to its own.
	 */
	public class ResizableImageDrawable extends BitmapDrawable {
		public Drawable wrappedDrawable;
		public View hostView;
		private Context context;

		public ResizableImageDrawable(Context context) {
			this.context = context;
		}

		@Override
		public void draw(Canvas canvas) {
			if (wrappedDrawable != null) {
				wrappedDrawable.draw(canvas);
			} else {
				super.draw(canvas);
			}
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			wrappedDrawable = BitmapUtils.bitmapToDrawable(context, bitmap);
			
			Rect oldBounds = getBounds();
			final int x = oldBounds.left;
			final int y = oldBounds.top;
			
			final float densityMultiplier = QuestionTextView.this.getResources().getDisplayMetrics().density;
			// Pixel size scaled by screen density.
			int w = (int)(bitmap.getWidth() * densityMultiplier);
			int h = (int)(bitmap.getHeight() * densityMultiplier);
			
			if (hostView != null) {
				final int maxWidth = hostView.getMeasuredWidth() 
						- hostView.getPaddingLeft() 
						- hostView.getPaddingRight();
				
				// The host has not been laid out yet, so the placeholder size is kept; when the view
				// is shown, the text is parsed again after 200ms.
				if (maxWidth == 0) {
					setBounds(x, y, oldBounds.right, oldBounds.bottom);
					if (QuestionTextView.this.isShown()) {
						LogUtils.logInfo("", "reloading ...");
						QuestionTextView.this.postDelayed(updateTextTask, 200);
					}
				} else {
					// 图片宽于控件时按比例缩小
					if (w > maxWidth) {
						// Height is scaled by the same ratio as width: a 300x200 bitmap at density
						// 2 becomes 600x400, and with maxWidth 500 it ends up 500x333.
						h = (int)(h * maxWidth * 1.0F / (bitmap.getWidth() * densityMultiplier));
						w = maxWidth;
					}
					setBounds(x, y, x + w, y + h);
				}
				
			}

		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);
			if (wrappedDrawable != null) {
				Rect bounds = getBounds();
				wrappedDrawable.setBounds(bounds.left, bounds.top,
						bounds.right, bounds.bottom);
			}
		}

		public void setDrawable(Drawable drawable) {
			wrappedDrawable = drawable;
			Rect bounds = getBounds();
			// Re-applies the current bounds so that the new wrapped drawable receives them through
			// the setBounds override.
			setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}
}
