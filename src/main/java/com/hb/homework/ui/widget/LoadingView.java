/*
 * View that draws an icon centred and rotated, turning it by 45 degrees every 100 ms while it is
 * shown. onDraw starts the rotation loop at most once, using the loading flag. The runnable
 * advances the angle, requests a redraw and reposts itself. Once the view is hidden it clears the
 * flag instead, so the next draw restarts the loop.
 */
package com.hb.homework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.homework.R;

/**
 * 
 * 描述: 旋转的加载等待框<br>
 */
public class LoadingView extends View {

    /**
     * 加载图标
     */
	private Bitmap icon;

	/**
	 * loop runnable的控制变量，速度为100毫秒一次
     */
	private boolean loading;

	/**
	 * 旋转角度
     */
	private int rotationAngle = 0;

	/**
	 * 构造函数
	 * @param context 
	 * @param attrs 属性集合
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);

		// Without a src attribute, ic_loading is used.
		int resourceId = a.getResourceId(R.styleable.LoadingView_src, R.drawable.ic_loading);
		this.icon = BitmapFactory.decodeResource(getResources(), resourceId);

		// A plain View skips onDraw by default, so drawing is enabled explicitly.
		setWillNotDraw(false);
	}

	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		Matrix matrix = new Matrix();

		int x = (getWidth() - this.icon.getWidth()) / 2;
		int y = (getHeight() - this.icon.getHeight()) / 2;
		matrix.setTranslate(x, y);
		// The rotation pivots on the icon's own centre before the translation applies, so the icon
		// spins in place at the centre of the view.
		matrix.preRotate(rotationAngle, this.icon.getWidth() / 2, this.icon.getHeight() / 2);
		canvas.drawBitmap(this.icon, matrix, paint);

		//开启线程（只有一个）
		if (!this.loading && isShown()) {
			this.loading = true;
			postDelayed(this.rotateRunnable, 100L);
		}
	}

	/**
	 * 旋转的runnable对象
	 */
	private Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			rotationAngle += 45;

			// Eight 45-degree steps make a full turn, and the reset keeps the angle between 0 and
			// 315.
			if (rotationAngle == 360) {
				rotationAngle = 0;
			}

			invalidate();

			// Clearing loading stops reposting and lets a later onDraw start a fresh loop once the
			// view is visible again.
			if (getVisibility() != View.VISIBLE || !isShown()) {
				loading = false;
			} else {
				//循环
				postDelayed(this, 100L);
			}
		}
	};

	/**
	 * 设置资源Id
	 * @param resId
	 */
	public void setLoadingRes(int resId) {
		this.icon = BitmapFactory.decodeResource(getResources(), resId);
	}

}
