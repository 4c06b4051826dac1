/*
 * Image view that loads a picture from a URL through Universal Image Loader and lets the user drag
 * it with one finger and pinch-zoom it with two. loadUrl notifies the status listener and then the
 * internal finish callback installed by initView. That callback stores the bitmap, attaches the
 * touch listener, reads the screen size and centres the image. Because touch handling is attached
 * only there, onTouch and adjustPosition always have a bitmap and display metrics. Each touch
 * rebuilds imageMatrix from savedMatrix, pushes it to the ImageView and then clamps the scale and
 * recentres.
 */
package com.hb.studycontrol.ui.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PictureViewer extends LinearLayout implements View.OnTouchListener {

    private ImageView imageView;
    private Context context;

    private String url;

    private PictureLoadListener pictureLoadListener; //加载状态改变的回调接口
    /**
     * Filled by initLoadCallback. Replacing it through setOnLoadFinishCallBack drops the bitmap
     * setup, the touch listener and the centring.
     */
    private LoadFinishListener loadFinishListener;

    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken at the start of a gesture. Each move rebuilds the transform from it, so
     * changes do not pile up from event to event.
     */
    Matrix savedMatrix = new Matrix(); //记录当前矩阵

    DisplayMetrics displayMetrics; //屏幕尺寸,用于居中显示
    float minScale = 1.0f;


    /**
     * 0 means no gesture, 1 means dragging and 2 means pinch-zooming.
     */
    int touchMode = 0;

    PointF startPoint = new PointF();//起点
    PointF midPoint = new PointF(); //中点

    /**
     * Finger distance when the pinch began. The zoom factor is the new distance divided by this
     * one, so 100 px growing to 150 px gives 1.5.
     */
    float oldDist = 1f;//记录两个点之间的间距

    Bitmap bitmap;

    public PictureViewer(Context context) {
        super(context);
        initView(context);
    }

    public PictureViewer(Context context, AttributeSet attributeSet) {
        // Skips initView, so imageView and the finish callback stay unset and loadUrl cannot
        // display anything.
        super(context, attributeSet);
    }


    /**
     * 计算两点间的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so call it only while two fingers are down. Fingers at (0,0) and
        // (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void initLoadCallback() {
        setOnLoadFinishCallBack(new LoadFinishListener() {

            @Override
            public void callBack(Bitmap path) {
                bitmap = path;
                imageView.setImageBitmap(bitmap);
                imageView.setImageMatrix(imageMatrix);
                imageView.setOnTouchListener(PictureViewer.this);

                displayMetrics = new DisplayMetrics();

                // If the context is not an Activity, the metrics keep their zero sizes.
                if(context instanceof Activity){
                    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                }

                centerImage(); //居中显示
            }
        });
    }


    /**
     * 初始化
     */
    private void initView(Context context) {
        this.context = context;
        final View root = LayoutInflater.from(context).inflate(R.layout.picture_view_core, this);
        bindImageView(root);
        initLoadCallback();
    }
    /**
     * 计算两点的中点
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * 绑定图片控件
     */
    private void bindImageView(View root) {
        imageView = (ImageView) root.findViewById(R.id.img_picview_core);
    }


    private void constrainScale() {
        float[] f = new float[9];
        imageMatrix.getValues(f);
        // Clamping applies only while zooming. Below minScale the matrix is reset to a pure scale
        // and centerImage moves it back into place. Above 10× the transform reverts to the
        // gesture-start snapshot.
        if (touchMode == 2) {
            //放缩规则设定最大最小比率
            if (f[Matrix.MSCALE_X] < minScale) {
                imageMatrix.setScale(minScale, minScale);
            }
            if (f[Matrix.MSCALE_X] > 10) {
                imageMatrix.set(savedMatrix);
            }
        }
        centerImage();
    }

    //居中显示
    private void centerImage() {
        adjustPosition(true, true);
    }

    /**
     * Maps the bitmap's bounds through the current matrix, then for each axis it centres an image
     * smaller than the screen, or else closes a gap at the leading or trailing edge. Example: a
     * screen 1080 px wide and an image 540 px wide with its left edge at 100 gives deltaX =
     * (1080-540)/2 - 100 = 170, so the left edge ends at 270.
     */
    protected void adjustPosition(boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.set(imageMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float deltaX = 0, deltaY = 0;
        matrix.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        if (vertical) {
            int screenHeight = displayMetrics.heightPixels;
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = imageView.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int screenWidth = displayMetrics.widthPixels;
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        // postTranslate applies the shift in screen coordinates, after the existing scale.
        imageMatrix.postTranslate(deltaX, deltaY);
    }


    public Bitmap loadPic(String path) {
        return null;
    }


    /**
     * 加载指定url 的图片
     *
     * @param url 图片地址
     */
    public void loadUrl(String url) {
        this.url = url;
        LogUtils.logDebug("mUrl", "url:" + this.url);
        // Only a non-null bitmap notifies anyone. The status listener runs before the finish
        // callback, so the overlay is unlocked before the image is displayed.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (null != loadedImage) {
                    if (pictureLoadListener != null) {
                        pictureLoadListener.onLoadFinished(loadedImage);
                    }
                    if (loadFinishListener != null) {
                        loadFinishListener.callBack(loadedImage);
                    }
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure neither listener is called, so the status overlay stays as it was and
                // only the error drawable is shown.
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_ic_error));
            }
        });
    }

    //触摸事件监听器
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Matrix scale type is needed before setImageMatrix has any visible effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Masking removes the pointer index, so a second finger's down or up matches the cases
        // below whichever index it has.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);//保存当前矩阵
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;//设置为拖动
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);

                // Fingers closer than 10 px do not start a zoom, which avoids dividing by a tiny
                // distance. The mode stays as it was.
                if (spacing(event) > 10f) {
                    savedMatrix.set(imageMatrix);
                    setMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture. A remaining finger does not drag again until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    // The offset is measured from the gesture's start point. A start of (100,200)
                    // and a current point of (130,180) translate the snapshot by (30,-20).
                    float dx = event.getX() - startPoint.x; //得到x轴的移动距离
                    float dy = event.getY() - startPoint.y; //得到y轴的移动距离
                    //在没有移动之前的位置上进行移动
                    imageMatrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        float scale = newDist / oldDist;

                        // Zooms around the midpoint fixed when the second finger went down, not
                        // the current midpoint.
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);//以初始的两个手指的中间点进行放缩
                    }
                }
                break;

        }
        imageView.setImageMatrix(imageMatrix);
        constrainScale();//进行放缩比例控制
        return true;
    }


    /**
     * 设置加载完毕回调
     *
     * @param listener 回调接口
     */
    public void setOnLoadFinishCallBack(LoadFinishListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            this.loadFinishListener = listener;
        }
    }


    /**
     * 设置状态改变接口
     *
     * @param listener 回调接口
     */
    public void setOnPictureLoadStautsChangeListener(PictureLoadListener listener) {
        // A null listener is ignored, so a registered status listener cannot be removed.
        if (listener != null) {
            pictureLoadListener = listener;
        }
    }


    /**
     * 图片加载状态改变的回调接口
     */
    public interface PictureLoadListener {

        public void onLoadFinished(Bitmap path);

        public void loading(int progress);
    }


    /**
     * 加载完毕回调接口
     */
    public interface LoadFinishListener {

        public void callBack(Bitmap bitmap);
    }
}
