/*
 * Fragment that shows a handout's image. findControl creates a PictureViewer, makes it the view
 * core and attaches a PictureStatusView. The handout's play URL is loaded by whichever runs
 * second, findControl or setData, so data may arrive either before or after the views exist.
 */
package com.hb.studycontrol.ui.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.multiview.MultiBaseFragment;

/**
 * 课件加载界面
 */
public class PictureViewFragment extends MultiBaseFragment {


	private PictureViewer pictureViewer;

	private HandOutModel handOutModel;

	@Override
	public void findControl(View rootView) {
		super.findControl(rootView);
		if (null != getActivity()) {
			pictureViewer = new PictureViewer(getActivity());
			// Handles data that setData received before the viewer existed.
			if (null != handOutModel) {
				pictureViewer.loadUrl(handOutModel.getPlayUrl());
			}
			setViewCore(pictureViewer);
			// Must come after setViewCore, because the status view's constructor fetches the view
			// core and casts it to PictureViewer.
			setStatusView(new PictureStatusView(getActivity(), this));
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}



	@Override
	public void setData(HandOutModel handOutModel) {
		// A null model or one equal to the current model is ignored, so repeated calls with the
		// same handout do not reload the image.
		if(null != handOutModel && !handOutModel.equals(this.handOutModel)) {
			this.handOutModel = handOutModel;
			if (null != pictureViewer) {
				pictureViewer.loadUrl(this.handOutModel.getPlayUrl());
			}
		}
	}

}
