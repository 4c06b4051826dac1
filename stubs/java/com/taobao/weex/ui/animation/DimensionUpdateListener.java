// Stand-in for the Weex SDK class: moves a view's layout width and height along with an animation.
package com.taobao.weex.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class DimensionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View mView;
    private int[] mWidth;
    private int[] mHeight;

    DimensionUpdateListener(View view) {
        mView = view;
    }

    void setWidth(int from, int to) {
        mWidth = new int[]{from, to};
    }

    void setHeight(int from, int to) {
        mHeight = new int[]{from, to};
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (mWidth != null) {
            params.width = Math.round(mWidth[0] + (mWidth[1] - mWidth[0]) * fraction);
        }
        if (mHeight != null) {
            params.height = Math.round(mHeight[0] + (mHeight[1] - mHeight[0]) * fraction);
        }
        mView.setLayoutParams(params);
    }
}
