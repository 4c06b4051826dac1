/*
 * Brightness panel of the PDF reader: a seek bar running from 0 to maxBrightness whose changes go
 * straight to BrightnessUtil.setBrightness. pendingBrightnessSync lets the first onBottomChange
 * load the current screen brightness into the bar. That load is skipped if setProgress has already
 * placed a value there, as the day/night switch does.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;

import com.hb.studycontrol.R;

public class LightBottomSideView extends PageBottomSideBaseView {

	private PdfSeekBar seekBar;
	private Context context;
	/**
	 * Upper end of the bar, so values handed to BrightnessUtil from the bar lie between 0 and 255.
	 */
	private final int maxBrightness = 255;
	private boolean pendingBrightnessSync;
	public LightBottomSideView(Context context) {
        super(context);
        pendingBrightnessSync = true;
        init(context);
    }

    public LightBottomSideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        pendingBrightnessSync = true;
        init(context);
    }

    public LightBottomSideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pendingBrightnessSync = true;
    }

    private void initSeekBarListener(){
        seekBar.setOnPdfSeekBarChangeListener(new PdfSeekBar.OnPdfSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final PdfSeekBar seekBar) {
                // Applies the final value once more when the user lets go.
                BrightnessUtil.setBrightness(context, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(PdfSeekBar pdfSeekBar) {
            }

            @Override
            public void onProgressChanged(PdfSeekBar seekBar, int progress,
                    boolean fromUser) {
                // Brightness follows the bar while it moves, not only on release.
                BrightnessUtil.setBrightness(context, progress);
            }
        });
    }
    private void init(Context context){
        this.context = context;
        inflateLayout(this.context, R.layout.pdf_view_lightbottom);
        seekBar = (PdfSeekBar) layoutView.findViewById(R.id.pdf_light_seekbar);
        seekBar.setMaxValue(maxBrightness);
        initSeekBarListener();
    }
    /**
    *操作切换时，会调用一次一次系统的亮度
    */
    public void onBottomChange(){
    	// The system brightness is read only once; later switches to this panel leave the bar
    	// where it is.
    	if (pendingBrightnessSync) {
            pendingBrightnessSync = false;
            int curbrightness = BrightnessUtil.getScreenBrightness(context);
            seekBar.setProgress(curbrightness);
        }
    }
    
    /**
     * 设置亮度进度条的值
     * @param bottomType 进度值
     */
    public void setProgress(int bottomType){
    	// Clearing the flag stops the next onBottomChange from overwriting this value with the
    	// system brightness. Without a seek bar, the call is ignored.
    	if(seekBar!=null){
    		seekBar.setProgress(bottomType);
    		pendingBrightnessSync = false;
    	}
    }
}
