/*
 * Fragment whose whole view is a new CustomTitleBar built in onCreateView. getTitleBar returns
 * null until that has run.
 */
package com.hb.weex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定位置顶部TitleBar布局容器。
 */
public class TitleFragment extends Fragment {

		private CustomTitleBar titleBar;
		
		public CustomTitleBar getTitleBar(){
			return titleBar;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// A new bar is built each time the view is recreated, so callers must fetch it again
			// through getTitleBar afterwards.
			titleBar = new CustomTitleBar(getActivity());
			return titleBar;
		}
	}
