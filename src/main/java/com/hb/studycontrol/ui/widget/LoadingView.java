/*
 * Draws a bitmap that turns in 45-degree steps every 100 ms while the view is shown. onDraw posts
 * the spinner runnable when none is running. The runnable stops itself once the view is hidden, so
 * the next draw after the view becomes visible again restarts it. Only the XML constructor exists;
 * its src_lib attribute picks the image and defaults to ic_loading.
 */
package com.hb.studycontrol.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.studycontrol.R;

public class LoadingView extends View{

	private Bitmap bitmap;
	/**
	 * Prevents a second spinner from being posted; only the runnable clears it, when it stops.
	 */
	private boolean loading;
	private int rotation = 0;
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		int resId = attr.getResourceId(R.styleable.LoadingView_src_lib, R.drawable.ic_loading);
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
		setWillNotDraw(false);
	}
	
	private Runnable spinner = new Runnable(){
		@Override
		public void run() {
			rotation += 45;
			// Eight steps per turn, 0, 45 and on to 315, then 360 wraps to 0, so a full turn takes
			// about 800 ms.
			if(rotation == 360) rotation = 0;
			invalidate();//refresh loadingView
			if(getVisibility() != View.VISIBLE || !isShown()){
				loading = false;
				return;
			}
			postDelayed(this, 100);//postDelay every 100 to redraw the loadingView
		}
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		Matrix m = new Matrix();
		// Example: a 100-px-wide view with a 40-px bitmap gives an offset of 30, which centers the
		// bitmap.
		int offsetX = (getWidth()-bitmap.getWidth())/2;
		int offsetY = (getHeight()-bitmap.getHeight())/2;
		// The bitmap is moved to the view's center and rotated about its own center.
		m.setTranslate(offsetX, offsetY);
		m.preRotate(rotation, bitmap.getWidth()/2, bitmap.getHeight()/2);
		canvas.drawBitmap(bitmap, m, p);
		if(!loading && isShown()){
			loading = true;
			postDelayed(spinner, 100);
		}
	}
	
	/**
	 * Takes effect at the next draw, because no invalidate is requested here.
	 */
	public void setLoadingRes(int resId){
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
	}

}
