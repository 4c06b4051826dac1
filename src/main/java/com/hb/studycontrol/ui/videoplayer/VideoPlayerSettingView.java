/*
 * Two sliders bound directly to system settings: one sets the music stream volume and the other
 * the system screen brightness. Both start from the current system values, and each change is
 * written back at once.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.hb.studycontrol.R;

/**
 * 视频播放器设置视图
 * 
 *
 */
public class VideoPlayerSettingView extends LinearLayout {

    public VideoPlayerSettingView(Context context) {
        super(context);

        initView(context);
    }
    
    public VideoPlayerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }

    public VideoPlayerSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.videoplayer_setting , this );

        // The layout must hold both seekbars, since they are used right away.
        volumeSeekBar = (SeekBar)this.findViewById(R.id.skb_player_volume);
        brightnessSeekBar = (SeekBar)this.findViewById(R.id.skb_player_brightness);

        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume slider uses the stream's own scale from 0 to maxVolume, so each progress step
        // is one volume step.
        volumeSeekBar.setMax(maxVolume);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(volume);
        // The listener is attached after the initial setProgress, so syncing the slider to the
        // current volume does not write that volume back.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onProgressChanged(SeekBar arg0, 
                    int arg1, boolean arg2) {
                int index = volumeSeekBar.getProgress();
                // Flags 0 sets the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            }
        });
        
        // The brightness slider works in percent: the system value from 0 to 255 is scaled to 0 to
        // 100, e.g. 128 gives 0.50 and progress 50.
        brightnessSeekBar.setMax(100);
        int brightness = (int)(getScreenBrightness() * 100);
        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                
                // Progress under 10 is raised to 0.1, so the slider never writes less than 10
                // percent; e.g. progress 5 writes 0.1.
                float bright = brightnessSeekBar.getProgress() / 100f;
                if(bright < 0.1f) {
                    bright = 0.1f;
                }
                setScreenBrightness(bright);
            }
        });
    }
    
    /**
     * 获取屏幕的亮度
     *
     * @return
     */
    private float getScreenBrightness() {
        
        // 0.1 is the fallback when the setting cannot be read, which puts the slider at 10.
        float bright = 0.1f;
        ContentResolver contentResolver = getContext().getContentResolver();
        try {
            int value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            bright = value / 255f;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return bright;
    }
    
    /**
     * 设置屏幕亮度
     *
     * @param bright       范围：0.1f ~ 1.0f
     */
    private void setScreenBrightness(float bright) {
        
        // Clamps to [0.1, 1] before scaling to the system's 0 to 255 range: 0.1 writes 25, 0.5
        // writes 127 and 1 writes 255.
        if(bright <= 0.1f) {
            bright = 0.1f;
        } else if(bright > 1f) {
            bright = 1f;
        }
        
        ContentResolver contentResolver = getContext().getContentResolver();
        // A failed write is only printed; the slider still moves, but the system brightness stays
        // as it was.
        try {
            
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, (int)(bright * 255));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private SeekBar volumeSeekBar;

    private SeekBar brightnessSeekBar;

    private int maxVolume;

    private AudioManager audioManager = null;
}
