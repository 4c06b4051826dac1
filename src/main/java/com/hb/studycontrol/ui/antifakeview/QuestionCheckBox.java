/*
 * Provides a multi-line check box whose label is HTML with images loaded over the network.
 * setText(String) stores the markup and parses it with Html.fromHtml, deferring the parse while
 * the box is unmeasured. For each image tag, the image getter returns a CheckBoxImageDrawable that
 * draws a placeholder and starts an ImageLoader request. On completion it swaps in the bitmap,
 * fits it to the box width and sets the text again so the layout uses the new size.
 * refreshRunnable shares htmlText with setText and is the retry path both for an unmeasured box
 * and for images that arrive before layout.
 */
package com.hb.studycontrol.ui.antifakeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.hb.common.android.R;
import com.hb.common.android.graphics.BitmapUtils;
import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.logging.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * QuestionView图片问题
 */
public class QuestionCheckBox extends CheckBox {
    // 缺省图id
    private int defaultImageRes = R.drawable.questionview_default;

    /**
     * Placeholder size in pixels for each image until its bitmap arrives. setImageRect changes it
     * and ignores zero arguments.
     */
    private int imageWidth = 150;

    private int imageHeight = 150;

    /**
     * Latest markup passed to setText(String); refreshRunnable parses this, so a delayed run
     * applies the newest text.
     */
    private String htmlText = "";

    /**
     * 创建QuestionCheckBox
     * 
     * @param context 上下文
     */
    public QuestionCheckBox(Context context) {
        super(context);
        init(context);
    }


    /**
     * 创建QuestionCheckBox
     * 
     * @param context 上下文
     * @param attrs 属性
     */
    public QuestionCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    /**
     * 创建QuestionCheckBox
     * 
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle 样式
     */
    public QuestionCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }


    private void init(Context context) {
        // 允许文字换行
        this.setSingleLine(false);

        // 允许文字滚动
        this.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 使文字左对齐
        setGravity(Gravity.LEFT);
    }


    /**
     * 设置默认缺省图
     * 
     * @param id R.drawable.xxxx
     */
    public void setDefaultImageRes(int id) {
        defaultImageRes = id;
    }


    /**
     * 设置图的尺寸
     * 
     * @param width 宽
     * @param height 高
     */
    public void setImageRect(int width, int height) {
        // Zero keeps the current value, so setImageRect(0, 200) changes only the height; other
        // values, including negatives, are stored as given.
        if (width != 0) {
            imageWidth = width;
        }

        if (height != 0) {
            imageHeight = height;
        }
    }


    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Parses the stored markup again, so each run creates new image drawables and starts
            // new image loads.
            QuestionCheckBox.super.setText(Html.fromHtml(htmlText, imageGetter, null));
        }
    };


    public void setText(String text) {
        // Null or empty text cancels any pending parse and shows a single space.
        if (text == null || text.equals("")) {
            removeCallbacks(refreshRunnable);
            htmlText = "";
            super.setText(" ");
        } else {
            // Escaped angle brackets are turned back into tags so encoded markup is parsed as
            // HTML; for example, "&lt;b&gt;x&lt;/b&gt;" becomes bold x.
            htmlText = text.replace("&lt;", "<").replace("&gt;", ">");

            // Drops any earlier pending parse, so only the latest text is applied.
            removeCallbacks(refreshRunnable);

            // Before measurement the parse is posted to the view's message queue instead of
            // running now, because image fitting in setBitmap needs the box width.
            if (getMeasuredWidth() == 0) {
                post(refreshRunnable);
            } else {
                super.setText(Html.fromHtml(htmlText, imageGetter, null));
            }
        }
    }


    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // One drawable is made per image tag on every parse, each with its own load request.
            final CheckBoxImageDrawable imageDrawable =
                    new CheckBoxImageDrawable(QuestionCheckBox.this.getContext());

            // 网络图片
            // 设置缺省图，从Resources资源中
            imageDrawable.setDrawable(getResources().getDrawable(defaultImageRes));
            // 设置范围，drawable里面默认是没长度的
            imageDrawable.setBounds(0, 0, imageWidth, imageHeight);
            // 添加容器
            imageDrawable.container = QuestionCheckBox.this;

            // The request URL is the source with fixed query parameters appended. A failed or
            // cancelled load only logs, so the placeholder stays.
            ImageLoader.getInstance().loadImage(source + "&tbtId=0&type=Mobile",
                    ImageUtils.getDisplayImageOptions(), new ImageLoadingListener() {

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
                                Bitmap loadedImage) {
                            LogUtils.logDebug("", "onLoadingComplete()");

                            imageDrawable.setBitmap(loadedImage);

                            // getText returns a CharSequence, so this call resolves to the
                            // inherited setText, not the String overload. The existing spanned
                            // text and its drawables are set again, which relays them out at their
                            // new size without parsing or loading anything.
                            QuestionCheckBox.this.setText(getText());
                        }


                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            LogUtils.logDebug("", "onLoadingCancelled()");
                        }
                    });

            return imageDrawable;
        }

    };


    /**
     * 定制用于CheckBox图片
     */
    public class CheckBoxImageDrawable extends BitmapDrawable {
        /**
         * Drawable that is actually painted. It starts as the placeholder and is replaced by the
         * loaded bitmap, while the same wrapper stays inside the text.
         */
        public Drawable delegate;
        /**
         * View whose measured width limits the image. When this is null, setBitmap swaps in the
         * image but keeps the current bounds.
         */
        public View container;

        private Context context;


        /**
         * 创建CheckBoxImageDrawable
         * 
         * @param context 设置上下文
         */
        public CheckBoxImageDrawable(Context context) {
            this.context = context;
        }


        /**
         * 进行绘制
         */
        @Override
        public void draw(Canvas canvas) {
            // Without a delegate it falls back to BitmapDrawable drawing, and this wrapper was
            // built without a bitmap.
            if (delegate != null) {
                delegate.draw(canvas);
            } else {
                super.draw(canvas);
            }
        }


        /**
         * 设置图片
         * 
         * @param bitmap 位图对象
         */
        @Override
        public void setBitmap(Bitmap bitmap) {
            setDrawable(BitmapUtils.bitmapToDrawable(context, bitmap));
            Rect drawableRect = getBounds();
            int left = drawableRect.left;
            int top = drawableRect.top;

            // 设置图片尺寸
            float ratio = getResources().getDisplayMetrics().density;
            int width = (int)(bitmap.getWidth() * ratio);
            int height = (int)(bitmap.getHeight() * ratio);

            if (container != null) {
                // 去掉填充
                width =
                        container.getMeasuredWidth() - container.getPaddingLeft()
                                - container.getPaddingRight();

                // A width <= 0 means the container is not laid out yet. A visible view retries
                // after 200 ms through refreshRunnable, which parses the HTML again and loads
                // fresh drawables. A hidden view does not retry, and the bounds stay at the
                // placeholder size.
                if (width <= 0) {
                    // 初始化时获取不到宽度，延时刷新
                    if (QuestionCheckBox.this.isShown()) {
                        LogUtils.logInfo("", "reloading ...");
                        QuestionCheckBox.this.postDelayed(refreshRunnable, 200);
                    }
                } else {
                    // Wider images shrink to fit and keep their aspect ratio. With 300 available
                    // and a scaled 400 by 200 image, the height becomes 300*200/400 = 150. A 200
                    // by 100 image in 300 keeps its scaled size.
                    if ((int)(bitmap.getWidth() * ratio) > width) {
                        height =
                                (int)((width * height) * 1f / (bitmap.getWidth() * ratio));
                    } else {
                        width = (int)(bitmap.getWidth() * ratio);
                    }

                    // Keeps the top-left corner and changes only the size.
                    setBounds(left, top, left + width, top + height);
                }
            }
        }


        /**
         * 设置drawable的Bounds
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Keeps the delegate's bounds equal to this wrapper's bounds, so the placeholder or
            // bitmap fills the same rectangle.
            super.setBounds(left, top, right, bottom);

            if (delegate != null) {
                Rect rt = getBounds();
                delegate.setBounds(rt.left, rt.top, rt.right, rt.bottom);
            }
        }


        /**
         * 设置代理Drawable
         * 
         * @param drawable
         */
        public void setDrawable(Drawable drawable) {
            // Reapplying the current bounds passes them to the new delegate, so a swapped-in
            // drawable takes the size already set.
            delegate = drawable;
            Rect drawableRect = getBounds();
            setBounds(drawableRect.left, drawableRect.top, drawableRect.right,
                    drawableRect.bottom);
        }
    }

}
