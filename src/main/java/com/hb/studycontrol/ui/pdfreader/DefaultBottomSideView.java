/*
 * Default panel of the PDF reader's bottom bar: it shows reading progress as a percentage and
 * offers three buttons. The progress and brightness buttons only report FLIP or LIGHT through
 * OnBottomChangeListener, so the container can swap panels. The night button handles day/night
 * itself (icon, label, fragment background and screen brightness) and then reports the new mode
 * through OnDayOrNightListener. Length and position come from the fragment given to setFragment.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

public class DefaultBottomSideView extends PageBottomSideBaseView implements
		View.OnClickListener {

	public enum BottomType {
		DEFAULT, FLIP, LIGHT
	}
	//白天黑夜的切换枚举
	public enum TIAN {
		NIGHT, DAY
	}

	private TextView pageNoText;
	/**
	 * Keeps the last requested panel; it is not reset when the default panel is shown again.
	 */
	private BottomType bottomType = BottomType.DEFAULT;
	private OnBottomChangeListener bottomChangeListener;
	private Context context;
	/**
	 * Starts in day mode, so the first night-button click switches to night.
	 */
	private TIAN dayNightMode = TIAN.DAY;
	private OnDayOrNightListener dayNightListener;

	public DefaultBottomSideView(Context context) {
		super(context);
		init(context);
	}

	public DefaultBottomSideView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public DefaultBottomSideView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflateLayout(this.context, R.layout.pdf_view_defaultbottom);
		View progress = layoutView
				.findViewById(R.id.layout_pdf_img_progress);
		View light = layoutView.findViewById(R.id.layout_pdf_img_light);
		View night = layoutView.findViewById(R.id.layout_pdf_img_night);
		pageNoText = (TextView) layoutView.findViewById(R.id.pdf_img_progeress);
		progress.setOnClickListener(this);
		light.setOnClickListener(this);
		night.setOnClickListener(this);
	}

	public void initControl() {
	}

	public void onBottomChange() {
		showPageNoInfo();
	}

	@Override
	public void setFragment(StudyViewBaseFragment fragment) {
		if (fragment != null) {
			this.fragment = fragment;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_pdf_img_progress) {
			bottomType = BottomType.FLIP;
		} else if (v.getId() == R.id.layout_pdf_img_light) {
			bottomType = BottomType.LIGHT;
		} else if (v.getId() == R.id.layout_pdf_img_night) {
			if (dayNightMode == TIAN.DAY) {
				findViewById(R.id.pdf_img_night).setBackgroundResource(
						R.drawable.pdf_img_day);
				((TextView) findViewById(R.id.pdf_tv_night))
						.setText(getResources().getString(R.string.pdf_day_mode));
				// Night mode sets the fragment background to the back colour and brightness to 0.
				// The fragment is used without a null check, so setFragment must have been called
				// first.
				fragment.setBackgroundColor(getResources().getColor(R.color.back));
				BrightnessUtil.setBrightness(context, 0);
				dayNightMode = TIAN.NIGHT;
			} else {
				findViewById(R.id.pdf_img_night).setBackgroundResource(
						R.drawable.pdf_img_night);
				((TextView) findViewById(R.id.pdf_tv_night))
						.setText(context.getResources().getString(R.string.pdf_night_mode));
				
				// Returning to day requires the fragment to be a PdfViewerFragment: a hand-out PDF
				// gets a white background, any other PDF a transparent one.
				if (!((PdfViewerFragment) fragment).isHandOutType()) {
					fragment.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				} else {
					fragment.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
				BrightnessUtil.setBrightness(context, 100);
				dayNightMode = TIAN.DAY;
			}
			if(dayNightListener!=null){
				dayNightListener.OnDayOrNighChange(dayNightMode);
			}
		}
		// The night button never changes panels. The other two buttons call bottomChangeListener
		// without a null check, so setOnControlBottomChangeListener must be called before they are
		// clicked, as BottomSideView does in its init.
		if (v.getId() != R.id.layout_pdf_img_night) {
			bottomChangeListener.onBottomChange(bottomType);
			LogUtils.logDebug("aaaa",
					"mBottomChangeListener.onBottomChange(bottomType)"
							+ bottomType);
		}
	}

	/**
	 * 底部操作面板切换时的代理类
	 * 
	 */
	public interface OnBottomChangeListener {
		void onBottomChange(BottomType bottomType);
	}
	
	/**
	 * 白天黑夜模式切换时的回调
	 * 
	 */
	public interface OnDayOrNightListener {
		void OnDayOrNighChange(TIAN dayNightMode);
	}

	public void setOnControlBottomChangeListener(OnBottomChangeListener listener) {
		// A null listener is ignored and the previous one is kept; setOnDayOrNightListener below
		// behaves the same way.
		if (listener != null) {
			bottomChangeListener = listener;
		}
	}
	
	public void setOnDayOrNightListener(OnDayOrNightListener listener){
		if(listener!=null){
			dayNightListener = listener;
		}
	}

	/**
	 * Integer division truncates before Math.rint sees the value: position 37 of length 120 gives
	 * 3700 / 120 = 30 and shows "30%". A length of 0 shows "0%".
	 */
	public void showPageNoInfo() {
		if (fragment != null) {
			int length = fragment.getLength();
			int curPosition = fragment.getCurPosition();
			if (pageNoText != null) {
				String pageNoInfo = String.format("%d%%",
						(int) Math.rint((length != 0 ? curPosition * 100
								/ length : 0)));
				pageNoText.setText(pageNoInfo);
			}
		}
	}

}
