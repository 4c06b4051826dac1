/*
 * Header bar for the PDF reader that inflates its layout into itself and passes clicks on the back
 * image to an OnBackListener. All three constructors run the same initView.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hb.studycontrol.R;

/**
 * <p>Description pdf 阅读器 课件title</p>
 */

public class TopSideView extends LinearLayout implements View.OnClickListener {

    /**
     * setOnBackListener ignores null, so once a listener is set it cannot be cleared.
     */
    private OnBackListener backListener;

    public TopSideView(Context context) {
        super(context);
        initView(context);
    }

    public TopSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopSideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating with this as the root adds the layout's children directly into this LinearLayout.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pdf_view_top, this);
        ImageView imgBack = (ImageView)findViewById(R.id.img_pdf_back);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View sourceView) {
        int resId = sourceView.getId();
        // Only the back image registers this click listener, so no other id reaches this branch.
        if(resId == R.id.img_pdf_back){
            backListener.onBack();
        }
    }

    public interface OnBackListener {
        public void onBack();
    }

    public void setOnBackListener(OnBackListener backListener) {
        if(null != backListener){
            this.backListener = backListener;
        }
    }



}
