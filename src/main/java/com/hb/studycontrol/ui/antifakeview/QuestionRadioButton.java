/*
 * Provides a multi-line radio button whose label is HTML with network images, working the same way
 * as QuestionCheckBox. setText(String) keeps the markup in htmlText and parses it now, or later
 * through refreshRunnable when the button is unmeasured. Each image tag gets a
 * RadioButtonImageDrawable that shows a placeholder until ImageLoader delivers the bitmap. The
 * bitmap is then fitted to the button's inner width and the text is set again so the layout takes
 * the new size.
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
import android.widget.RadioButton;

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
public class QuestionRadioButton extends RadioButton {
    // 缺省图id
    private int defaultImageRes = R.drawable.questionview_default;

    /**
     * 创建QuestionRadioButton
     * 
     * @param context 上下文
     */
    public QuestionRadioButton(Context context) {
        super(context);
        init(context);
    }


    /**
     * 创建QuestionRadioButton
     * 
     * @param context 上下文
     * @param attrs 属性
     */
    public QuestionRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    /**
     * 创建QuestionRadioButton
     * 
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle 样式
     */
    public QuestionRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }


    /**
     * Every constructor calls this so the label wraps, can scroll and aligns left.
     */
    private void init(Context context) {
        // 允许文字换行
        this.setSingleLine(false);

        // 允许文字滚动
        this.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 使文字左对齐
        setGravity(Gravity.LEFT);
    }


    /**
     * Placeholder size in pixels until each bitmap arrives; setImageRect overrides it, skipping
     * zero values.
     */
    private int imageWidth = 150;
    private int imageHeight = 150;

    /**
     * Markup from the latest setText(String); refreshRunnable always parses this value, not the
     * text at the time it was posted.
     */
    private String htmlText = "";

    public void setDefaultImageRes(int id) {
        defaultImageRes = id;
    }


    public void setImageRect(int width, int height) {
        // A zero argument leaves that side unchanged; for example, setImageRect(120, 0) sets only
        // the width.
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
            // Each run re-parses the markup, building fresh drawables and issuing fresh image
            // requests.
            QuestionRadioButton.super.setText(Html.fromHtml(htmlText, imageGetter, null));
        }
    };


    public void setText(String text) {
        // An empty or null label cancels a queued parse and shows a single space.
        if (text == null || text.equals("")) {
            removeCallbacks(refreshRunnable);
            htmlText = "";
            super.setText(" ");
        } else {
            // Unescapes angle brackets so escaped tags such as "&lt;i&gt;" become real markup
            // before parsing.
            htmlText = text.replace("&lt;", "<").replace("&gt;", ">");

            // Cancels an older queued parse so stale text cannot overwrite this one.
            removeCallbacks(refreshRunnable);

            // An unmeasured button defers the parse to its message queue, since fitting images
            // needs a width.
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
            // A new wrapper and load request are made for every image tag on every parse.
            final RadioButtonImageDrawable imageDrawable =
                    new RadioButtonImageDrawable(QuestionRadioButton.this.getContext());

            // 网络图片
            // 设置缺省图，从Resources资源中
            imageDrawable.setDrawable(getResources().getDrawable(defaultImageRes));
            // 设置范围，drawable里面默认是没长度的
            imageDrawable.setBounds(0, 0, imageWidth, imageHeight);
            // 添加容器
            imageDrawable.container = QuestionRadioButton.this;

            // Fixed query parameters are appended to the image source. Failure and cancellation
            // are only logged, so the placeholder remains.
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

                            // With a CharSequence argument this resolves to the inherited setText,
                            // so the current spans are set again to pick up the new bounds, with
                            // no re-parse and no new load.
                            QuestionRadioButton.this.setText(getText());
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
     * 定制用于RadioButton图片
     */
    public class RadioButtonImageDrawable extends BitmapDrawable {
        /**
         * Painted in place of this wrapper: the placeholder at first and the loaded bitmap
         * afterwards.
         */
        public Drawable delegate;
        /**
         * Button used for width fitting. Left null, setBitmap swaps the picture but leaves the
         * bounds as they were.
         */
        public View container;

        private Context context;


        /**
         * 创建RadioButtonImageDrawable
         * 
         * @param context 设置上下文
         */
        public RadioButtonImageDrawable(Context context) {
            this.context = context;
        }


        /**
         * 进行绘制
         */
        @Override
        public void draw(Canvas canvas) {
            // With no delegate it falls back to the BitmapDrawable, which was created without a
            // bitmap.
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

                // The width is 0 or less before layout. A visible button retries after 200 ms by
                // parsing the text again, while a hidden one keeps the placeholder bounds.
                if (width <= 0) {
                    // 初始化时获取不到宽度，延时刷新
                    if (QuestionRadioButton.this.isShown()) {
                        LogUtils.logInfo("", "reloading ...");
                        QuestionRadioButton.this.postDelayed(refreshRunnable, 200);
                    }
                } else {
                    // An image wider than the inner width is scaled down proportionally: 600 by
                    // 300 in a width of 300 becomes 300 by 150. A narrower one keeps its
                    // density-scaled size.
                    if ((int)(bitmap.getWidth() * ratio) > width) {
                        height =
                                (int)((width * height) * 1f / (bitmap.getWidth() * ratio));
                    } else {
                        width = (int)(bitmap.getWidth() * ratio);
                    }

                    // Only the size changes; the left and top edges are kept.
                    setBounds(left, top, left + width, top + height);
                }
            }
        }


        /**
         * 设置drawable的Bounds
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Mirrors every bounds change onto the delegate so both cover the same rectangle.
            super.setBounds(left, top, right, bottom);

            if (delegate != null) {
                Rect rt = getBounds();
                delegate.setBounds(rt.left, rt.top, rt.right, rt.bottom);
            }
        }


        /**
         * 设置代理Drawable
         * 
         * @param bitDrawable
         */
        public void setDrawable(Drawable bitDrawable) {
            // Applying the current bounds again sizes the new delegate to match the wrapper.
            delegate = bitDrawable;
            Rect drawableRect = getBounds();
            setBounds(drawableRect.left, drawableRect.top, drawableRect.right,
                    drawableRect.bottom);
        }
    }

}
