/*
 * Abstract RelativeLayout title bar that inflates its own layout with left, center and right
 * containers and lets callers replace the content of each one. Every setter empties its container
 * first, so each holds at most the content last set. The getters return that container's first
 * child, or null when it is empty. All three constructors run initViews, so a subclass that
 * overrides it must still fill the three container fields.
 */
package com.hb.prefakestudy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.prefakestudy.R;

public abstract class QuizBaseTitleBar extends RelativeLayout {
    private ViewGroup centerRoot;
    private ViewGroup leftRoot;
    protected LayoutInflater inflater;
    private ViewGroup rightRoot;

    public QuizBaseTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public QuizBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuizBaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void initViews(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The inflated layout is attached to this bar; if it lacks any of the three ids,
        // findViewById returns null and that container field stays null.
        this.inflater.inflate(R.layout.titlebar, this);
        this.leftRoot = (ViewGroup) findViewById(R.id.area_header_left);
        this.centerRoot = (ViewGroup) findViewById(R.id.area_header_center);
        this.rightRoot = (ViewGroup) findViewById(R.id.area_header_right);
    }

    protected ViewGroup getCenterRoot() {
        return this.centerRoot;
    }

    public View getCenterView() {
        // getChildAt(0) returns null for an empty container, so callers must check the result.
        return getCenterRoot().getChildAt(0);
    }

    protected ViewGroup getLeftRoot() {
        return this.leftRoot;
    }

    public View getLeftView() {
        return getLeftRoot().getChildAt(0);
    }

    protected ViewGroup getRightRoot() {
        return this.rightRoot;
    }

    public View getRightView() {
        return getRightRoot().getChildAt(0);
    }

    public View setCenterView(int layoutId) {
        getCenterRoot().removeAllViews();
        // inflate with a non-null parent attaches the new layout and returns that parent, so view
        // here is the center container itself, and the params below are set on the container.
        View view = this.inflater.inflate(layoutId, getCenterRoot());
        if (view != null) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layout == null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, used only when no params exist; the
                // cast above needs existing params to be RelativeLayout.LayoutParams.
                layout = new RelativeLayout.LayoutParams(-1, -2);
            }
            // Rule 13 with -1 is CENTER_IN_PARENT set to TRUE, centering the view in its parent.
            layout.addRule(13, -1);
            view.setLayoutParams(layout);
        }
        return view;
    }

    public void setCenterView(View centerView) {
        getCenterRoot().removeAllViews();
        if (centerView != null) {
            getCenterRoot().addView(centerView);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
            if (layout == null) {
                // With no params, the view gets WRAP_CONTENT in both directions before the
                // centering rule is added.
                layout = new RelativeLayout.LayoutParams(-2, -2);
            }
            layout.addRule(13, -1);
            centerView.setLayoutParams(layout);
        }
    }

    public View setLeftView(int layoutId) {
        getLeftRoot().removeAllViews();
        // Returns the left container rather than the inflated view, because inflate with a parent
        // returns that parent.
        return this.inflater.inflate(layoutId, getLeftRoot());
    }

    public void setLeftView(View leftView) {
        getLeftRoot().removeAllViews();
        // A null view just leaves the container empty, so getLeftView then returns null.
        if (leftView != null) {
            getLeftRoot().addView(leftView);
        }
    }

    public View setRightView(int layoutId) {
        getRightRoot().removeAllViews();
        // Like setLeftView, this returns the right container, not the inflated view.
        return this.inflater.inflate(layoutId, getRightRoot());
    }

    public void setRightView(View rightView) {
        getRightRoot().removeAllViews();
        if (rightView != null) {
            getRightRoot().addView(rightView);
        }
    }
}
