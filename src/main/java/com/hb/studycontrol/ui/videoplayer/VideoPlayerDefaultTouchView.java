/*
 * Turns touch gestures on the player area into volume, brightness and seek adjustments, and turns
 * taps into toggling the control bar. A ScreenTouchView from the inflated layout reports down,
 * move and up events. Down resets each popup window's baseline, and each move shows the matching
 * window with an offset taken from the last and current touch coordinates. Up closes the windows
 * and seeks the fragment when the progress window recorded a change. The three windows are created
 * lazily and reused across gestures.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

public class VideoPlayerDefaultTouchView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    
    private StudyViewBaseFragment fragment;
    
    //** Touch */
    private ScreenTouchView touchView;

    /** Volume Window */
    private VolumeWindowView volumeWindow;
    private BrightnessWindowView brightnessWindow;
    private PlayProgressWindowView progressWindow;

    /**
     * Only the fragment constructor inflates the layout and sets touchView; isDowning and the
     * gesture handling depend on that.
     */
    public VideoPlayerDefaultTouchView(Context context) {
        super(context);
    }
    
    public VideoPlayerDefaultTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VideoPlayerDefaultTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public VideoPlayerDefaultTouchView(Context context, StudyViewBaseFragment fragment) {
        super(context);
        
        initView(context, fragment);
    }
    
    private void hideVolumeWindow() {
        if(volumeWindow != null) {
            volumeWindow.destoryWindowView();
        }
    }
    
    private void showVolumeWindow(float volumeOffset) {
        if(volumeWindow == null) {
            volumeWindow = new VolumeWindowView(context);
        }

        volumeWindow.setOffset(volumeOffset);
        volumeWindow.showWindowView(touchView);
    }
    
    private void initView(Context context, StudyViewBaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View mainView = inflater.inflate(R.layout.videoplayer_touch_view , this );
        
        // touchView must be found before initControl attaches the gesture and click listeners to
        // it.
        findControl(mainView);
        initControl();
    }
    
    private void hideBrightnessWindow() {
        if(brightnessWindow != null) {
            brightnessWindow.destoryWindowView();
        }
    }
    
    private void showBrightnessWindow(float brightOffset) {
        if(brightnessWindow == null) {
            brightnessWindow = new BrightnessWindowView(context);
        }
        brightnessWindow.setOffset(brightOffset);
        brightnessWindow.showWindowView(touchView);
    }
    
    private void releaseProgressWindow() {
        // The window closes first, and a seek to its progress is issued only if the drag changed
        // it, so a plain tap does not seek.
        if(progressWindow != null) {
            progressWindow.destoryWindowView();
            
            if(progressWindow.isChangedProgress() && fragment != null) {
                //* 取到了时间，可以进行拖动了
                fragment.seek(progressWindow.getProgress());
            }
        }
    }
    
    private void showProgressWindow(float progressOffset) {
        if(progressWindow == null) {
            progressWindow = new PlayProgressWindowView(context);
        }
        progressWindow.setOffset(progressOffset);
        progressWindow.showWindowView(touchView);
    }
    
    /**
     * 视频播放视图：获取所需的控件
     * 
     * @param mainView
     */
    public void findControl(View mainView) {
        touchView = (ScreenTouchView)mainView.findViewById(R.id.view_touch);
    }
    
    /**
     * 视频播放视图：初始化界面功能
     */
    public void initControl() {
        touchView.setOnTouchEventListener( new ScreenTouchView.TouchListener() {
            
            @Override
            public void onDown() {
                // Every gesture starts by re-baselining all three windows, so each drag's offset
                // counts from the values at touch-down; with no fragment, the progress baseline is
                // left from the previous gesture.
                if(volumeWindow == null) {
                    volumeWindow = new VolumeWindowView(context);
                }
                volumeWindow.resetDatumVolume();
                
                if(brightnessWindow == null) {
                    brightnessWindow = new BrightnessWindowView(context);
                }
                brightnessWindow.resetDatumValue();
                
                if(progressWindow == null) {
                    progressWindow = new PlayProgressWindowView(context);
                }

                if(fragment != null) {
                    progressWindow.resetDatumValue(fragment.getLength(), fragment.getCurPosition());
                }
                
            }

            @Override
            public void onMove(int orientation, float rawX, float rawY, float lastX, float lastY, float ratioX, float ratioY) {
                // orientation 1 splits on ratioX: below 0.45 adjusts volume, above 0.55 adjusts
                // brightness, and 0.45 to 0.55 does neither. The offset is rawY - lastY, e.g.
                // lastY 300 and rawY 250 give -50.
                if(orientation == 1) {
                    if(ratioX < 0.45) {
                        showVolumeWindow(rawY - lastY);
                    } else if(ratioX > 0.55) {
                        showBrightnessWindow(rawY - lastY);
                    }
                } else if(orientation == -1) {
                    // orientation -1 drives the seek window with lastX - rawX, e.g. lastX 200 and
                    // rawX 260 give -60.
                    showProgressWindow(lastX - rawX);
                }

            }

            @Override
            public void onUp() {
                hideVolumeWindow();
                hideBrightnessWindow();
                
                releaseProgressWindow();
            }
        });
        
        touchView.setOnClickListener(this);
    }
    
    public boolean isDowning() {
        return touchView.isDowning();
    }

    @Override
    public void onClick(View view) {
        // A tap hides the help view and flips the control view between VISIBLE and INVISIBLE;
        // INVISIBLE keeps its layout space, and a GONE control view becomes VISIBLE.
        if(fragment == null) {
            return ;
        }
        
        if(fragment.getHelpView() != null) {
            fragment.getHelpView().setVisibility(View.GONE);
        }
        
        if(fragment.getControlView() != null) {
            if(fragment.getControlView().getVisibility() == View.VISIBLE) {
                fragment.getControlView().setVisibility(View.INVISIBLE);
            } else {
                fragment.getControlView().setVisibility(View.VISIBLE);
            }
        }
    }
}
