// Stand-in for the Weex SDK class: one animation request (JSON fields); transforms and opacity of the JS renderer are not rebuilt.
package com.taobao.weex.ui.animation;

import android.animation.PropertyValuesHolder;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class WXAnimationBean {
    public String timingFunction;
    public long duration;
    public long delay;
    public Style styles;

    public static class Style {
        public String backgroundColor;
        public String width;
        public String height;

        /** A new list each time; the caller adds its own holders to it. */
        public List<PropertyValuesHolder> getHolders() {
            return new ArrayList<>();
        }

        public Pair<Float, Float> getPivot() {
            // Always null here, where the Weex Style returns the pivot parsed from the transform
            // origin.
            return null;
        }
    }
}
