/*
 * Status overlay for a picture shown in a multi-view fragment. Only the fragment constructor
 * inflates the layout, finds the loading and error views and registers with the fragment's
 * PictureViewer. While the image loads, the error view is hidden and the overlay is white. When
 * loading finishes, the loading layout is hidden and the background turns transparent so the
 * picture shows through. The lock methods pass straight to LoadDataProgressView.
 */
package com.hb.studycontrol.ui.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyStatusBaseView;
import com.hb.studycontrol.ui.multiview.MultiBaseFragment;
import com.hb.studycontrol.ui.widget.LoadDataProgressView;

/**
 * 等待加载状态栏层
 */
public class PictureStatusView extends StudyStatusBaseView {


	private LoadDataProgressView loadView;
	private View loadingLayout;

	private MultiBaseFragment fragment;

	private View errorView;//错误重新加载布局

	private Context context;

	/**
	 * This constructor and the next skip setupView, so every view field stays null and the lock
	 * methods do nothing.
	 */
	public PictureStatusView(Context context) {
		super(context);
	}

	public PictureStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public PictureStatusView(Context context, MultiBaseFragment fragment) {
		super(context);
		setupView(context, fragment);
	}

	private void setupView(Context context, MultiBaseFragment fragment) {
		// Stores the fragment first, because initControl reads it to find the viewer.
		this.context = context;
		this.fragment = fragment;
		LayoutInflater.from(context).inflate(R.layout.pdf_status_view, this);
		findControl(this);
		initControl();
	}

	public void findControl(View root) {
		loadingLayout = root.findViewById(R.id.layout_loadview);
		errorView = root.findViewById(R.id.layout_error);
		loadView = (LoadDataProgressView) root.findViewById(R.id.loadview);
	}


	public void initControl() {
		if(this.fragment!=null){
			// The cast requires the fragment's view core to already be a PictureViewer.
			// PictureViewFragment sets it just before it creates this view.
			PictureViewer viewer = (PictureViewer)this.fragment.getViewCore();
			viewer.setOnPictureLoadStautsChangeListener(new PictureViewer.PictureLoadListener() {

				@Override
				public void loading(int progress) {
					if (progress != 0) {
						String sss = fragment.getActivity().getResources().getString(R.string.load_file);
						String.format(sss, progress);
					}
					errorView.setVisibility(GONE);
					setBackgroundColor(getResources().getColor(R.color.white));
				}

				@Override
				public void onLoadFinished(Bitmap path) {
					// Hides the loading layout before the background is cleared, so the overlay
					// stops covering the loaded image.
					unLockLoadData();
					setBackgroundColor(getResources().getColor(R.color.transparent));
				}
			});
		}
	}


	public boolean isLockLoadData() {
		if (null != loadView) {
			return loadView.isLockLoadData();
		}
		return false;
	}
	

	/**
	 * Unlike the String overload, this does not make loadingLayout visible.
	 */
	public void lockLoadData() {
		if (null != loadView) {
			loadView.lockLoadData();
		}
	}

	public void lockLoadData(String sorce) {
		if (null != loadView) {
			loadView.lockLoadData(sorce);
			loadingLayout.setVisibility(VISIBLE);
		}
	}

	public void unLockLoadData() {
		if (null != loadView) {
			loadView.unLockLoadData();
			loadingLayout.setVisibility(GONE);
		}
	}

}
