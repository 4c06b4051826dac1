/*
 * Gives the hand-out viewers shown inside MultiViewFragment a do-nothing base. Study controls are
 * empty and playback queries answer false or 0, so a subclass overrides only what it uses.
 * onCreateView lets the superclass build the view first and then calls initControl, the hook
 * subclasses use to wire their controls.
 */
package com.hb.studycontrol.ui.multiview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

import java.util.List;

public class MultiBaseFragment extends StudyViewBaseFragment {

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
	public void initStudyPlay(String playUrl, String format, int length,
			String ads) {

	}

	@Override
	public void initStudyPlay(String playUrl, String format, int length,
			String ads, List<MarkerModel> markers) {

	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	@Override
	public int getCurPosition() {
		return 0;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void onPlayUrlEmptyEvent() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// initControl runs only after super.onCreateView has returned, so an override can work
		// with the view the superclass produced.
		initControl();
		return view;
	}

	/**
	 * Receives the hand-out model; MultiViewFragment calls this before swapping the viewer into
	 * its hand-out container.
	 */
	public void setData(HandOutModel handOuModel) {

	}

	@Override
	public boolean seek(int position) {
		return false;
	}
	public void initControl(){
		
	}

}
