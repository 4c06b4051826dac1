package com.hb.weex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.weex.R;

/**
 * 加载视图类 <br/>
 * 
 * 实现一个加载中的动画视图，其中动画为单张图片转动实现<br/>
 * 
 *
 */
public class LoadingView extends View {

	private Bitmap bitmap;
	private int rotation = 0;
	private boolean running;

	/** 单张图片的转动任务 */
	private Runnable rotateTask = new Runnable() {
		@Override
		public void run() {
			// The image turns in 45° steps every 100 ms, so one full turn takes 800 ms. The value
			// wraps back to 0 at 360.
			rotation += 45;
			if (rotation == 360)
				rotation = 0;
			invalidate();
			// The task stops rescheduling itself once the view is hidden, and onDraw starts it
			// again the next time the view is drawn while shown.
			if (getVisibility() == View.VISIBLE && isShown())
				postDelayed(this, 100);
			else
				running = false;
		}
	};

	/**
	 * 动画视图构造函数 <br/>
	 * 
	 * @param context 环境上下文
	 * @param attrs 设置属性
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		// The attribute at index 1 of the LoadingView styleable picks the image, and ic_loading is
		// used when it is not set.
		int loadingRes = typedArray.getResourceId(1, R.drawable.ic_loading);
		bitmap = BitmapFactory.decodeResource(getResources(), loadingRes);
		// 重绘
		this.setWillNotDraw(false);
	}

	/**
	 * 绘图函数 <br/>
	 * 
	 * @param canvas 画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		Matrix matrix = new Matrix();
		int leftPadding = (getWidth() - bitmap.getWidth()) / 2;
		int topPadding = (getHeight() - bitmap.getHeight()) / 2;
		// The matrix moves the bitmap to the view's centre and turns it about its own centre.
		matrix.setTranslate(leftPadding, topPadding);
		matrix.preRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		canvas.drawBitmap(bitmap, matrix, paint);
		// 未在转动且可见时，开始转动任务
		if (!running && isShown()) {
			running = true;
			postDelayed(rotateTask, 100);
		}
	}

	/**
	 * 设置加载动画的资源图片 <br/>
	 * 
	 * @param loadingRes 动画资源图片id
	 */
	public void setLoadingRes(int loadingRes) {
		// No invalidate is called, so the new image shows only on the next scheduled redraw.
		bitmap = BitmapFactory.decodeResource(getResources(), loadingRes);
	}

}
