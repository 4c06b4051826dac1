/*
 * Plays a GIF taken from the layout's android:src using the platform Movie decoder, drawing its
 * frames directly in onDraw. init decodes the movie and its pixel size, and onMeasure then fixes
 * the view to that size. With the looping attribute the movie plays forever. Without it, the first
 * frame is shown until a click plays one full pass, after which the view returns to the first
 * frame. startTime and clickTriggered carry the playback state between onDraw calls, and each of
 * those calls schedules the next one with invalidate().
 */
package com.hb.weex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hb.weex.R;

import java.io.InputStream;

/**
 * This class represents a View that display a GIF image.
 */
public class GifImageView extends ImageView implements View.OnClickListener {
	/**
	 * Read from the first GifImageView styleable attribute; the default is false.
	 */
	private boolean loopMovie;
	private Movie movie;
	private Bitmap coverBitmap;
	private int movieWidth;
	private int movieHeight;
	/**
	 * A value of 0 means no pass is in progress; drawFrame sets it on the first frame of a pass.
	 */
	private long startTime = 0;
	private boolean clickTriggered = false; // 点击事件发生此值为true，默认为false
	/**
	 * This constructor skips init, so movie stays null and the view draws like a plain ImageView.
	 */
	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// 获取引用资源的整型ID，并回收TypedArray
	private int extractResourceId(TypedArray a, Context context,
			AttributeSet attrs) {
		int resId = 0;
		try {
			// The GIF is the layout's android:src resource; without one, resId stays 0, which
			// means no GIF.
			resId = attrs.getAttributeResourceValue(
					"http://schemas.android.com/apk/res/android", "src", 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The array is recycled here, so the caller must read any other attribute from it
			// before this call.
			if (a != null) {
				a.recycle();
			}
		}
		return resId;
	}

	private void init(Context context, AttributeSet attrs) {
		// Movie frames are drawn into a software layer rather than on a hardware-accelerated
		// canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GifImageView);
		// Read before extractResourceId recycles the TypedArray.
		boolean loop = a.getBoolean(0, false);
		int resId = extractResourceId(a, context, attrs);

		// A resId of 0 means there is no src, and the view then behaves as a normal ImageView.
		if (resId != 0) {
			InputStream is = getResources().openRawResource(resId);
			movie = Movie.decodeStream(is);
			if (movie != null) {
				// Movie has already read the stream, so this second decode reads a freshly opened
				// one. Measurement relies on it returning a bitmap.
				Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resId));
				// Only the size is kept from this bitmap; it is recycled straight away.
				movieWidth = bitmap.getWidth();
				movieHeight = bitmap.getHeight();

				bitmap.recycle();
				// Index 0 is the first attribute of the GifImageView styleable.
				loopMovie = loop;
				if (!loopMovie) {
				}
			}
		} 
	}

	/** 绘制当前帧，播放完一轮时返回true */
	private boolean drawFrame(Canvas canvas) {
		try {
			long now = SystemClock.uptimeMillis();
			// The start time of a pass is fixed on its first frame.
			if (startTime == 0) {
				startTime = now;
			}
			// 获取帧动画的播放时间
			int relTime = 0;
			int duration = movie.duration();
			if (duration == 0) {
				// A zero duration is treated as one second, so the modulo below never divides by
				// zero.
				duration = 1000;
			}
			// For example, a duration of 800 with 950 ms elapsed gives relTime 150. Because 950 is
			// at least 800, the pass ends: startTime resets and the method returns true.
			relTime = (int) ((now - startTime) % duration);
			// 指定帧播放对应时刻的帧数据，再绘制
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			// 播放完成，startTime归0
			if (now - startTime >= duration) {
				startTime = 0;
				return true;
			}
		} catch (Exception e) {
			// Any drawing error is printed and reported as an unfinished pass.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
		} else {
			// 循环播放时持续重绘
			if (loopMovie) {
				drawFrame(canvas);
				// In looping mode the view redraws after every frame and never stops.
				invalidate();
			} else if (clickTriggered) {
				// 播放完成，clickTriggered赋值为false，改为默认显示封面
				if (drawFrame(canvas)) {
					clickTriggered = false;
				}
				// 播放过程中循环调用onDraw,进行播放
				invalidate();
			} else {
				// 如果没有播放，显示封面
				movie.setTime(0);
				movie.draw(canvas, 0, 0);
				if (coverBitmap != null) {
					// The cover is centred over the movie's area and drawn only when it is
					// non-null. For example, a 200×100 movie with a 40×40 cover gives left 80 and
					// top 30.
					int left = (movieWidth - coverBitmap.getWidth()) / 2;
					int top = (movieHeight - coverBitmap.getHeight()) / 2;
					canvas.drawBitmap(coverBitmap, left, top, null);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (movie != null) {
			// The movie's pixel size replaces whatever size the parent's measure specs allowed.
			setMeasuredDimension(movieWidth, movieHeight);
		}
	}

	@Override
	public void onClick(View v) {
		// The view reacts only when the clicked view carries this view's own id.
		if (v.getId() == getId()) {
			// 点击事件触发时让循环调用onDraw开始执行
			clickTriggered = true;
			invalidate();
		}
	}
}
