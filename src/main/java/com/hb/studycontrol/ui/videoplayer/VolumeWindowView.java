/*
 * An overlay that maps a vertical drag distance to the music-stream volume and shows the result as
 * an icon and a percentage. The volume is set relative to a datum that is read from the system on
 * first use and re-read only through resetDatumVolume. So offsets passed to setOffset are measured
 * from that baseline, not added on top of each other. showWindowView places the overlay full
 * screen, or over an anchor view.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.screen.ScreenUtil;
import com.hb.studycontrol.ui.widget.WindowView;

public class VolumeWindowView extends WindowView {

    private int maxVolume;

    private AudioManager audioManager = null;

    /**
     * A value of -1 means the baseline has not been read yet.
     */
    private int datumVolume = -1;

    private ImageView volumeIcon;

    private TextView volumeText;

    public VolumeWindowView(Context context) {
        super(context);

        initView(context);
    }

    public VolumeWindowView(Context context,AttributeSet attrs){
        super(context,attrs);

        initView(context);
    }

    public VolumeWindowView(Context context,AttributeSet attrs,int def){
        super(context,attrs,def);

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.player_volume, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
        addView(view);

        volumeIcon = (ImageView) findViewById(R.id.img_volume);
        volumeText = (TextView) findViewById(R.id.tv_volume);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // An offset of 0 reads the baseline, writes the current volume back unchanged, and fills
        // the icon and label.
        setOffset(0);
    }

    private int getDatumVolume() {
        if (datumVolume == -1) {
            resetDatumVolume();
        }
        return datumVolume;
    }

    public void resetDatumVolume() {
        datumVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setOffset(float offset) {
        int[] pixel = ScreenUtil.getScreenPixels(getContext());
        // The scale is the shorter screen side, so a drag across that full side changes the volume
        // by maxVolume in either orientation.
        int diff = pixel[1];
        if(pixel[0] < pixel[1]){
            diff=pixel[0];
        }
        // A zero screen size would divide by zero, so nothing changes in that case.
        if(diff != 0) {
            // For example, maxVolume 15, a side of 1080, an offset of 540 and a datum of 5 give
            // 7.5 + 5 = 12.5, which truncates to 12. The result is then clamped to 0..maxVolume.
            int curVolume = (int) ((offset * maxVolume) / diff + getDatumVolume());
            if (curVolume < 0) {
                curVolume = 0;
            } else if ( curVolume > maxVolume) {
                curVolume = maxVolume;
            }

            // Flags of 0 change the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
                    0);
            if(curVolume == 0) {
                volumeIcon.setImageResource(R.drawable.ic_volume_mute);
            }else {
                volumeIcon.setImageResource(R.drawable.ic_volume);
            }
            // Integer percentage: 12 * 100 / 15 = 80, shown as "80%".
            String str = String.format("%d%%", curVolume * 100 / maxVolume);
            volumeText.setText(str);
        }
    }

    @Override
    public void showWindowView(View anchorView){
        // By default the overlay is full screen and lets touches and focus pass through.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With an anchor, the overlay takes the anchor's on-screen top-left corner and measured
        // size, and the window type becomes TYPE_TOAST.
        if (null != anchorView) {
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            lp.x = rect.left;

            lp.y = rect.top;

            lp.width = anchorView.getMeasuredWidth();
            lp.height = anchorView.getMeasuredHeight();
            lp.gravity = Gravity.LEFT | Gravity.TOP;

            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        attachWindow(lp);
    }

}
