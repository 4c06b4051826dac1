/*
 * Inflates an error panel into a study status view and shows a message in its single label. The
 * constructor that takes a fragment inflates the layout and sets a default unsupported-format
 * message. setErrorText can then replace that message.
 */
package com.hb.studycontrol.ui.ErrorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyStatusBaseView;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

/**
 * 不支持的播放类型状态面板
 * 
 * */
public class ErrorStatusView extends StudyStatusBaseView {

	private Context context;
	private StudyViewBaseFragment fragment;


	public ErrorStatusView(Context context) {
		super(context);
	}

	public ErrorStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates the layout. After the other two constructors the label does
	 * not exist, so setErrorText finds nothing and does nothing.
	 */
	public ErrorStatusView(Context context, StudyViewBaseFragment studyViewBaseFragment){
		super(context);
		initWithFragment(context,studyViewBaseFragment);
	}

	private void initWithFragment(Context context, StudyViewBaseFragment studyViewBaseFragment) {

		this.context = context;
		this.fragment = studyViewBaseFragment;
		
		// Passing this as the root attaches the layout as children of this view, so later
		// findViewById calls on this view reach the label.
		View view = LayoutInflater.from(context).inflate(R.layout.error_status_view, this);
		
		findControl(view);		
	}

	/**
	 * 查找控件并初始化
	 */
	public void findControl(View view) {
		TextView tv_error_lable = (TextView)view.findViewById(R.id.tv_error_lable);
		tv_error_lable.setText("暂不支持此格式播放");
	}

	/**
	 * Looks the label up on each call and skips silently when it is absent, for example after a
	 * constructor that did not inflate the layout.
	 */
	public void setErrorText(String text){
		TextView tv_error_lable = (TextView)findViewById(R.id.tv_error_lable);
		if (tv_error_lable != null){
			tv_error_lable.setText(text);
		}
	}



}
