/*
 * Stands in as a player fragment for media that cannot be played. Every playback query returns
 * zero or false and every control call does nothing, so code that drives players generically sees
 * an idle, empty player. During findControl it installs an ErrorStatusView and picks the message
 * from flag, so setFlag must be called before the view is built.
 */
package com.hb.studycontrol.ui.ErrorView;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.studycontrol.ui.multiview.MultiBaseFragment;

/***
 * 不支持的播放类型使用此播放器
 * 
 */
public class ErrorViewFragment extends MultiBaseFragment {

	/**
	 * A value of 0 selects the unsupported-format message and 1 the message that sends users to
	 * the PC site; any other value keeps the view's default text.
	 */
	private int flag = 0;

	@Override
	public int getCurPosition() {
		return 0;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public boolean seek(int position) {
		return false;
	}

	@Override
	public void startStudy() {
	}

	@Override
	public void stopStudy() {
	}

	@Override
	public void pauseStudy() {

	}

	@Override
	public void initStudyPlay(String paramCourseWareId,
			String paramClassId, int paramCurPosition, String courseId) {
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
	@Override
	public void findControl(View view) {
		super.findControl(view);
		// Uses the fragment constructor so that the label exists when setErrorText runs below.
		ErrorStatusView errorStatusView = new ErrorStatusView(getActivity(), this);
		setStatusView(errorStatusView);

		if (flag == 0) {
			errorStatusView.setErrorText("暂不支持此格式播放");
		} else if (flag == 1) {
			errorStatusView.setErrorText("该类型的媒体讲义，APP无法播放，请访问PC端查阅");
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the key as not handled by this fragment.
        return false;
    }

    @Override
    public void onPlayUrlEmptyEvent() {
        
    }

}
