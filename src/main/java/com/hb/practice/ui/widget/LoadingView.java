/*
 * Spinner view that draws one bitmap centred and turns it 45 degrees every 100 ms, one full turn
 * per 800 ms. onDraw starts the cycle the first time the view is drawn while shown, and the posted
 * task keeps rescheduling itself until the view is hidden. The animating flag stops two cycles
 * from running at once.
 */
package com.hb.practice.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.practice.R;

/**
 * <li>类说明：加载图片
 * 
 */
public class LoadingView extends View {
	private Bitmap bitmap;
	private int rotation = 0;
	private boolean animating;
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// set background
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		// The image comes from android:background when that is set, and otherwise from the default
		// loading icon.
		bitmap = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(R.styleable.LoadingView_android_background, R.drawable.practice_ic_loading));
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		Matrix matrix = new Matrix();
		
		int viewX = (getWidth() - bitmap.getWidth()) / 2;
		int viewY = (getHeight() - bitmap.getHeight()) / 2;
		
		// rotate
		matrix.setTranslate(viewX, viewY);
		// The translation centres the bitmap; for example, a 40-pixel image in a 100-pixel view
		// starts at 30. The pre-rotation then turns the image around its own centre.
		matrix.preRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		
		canvas.drawBitmap(bitmap, matrix, paint);
		
		// start animate
		if (!animating && isShown()) {
			animating = true;
			postDelayed(rotateTask, 100);
		}
	}
	
	public void setLoadingRes(int resId) {
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
	}
	
	private Runnable rotateTask = new Runnable() {
		
		@Override
		public void run() {
			rotation += 45;
			
			if (rotation == 360) {
				rotation = 0;
			}
			
			invalidate();
			
			if (getVisibility() != View.VISIBLE || !isShown()) {
				animating = false;
			} else {
				postDelayed(rotateTask, 100);
			}
		}
	};
	
}
