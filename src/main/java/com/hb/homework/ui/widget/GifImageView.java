/*
 * ImageView that plays the GIF named by its android:src attribute through android.graphics.Movie.
 * The attribute constructors decode the movie and record its frame size once; the one-argument
 * constructor skips this, so it loads no GIF. onDraw has four cases. With no movie it draws as a
 * normal ImageView; with auto_play it loops frames continuously. After a click sets playing, it
 * plays a single pass; otherwise it draws the first frame as a still. Playback timing hangs on
 * movieStartTime, which is reset after each full pass, and the measured size is fixed to the GIF's
 * pixel size.
 */
package com.hb.homework.ui.widget;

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

import com.hb.homework.R;

import java.io.InputStream;

/**
 * 
 * 描述: 支持gif显示的ImageView<br>
 */
public class GifImageView extends ImageView implements View.OnClickListener {

	/**
	 * gif资源的Movie对象
	 */
	private Movie movie;
	/**
	 * gif资源的Movie对象播放开始的时间
	 */
	private long movieStartTime = 0;
	/**
	 * gif资源的宽度
	 */
	private int movieWidth;
	/**
	 * gif资源的高度
	 */
	private int movieHeight;
	/**
	 * 是否自动播放
	 */
	private boolean autoPlay;
	/**
	 * 点击加载gif图时用于显示的静态图
	 */
	private Bitmap staticBitmap;
	/**
	 * 是否在播放
	 */
	private boolean playing = false;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public GifImageView(Context context) {
		super(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	/**
	 * 获取图片资源Id
	 * 
	 * @param typedArray
	 * @param context
	 * @param attributeSet
	 * @return
	 */
	private int getResourceIdFromArray(TypedArray typedArray, Context context,
			AttributeSet attributeSet) {
		int resourceId = 0;
		try {
			// The gif is the layout's android:src resource; without one, 0 is returned and no gif
			// is loaded.
			resourceId = attributeSet.getAttributeResourceValue(
					"http://schemas.android.com/apk/res/android", "src", 0);
			return resourceId;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (typedArray != null) {
				// The caller's TypedArray is recycled here, so auto_play must already have been
				// read from it before this call.
				typedArray.recycle();
			}
		}
		return 0;
	}

	/**
	 * 解析属性
	 * 
	 * @param context
	 * @param attributeSet
	 */
	private void parseAttributes(Context context, AttributeSet attributeSet) {
		// A software layer is forced for this view before any Movie drawing happens.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.GifImageView);
		boolean autoPlayAttr = obtainStyledAttributes.getBoolean(R.styleable.GifImageView_auto_play, false);
		//获取资源ID
		int resId = getResourceIdFromArray(obtainStyledAttributes, context, attributeSet);
		if (resId != 0) {
			InputStream oInputStream = getResources().openRawResource(resId);
			this.movie = Movie.decodeStream(oInputStream);
			if (this.movie != null) {
				// Movie has consumed the first stream, so the bitmap is decoded from a fresh one.
				Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resId));
				// The first frame is decoded only for its size, then recycled at once.
				this.movieWidth = bitmap.getWidth();
				this.movieHeight = bitmap.getHeight();
				bitmap.recycle();
                //设置自动播放
				this.autoPlay = autoPlayAttr;
				if (!this.autoPlay) {
				}
			}
		}
	}

	/**
	 * 画GIF每一帧
	 * 
	 * @param canvas
	 * @return
	 */
	private boolean drawMovieFrame(Canvas canvas) {
		try {
			long now = SystemClock.uptimeMillis();
			// Zero means no pass is running, so the first frame drawn records the start time.
			if (this.movieStartTime == 0) {
				this.movieStartTime = now;
			}

			int duration = this.movie.duration();
			// A GIF that reports zero duration is timed as one second, which also keeps the modulo
			// below from dividing by zero.
			if (duration == 0) {
				duration = 1000;
			}

			// Position inside the current loop, e.g. 2500 ms elapsed with a 1000 ms duration shows
			// the frame at 500 ms.
			int relTime = (int) ((now - this.movieStartTime) % duration);

			this.movie.setTime(relTime);
			//绘制
			this.movie.draw(canvas, 0, 0);
			// After a full duration the start time is cleared and true reports a completed pass,
			// which onDraw uses to stop click-triggered playback.
			if (now - this.movieStartTime >= duration) {
				this.movieStartTime = 0;
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 实现点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == this.getId()) {
			this.playing = true;
			GifImageView.this.invalidate();
		}
	}

	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.movie == null) {
			super.onDraw(canvas);
		} else if (this.autoPlay) {
			drawMovieFrame(canvas);
			// Invalidating on every draw keeps frames coming for as long as auto-play is on.
			GifImageView.this.invalidate();
		} else if (this.playing) {
			boolean flag = drawMovieFrame(canvas);
			if (flag)
				this.playing = false;
			GifImageView.this.invalidate();
		} else {
			// Idle state: the first frame is drawn, with any static overlay centred on it. A
			// 200x100 movie with a 40x40 overlay puts the overlay at left 80, top 30.
			this.movie.setTime(0);
			this.movie.draw(canvas, 0, 0);
			if (this.staticBitmap != null) {
				int left = (this.movieWidth - this.staticBitmap.getWidth()) / 2;
				int top = (this.movieHeight - this.staticBitmap.getHeight()) / 2;
				canvas.drawBitmap(this.staticBitmap, left, top, null);
			}
		}
	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.movie != null) {
			// Replaces whatever the superclass measured, so the view ignores its measure specs and
			// takes the GIF's pixel size.
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		}
	}
}
