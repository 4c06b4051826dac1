/*
 * Sizes and rounds the filled part of a progress bar whose layout and drawing steps are driven by
 * BaseRoundCornerProgressBar. The base class calls the overridden hooks; only styleLayout and
 * initLayout do any work here, and the rest are left empty. styleLayout gives the bar a rounded
 * GradientDrawable and sets its width to the progress share of the inner track width.
 */
package com.hb.weex.ui.widget.cornerprogressbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hb.weex.R;

/**
 * Rounded corner progress bar
 *
 */
public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {

        // ===========================================================
        // Constructors
        // ===========================================================
        public RoundCornerProgressBar(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }

        /**
         * There are no defaults or XML attributes of its own, so this hook and initAttributes are
         * left empty.
         */
        @Override
        protected void initDefaults() {
            // do nothing
        }

        @Override
        protected void initAttributes(Context context, AttributeSet attrs) {
            // do nothing
        }

        /**
         * 应用强制定义的布局
         * @param background
         * @param max 最大值
         * @param progress 进度
         * @param backgroundWidth 背景宽度
         * @param radius 圆角
         * @param paddingWidth padding宽度
         * @param paddingColor Padding颜色
         * @param addPadding 是否添加默认padding
         */
        @Override
        protected void styleLayout(LinearLayout background, float max, float progress,
                                               float backgroundWidth, int radius, int paddingWidth, int paddingColor, boolean addPadding) {
                // background corners
                GradientDrawable backgroundDrawable = createGradientDrawable(paddingColor);
                float[] radiusBackgroundArray = new float[8];

                // This method allows rounding specific corners starting from top-left corner clockwise :)
                int cornerSize = (radius - (paddingWidth/2));
                // The padding is halved with integer division: radius 10 and paddingWidth 5 give
                // 10 - 2 = 8 for all eight x/y values, so the four corners stay even.
                radiusBackgroundArray[0] = cornerSize;
                radiusBackgroundArray[1] = cornerSize;
                radiusBackgroundArray[2] = cornerSize;
                radiusBackgroundArray[3] = cornerSize;
                radiusBackgroundArray[4] = cornerSize;
                radiusBackgroundArray[5] = cornerSize;
                radiusBackgroundArray[6] = cornerSize;
                radiusBackgroundArray[7] = cornerSize;
                backgroundDrawable.setCornerRadii(radiusBackgroundArray);
                background.setBackgroundDrawable(backgroundDrawable);

                ViewGroup.LayoutParams lpBg = background.getLayoutParams();
                // The inner width, with the padding taken off both sides, is divided by
                // max/progress: width 300, padding 10, max 100 and progress 50 give 280 / 2 = 140
                // px. A progress of 0 with a positive max makes the divisor infinite and the width
                // 0.
                lpBg.width = (int)((((backgroundWidth - paddingWidth*2)) / (max/progress) ));
                background.setLayoutParams(lpBg);
        }

        @Override
        protected void initExtras() {
        	 
        }

        /**
         * The base class inflates this layout resource as the bar's structure.
         */
        @Override
        public int initLayout(){
                return R.layout.layout_round_corner_progress_bar;
        }

}
