/*
 * Draws a bitmap centred in the view and turns it 45 degrees every 100 ms. The first draw while
 * the view is shown starts a self-reposting task; that task stops once the view is hidden. The
 * animating flag makes sure only one task chain runs, and a later draw restarts it.
 */
package com.hb.prefakestudy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.prefakestudy.R;

/**
 * 旋转的loading view
 */
public class LoadingView extends View {

    private Bitmap image;

    private int rotation = 0;

    private boolean animating;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Uses the src attribute when given, otherwise ic_loading.
        image = BitmapFactory.decodeResource(getResources(), a.getResourceId(R.styleable.LoadingView_src, R.drawable.ic_loading));
        // Without this the view could skip onDraw, and the rotation would never start.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        Matrix rotateMatrix = new Matrix();
        // Centring offset; for example, view width 100 and image width 40 give dx 30.
        int dx = (getWidth() - image.getWidth()) / 2;
        int dy = (getHeight() - image.getHeight()) / 2;
        rotateMatrix.setTranslate(dx, dy);
        // Rotates about the image centre before the translation, so the image spins in place.
        rotateMatrix.preRotate(rotation, image.getWidth() / 2, image.getHeight() / 2);
        canvas.drawBitmap(image, rotateMatrix, paint);

        // Every invalidate leads to another onDraw; the flag stops each one from posting an extra
        // task.
        if (!animating && isShown()) {
            animating = true;
            postDelayed(rotateTask, 100);
        }
    }

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // Eight 45-degree steps make one full turn, about 800 ms per revolution; the angle
            // wraps at 360 back to 0.
            rotation += 45;
            if (rotation == 360) {
                rotation = 0;
            }
            invalidate();
            if ((getVisibility() == View.VISIBLE) && isShown()) {
                postDelayed(this, 100);
            }
            else {
                // Cleared so the next draw while shown starts the rotation again.
                animating = false;
            }
        }
    };

    public void setLoadingRes(int resId) {
        // Does not invalidate; the new image appears on the next draw.
        image = BitmapFactory.decodeResource(getResources(), resId);
    }
    
}
