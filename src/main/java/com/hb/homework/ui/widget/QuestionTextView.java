/*
 * TextView that renders HTML question text with inline images loaded over the network.
 * setText(String) stores the raw HTML and parses it with the ImageGetter, deferring the parse
 * through reloadRunnable while the view has no measured width. For each img tag, the getter
 * returns an HtmlImageDrawable showing a placeholder at the configured size and starts an
 * asynchronous ImageLoader request. On success the drawable swaps in the bitmap, scaled by screen
 * density and capped at the view's content width, and the text is set again so the layout picks up
 * the new size.
 */
package com.hb.homework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hb.common.android.graphics.BitmapUtils;
import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.logging.LogUtils;
import com.hb.homework.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 *
 * 描述: 支持html文本与图片的TextView的封装类<br>
 */
public class QuestionTextView extends TextView {

    /**
     * 默认图片文件Id
     */
    private int defaultImageRes = R.drawable.questionview_default;

    /**
     * 显示的图片宽度
     */
    private int imageWidth = 150;

    /**
     * 显示的图片高度
     */
    private int imageHeight = 150;

    /**
     * 原始显示的文本内容
     */
    private String text = "";

    /**
     * 用于重新加载题干的runnable对象，使得获取真正的measured width.
     */
    private Runnable reloadRunnable = new Runnable() {
        // Calls the superclass setText directly, so the stored HTML is kept and no further
        // deferral is scheduled.
        @Override
        public void run() {
            QuestionTextView.super.setText(Html.fromHtml(text, imageGetter, null));
        }
    };

    /**
     * 构造函数
     * @param context 上下文Context
     */
    public QuestionTextView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 构造函数
     * @param context 上下文Context
     * @param attrs AttributeSet属性集合
     */
    public QuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 构造函数
     * @param context 上下文Context
     * @param attrs AttributeSet属性集合
     * @param defStyle 默认样式文件Id
     */
    public QuestionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化
     * @param context 上下文Context
     */
    private void initView(Context context) {
        this.setSingleLine(false);
        // Lets the text scroll inside the view's own bounds when it is taller than the view.
        this.setMovementMethod(ScrollingMovementMethod.getInstance());//允许滚动
        this.setGravity(Gravity.LEFT);
    }

    /**
     * 设置默认的图片资源Id
     * @param defaultImageRes 资源Id
     */
    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    /**
     * 设置显示图片的宽高
     * @param width 模拟图片宽度
     * @param height 模拟图片高度
     */
    public void setImageRect(int width, int height) {
        // Passing zero keeps the current value; both default to a 150x150 pixel placeholder.
        if (width != 0) {
            this.imageWidth = width;
        }
        if (height != 0) {
            this.imageHeight = height;
        }
    }

    /**
     * 以html方式显示文本<br/>
     * 本接口传入的为原始文本,适配本类中原始text属性
     * @param showStr 要显示的字符串
     */
    public void setText(String showStr) {
        this.text = showStr;
        // Cancels any pending reparse, so an older pending reparse cannot overwrite the string set
        // here.
        this.removeCallbacks(reloadRunnable);
        // Before the first layout the measured width is 0 and images could not be width-capped, so
        // parsing is posted to run later.
        if (this.getMeasuredWidth() == 0) {
            this.post(reloadRunnable);
        } else {
            super.setText(Html.fromHtml(showStr, imageGetter, null));
        }
    }

    /**
     * Html图片
     */
    public class HtmlImageDrawable extends BitmapDrawable {

        public Drawable drawable;

        /**
         * Set by the image getter; its content width is the cap used when a loaded bitmap is
         * sized.
         */
        public View targetView;

        private Context context;

        /**
         * 构造函数
         * @param context 上下文Context
         */
        public HtmlImageDrawable(Context context) {
            this.context = context;
        }

        /**
         * 绘制
         */
        @Override
        public void draw(Canvas canvas) {
            if (this.drawable != null) {
                drawable.draw(canvas);
            } else
                super.draw(canvas);
        }

        /**
         * 设置Bitmap
         * @param bitmap 图像
         */
        public void setBitmap(Bitmap bitmap) {
            // The drawable is set first, so it picks up the current bounds before the resize
            // below.
            setDrawable(BitmapUtils.bitmapToDrawable(context, bitmap));
            Rect rect = getBounds();
            int left = rect.left;
            int top = rect.top;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float scale = metrics.density;
            // Bitmap pixels are scaled by density: a 300-pixel-wide bitmap at density 2.0 becomes
            // 600.
            int width = (int) (bitmap.getWidth() * scale);
            int height = (int) (bitmap.getHeight() * scale);
            if (null != targetView) {
                int allWidth = targetView.getMeasuredWidth() - targetView.getPaddingLeft() - targetView.getPaddingRight();
                if (allWidth == 0) {
                    if (QuestionTextView.this.isShown()) {
                        LogUtils.logInfo("", "reloading ...");
                        // The whole HTML is parsed again after 200 ms, which creates new drawables
                        // and new image requests. If the view is not shown, this drawable keeps
                        // its placeholder bounds.
                        QuestionTextView.this.postDelayed(reloadRunnable, 200);
                    }
                } else {
                    // 限制图片最大宽度
                    if (width > allWidth) {
                        // Height scales by the same ratio as width: 600x400 capped to 480 gives
                        // 400 * 480 / 600 = 320, so 480x320.
                        height = (int) (height * allWidth * 1.0F / (bitmap.getWidth() * scale));
                        width = allWidth;
                    }
                    setBounds(left, top, width + left, height + top);
                }
            }
        }

        /**
         * 设置界限
         * @param left 左侧
         * @param top 顶部
         * @param right 右侧
         * @param bottom 底部
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Bounds are passed on to the inner drawable, so the placeholder or bitmap fills the
            // rectangle that Html reserved.
            if (drawable != null) {
                Rect rect = getBounds();
                drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
            }
        }

        /**
         * 设置绘制的Drawable
         * @param d Drawable文件
         */
        public void setDrawable(Drawable d) {
            this.drawable = d;
            Rect rect = getBounds();
            setBounds(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Html图片获取实现
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            final HtmlImageDrawable htmImageDrawable = new HtmlImageDrawable(QuestionTextView.this.getContext());
            htmImageDrawable.setDrawable(getResources().getDrawable(defaultImageRes));
            // Html reserves line space from these bounds, so the placeholder occupies imageWidth
            // by imageHeight until the bitmap arrives.
            htmImageDrawable.setBounds(0, 0, imageWidth, imageHeight);
            htmImageDrawable.targetView = QuestionTextView.this;

            // 图片地址追加请求参数
            String URL = source;
            // The fixed query parameters are joined with "&" when the URL already has a query,
            // otherwise with "?".
            if (URL.indexOf("?") >= 0) {
                URL = URL + "&tbtId=0&type=Mobile";
            } else {
                URL = URL + "?tbtId=0&type=Mobile";
            }
            ImageLoader.getInstance().loadImage(URL, ImageUtils.getDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    LogUtils.logDebug("", "onLoadingStarted()");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the placeholder stays in place at its placeholder size.
                    LogUtils.logDebug("", "onLoadingFailed()");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtils.logDebug("", "onLoadingComplete()");
                    htmImageDrawable.setBitmap(loadedImage);
                    // getText() returns a CharSequence, so this calls TextView's
                    // setText(CharSequence), not the String overload. The existing spanned text,
                    // holding the same drawables, is set again to relayout with their new bounds,
                    // and the HTML is not parsed again.
                    QuestionTextView.this.setText(QuestionTextView.this.getText());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    LogUtils.logDebug("", "onLoadingCancelled()");
                }
            });
            // Returned at once while loading continues, so the text first lays out with the
            // placeholder.
            return htmImageDrawable;
        }
    };
}
