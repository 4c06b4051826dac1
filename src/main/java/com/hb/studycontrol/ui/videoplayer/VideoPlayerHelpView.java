/*
 * A static help overlay whose content comes entirely from R.layout.videoplayer_help_view.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.hb.studycontrol.R;

/**
 * 视频播放器帮助视图
 * 
 *
 */
public class VideoPlayerHelpView extends RelativeLayout {

    public VideoPlayerHelpView(Context context) {
        super(context);
        
        initView(context);
    }

    public VideoPlayerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }

    public VideoPlayerHelpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView(context);
    }

    /**
     * Every constructor, including the XML ones, inflates the layout with this as the root, so the
     * help content appears however the view is created.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.videoplayer_help_view , this );
    }
}
