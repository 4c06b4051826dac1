/*
 * Shows a handout's play URL inside a WebViewer hosted by the multi-view fragment base, with a
 * WebViewStatusView as its status overlay. The model can arrive before or after findControl builds
 * the viewer, and either path loads the URL once the viewer exists.
 */
package com.hb.studycontrol.ui.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.multiview.MultiBaseFragment;

public class WebViewFragment extends MultiBaseFragment{
	
	private HandOutModel model;
	private WebViewer webViewer;

	@Override
	public void findControl(View view){
		super.findControl(view);
		webViewer = new WebViewer(getActivity());
		// A model given to setData before the viewer exists is only stored there, so it is loaded
		// here.
		if(model != null){
			webViewer.loadUrl(model.getPlayUrl());
		}
		// Must come before the status view is built, because its constructor reads getViewCore()
		// and casts it to WebViewer.
		setViewCore(webViewer);
		setStatusView(new WebViewStatusView(getActivity(), this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void setData(HandOutModel model){
		if(model != null){
			// An equal model passed again is ignored, so repeated setData calls don't restart the
			// page.
			if(!model.equals(this.model)){
				this.model = model;
				if(webViewer != null){
					webViewer.loadUrl(this.model.getPlayUrl());
				}
			}
		}
	}
	
}
