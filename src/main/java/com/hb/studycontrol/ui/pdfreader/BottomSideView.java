/*
 * Bottom bar of the PDF reader that stacks three panels from pdf_view_bottom (default, page flip
 * and brightness) and shows one at a time. Clicks on the default panel arrive as FLIP or LIGHT and
 * are stored in BOTTOM_STATUS as 1 or 2 (0 means the default panel); bottomChange then applies
 * them. The default panel's day/night switch moves the brightness bar to 100 or 0. setFragment
 * hands the same fragment to all three panels, which read length and position from it.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

public class BottomSideView extends PageBottomSideBaseView {

	/**
	 * Static, so one value is shared by every BottomSideView in the process; bottomChange(0) is
	 * the only place that resets it.
	 */
	public static int BOTTOM_STATUS = 0;
	private DefaultBottomSideView defaultView;
	private FlipBottomSideView flipView;
	private LightBottomSideView lightView;
	private Context context;

	public BottomSideView(Context context) {
		super(context);
		init(context);
	}

	public BottomSideView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public BottomSideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflateLayout(this.context, R.layout.pdf_view_bottom);
		defaultView = (DefaultBottomSideView) findViewById(R.id.pdf_bottom_default);
		flipView = (FlipBottomSideView) findViewById(R.id.pdf_bottom_flip);
		lightView = (LightBottomSideView) findViewById(R.id.pdf_bottom_light);
		LogUtils.logDebug("BottomSideView", "BottomSideView");
		//资源切换进图、背景切换事件
		defaultView
				.setOnControlBottomChangeListener(new DefaultBottomSideView.OnBottomChangeListener() {
					@Override
					public void onBottomChange(DefaultBottomSideView.BottomType bottomType) {
						// Any other type leaves BOTTOM_STATUS unchanged, so the panel already
						// chosen is applied again.
						if (bottomType == DefaultBottomSideView.BottomType.FLIP) {
							BOTTOM_STATUS = 1;
						} else if (bottomType == DefaultBottomSideView.BottomType.LIGHT) {
							BOTTOM_STATUS = 2;
						}
						bottomChange(BottomSideView.BOTTOM_STATUS);
					}
				});
		
		defaultView.setOnDayOrNightListener(new DefaultBottomSideView.OnDayOrNightListener() {
			@Override
			public void OnDayOrNighChange(DefaultBottomSideView.TIAN dayNightMode) {
				if(dayNightMode == DefaultBottomSideView.TIAN.DAY){
					lightView.setProgress(100);
				}else{
					lightView.setProgress(0);
				}
			}
		});
	}

	/**
	 * 底部导航栏切换
	 * 
	 * @param status
	 */
	public void bottomChange(int status) {
		// A status other than 0, 1 or 2 switches no panel, but the bar is still made visible at
		// the end.
		if (status == 1) {
			defaultView.setVisibility(View.INVISIBLE);
			flipView.setVisibility(View.VISIBLE);
			lightView.setVisibility(View.INVISIBLE);
			flipView.onBottomChange();
		} else if (status == 2) {
			defaultView.setVisibility(View.INVISIBLE);
			flipView.setVisibility(View.INVISIBLE);
			lightView.setVisibility(View.VISIBLE);
			lightView.onBottomChange();
		} else if (status == 0) {
			defaultView.setVisibility(View.VISIBLE);
			flipView.setVisibility(View.INVISIBLE);
			lightView.setVisibility(View.INVISIBLE);
			BOTTOM_STATUS = 0;
			defaultView.onBottomChange();
		}
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * 翻页bar操作
	 * 
	 * @param page
	 */
	public void flipBottomSeek(int page) {
		// The value is a zero-based page index as FlipBottomSideView uses it: progress 4 turns
		// into moveToPage(5) when the user releases the bar.
		if (flipView != null) {
			PdfSeekBar curSeekBar = flipView.getSeekBar();
			curSeekBar.setProgress(page);
		}
	}

	@Override
	public void setFragment(StudyViewBaseFragment fragment) {
		// A null fragment is ignored, and all panels keep the previous one.
		if (fragment != null) {
			this.fragment = fragment;
			defaultView.setFragment(fragment);
			flipView.setFragment(fragment);
			lightView.setFragment(fragment);
		}
	}

	public void showPageInfo() {
		if (defaultView != null) {
			defaultView.showPageNoInfo();
		}
	}

}
