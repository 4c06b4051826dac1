/*
 * Shows loading and error states over the PDF reader and relays the player's events. Setup
 * inflates the status layout and registers listeners on the fragment's PdfPlayerHandler and on its
 * PdfReaderDefaultTouchView, so both must exist before this view is built with a non-null
 * fragment. State changes drive the loading overlay, the background colour and the PlayManager
 * service, which is started or paused only while courseware progress is not 100. Page changes
 * trigger the fragment's progress update unless it is a handout type. Each event is then forwarded
 * to an optional PlayerStateListener, and if the fragment's activity is gone the service is
 * stopped instead.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.play.PlayManager;
import com.hb.studycontrol.ui.StudyStatus;
import com.hb.studycontrol.ui.StudyStatusBaseView;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.widget.LoadDataProgressView;

public class PdfReaderDefaultStatusView extends StudyStatusBaseView {
	private Context context;
	private StudyViewBaseFragment fragment;
	private View errorView;
	private LoadDataProgressView loadDataView;
	private View loadView;
	private int retryCount = 0;
	private PlayerStateListener playerStateListener;
	
	public PdfReaderDefaultStatusView(Context context) {
		super(context);
	}
	public PdfReaderDefaultStatusView(Context context, StudyViewBaseFragment fragment) {
		super(context);
		setupView(context, fragment);
	}
	public PdfReaderDefaultStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PdfReaderDefaultStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void setupView(Context context, StudyViewBaseFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		View view = (LayoutInflater.from(context).inflate(R.layout.pdf_status_view, this));	
		findControl(view);
		initControl();
	}
	
	
	/**
	 * Returns true only when a fragment is set and its activity is null or finishing; with no
	 * fragment it returns false.
	 */
	private boolean isActivityGone(){
		if(null != fragment){
			Activity activity = fragment.getActivity();
			if(null == activity || activity.isFinishing()){
				return true;
			}
		}
		return false;
	}
	public void destroyPlay(){
		if(null != fragment){
			PlayManager.getInstance().stopService();
		}
	}
	
	public void findControl(View view) {
		errorView = view.findViewById(R.id.layout_error);
		loadView = view.findViewById(R.id.layout_loadview);
		loadDataView = (LoadDataProgressView)view.findViewById(R.id.loadview);
	}
	/**
	 * Read lazily: the first read of an unset status stores and returns NODATA.
	 */
	protected StudyStatus				readerStudyStatus;
	@Override
	public StudyStatus getStudyStatus() {
		if(readerStudyStatus == null){
			readerStudyStatus = StudyStatus.NODATA;
		}
		return readerStudyStatus;
	}
	
	/**
	 * Does nothing without a fragment; otherwise it casts the fragment to PdfViewerFragment and
	 * its touch view to PdfReaderDefaultTouchView.
	 */
	public void initControl() {
		if(null != fragment){
			((PdfViewerFragment)fragment).getHandler().setHBPDFPlayerListener(new PdfPlayerHandler.PlayerListener() {
				@Override
				public boolean onError(HBPdfView viewCore) {
					if(null != playerStateListener) {
						playerStateListener.onError(viewCore);
					}
					return false;
				}
				@Override
				public void onStateChanged(HBPdfView viewCore,StudyStatus studyStatus, int errorCode) {
					// Stops the service and returns before any view is touched once the activity
					// is gone.
					if (isActivityGone())  {//activity已经销毁
						destroyPlay();
						return;
					}
					if(studyStatus == StudyStatus.PLAYING) {
						unLockLoadData();
						setBackgroundColor((getResources().getColor(R.color.transparent)));

						// A courseware already at progress 100 does not start or pause the
						// service.
						if (fragment.getCurrentCourseWareProgress() != 100) {
							PlayManager.getInstance().startService();
						}
						errorView.setVisibility(View.GONE);
					} else if (studyStatus == StudyStatus.PAUSE) {
						if (fragment.getCurrentCourseWareProgress() != 100) {
							PlayManager.getInstance().pauseService();
						}
					} else if (studyStatus == StudyStatus.LOADING) {
						// In the LOADING state the errorCode value is formatted into the load_file
						// string and shown in the locked load overlay; a value of zero skips the
						// overlay.
						if (errorCode != 0) {
							String loadingPercent = String.format(fragment.getActivity().getResources().getString(R.string.load_file), errorCode);
							lockLoadData(loadingPercent);
						}
						errorView.setVisibility(View.GONE);
						setBackgroundColor((getResources().getColor(R.color.white)));
					}
					if(null != playerStateListener) {
						// Forwards the fragment's view core, not the viewCore passed to this
						// callback.
						playerStateListener.onStateChanged((HBPdfView) fragment.getViewCore(), studyStatus, errorCode);
					}
				}
			});
			((PdfReaderDefaultTouchView)fragment.getTouchView()).setOnPageNoChangeListener(new PdfReaderDefaultTouchView.PageChangeListener() {
				@Override
				public void onPageChange(int currentPageNo) {
					if(null != fragment){
						// The page count comes from fragment.getLength(), so it matches the count
						// used by the control view's labels.
						int countPage = fragment.getLength();
						onPlayProgressUpdate((HBPdfView)fragment.getViewCore(),countPage, currentPageNo);
					}
				}
			});
		}
	}
	public boolean isLockLoadData(){
		if(null != loadDataView){
			return loadDataView.isLockLoadData();
		}
		return false;
	}
	public void lockLoadData() {
		if(null != loadDataView){
			loadDataView.lockLoadData();
		}
	}
	/**
	 * Unlike the no-argument version, this also makes loadView visible, and unLockLoadData hides
	 * it again.
	 */
	public void lockLoadData(String txt) {
		if(null != loadDataView){
			loadDataView.lockLoadData(txt);
			loadView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Passes the values to the listener first, then lets the fragment record progress unless it is
	 * a handout type.
	 */
	public void onPlayProgressUpdate(HBPdfView viewCore, int countPage, int currentPageNo) {
		if(this.isActivityGone()){
			destroyPlay();
			return;
		}
		if(null != fragment){
			if(null != playerStateListener){
				playerStateListener.onPlayProgressUpdate((HBPdfView)fragment.getViewCore(), countPage, currentPageNo);
			}
			if(!((PdfViewerFragment)fragment).isHandOutType()){
				fragment.onCourseWareProgressUpdateSeparator();
			}
		}
	}
	
	@Override
	public void setDependView(StudyViewBaseFragment dependView) {
		// Stores a separate reference; the fragment used by the callbacks above is not changed.
		this.readerDependFragment = dependView;
	}

	protected StudyViewBaseFragment		readerDependFragment;

	public void setOnPlayerStateChangeListener(PlayerStateListener listener){
		this.playerStateListener = listener;
	}
	
	@Override
	public void setStudyStatus(StudyStatus studyStatus) {
		this.readerStudyStatus = studyStatus;
	}
	public void unLockLoadData() {
		if(null != loadDataView){
			loadDataView.unLockLoadData();
			loadView.setVisibility(View.GONE);
		}
	}
	public interface PlayerStateListener{
		public boolean onError(HBPdfView viewCore);
		public void onStateChanged(HBPdfView viewCore,StudyStatus studyStatus, int errorCode);
		public void onPlayProgressUpdate(HBPdfView viewCore,int countPage, int currentPageNo);
	}
}
