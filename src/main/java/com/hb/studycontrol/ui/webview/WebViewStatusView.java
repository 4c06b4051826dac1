/*
 * Overlay that shows load progress and errors for the WebViewer held by a fragment. The fragment
 * constructor inflates pdf_status_view, finds the load, error and progress views, then registers a
 * listener on the fragment's view core. Progress callbacks show a formatted percent message until
 * the first page finishes. A page start hides the error layout and paints the overlay white, and a
 * page finish hides the progress and makes the background transparent. The two framework
 * constructors skip this wiring, so their fields stay null and the lock methods do nothing.
 */
package com.hb.studycontrol.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyStatusBaseView;
import com.hb.studycontrol.ui.multiview.MultiBaseFragment;
import com.hb.studycontrol.ui.widget.LoadDataProgressView;

/**
 * 设置状态视图与View控件的交互逻辑
 */
public class WebViewStatusView extends StudyStatusBaseView{
	private View loadLayout, errorLayout;
	private LoadDataProgressView progressView;
	private Context context;
	/**
	 * Set when the first page finishes and never reset, so later loads, including link
	 * navigations, show no progress message.
	 */
	private boolean pageFinished = false;
	private MultiBaseFragment fragment;

	public WebViewStatusView(Context context) {
		super(context);
	}
	
	public WebViewStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewStatusView(final Context context, MultiBaseFragment fragment) {
		super(context);
		this.attachToFragment(context, fragment);
	}

	private void attachToFragment(Context context, MultiBaseFragment fragment){
		this.context = context;
		this.fragment = fragment;
		View view = LayoutInflater.from(context).inflate(R.layout.pdf_status_view, this);
		
		findControl(view);
		initControl();
	}
	
	public void findControl(View view){
		loadLayout = view.findViewById(R.id.layout_loadview);
		errorLayout = view.findViewById(R.id.layout_error);
		progressView = (LoadDataProgressView) view.findViewById(R.id.loadview);
	}
	
	public void initControl(){
		if(fragment != null){
			// Requires the fragment's view core to already be a WebViewer, or this cast fails.
			WebViewer webView = (WebViewer) fragment.getViewCore();
			webView.setOnWebViewStautsChangeListener(new WebViewer.WebViewListener() {
				
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress 0 is ignored; any other value, e.g. 40, is passed as the format
					// argument of the load_file string.
					if(newProgress != 0 && !pageFinished){
						try {
							String message = String.format(fragment.getActivity().getResources().getString(R.string.load_file), newProgress);
							lockLoadData(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					errorLayout.setVisibility(View.GONE);
					setBackgroundColor(getResources().getColor(R.color.white));
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// Hides both the progress view and the load layout through unLockLoadData.
					unLockLoadData();
					setBackgroundColor(getResources().getColor(R.color.transparent));
					pageFinished = true;
				}
				
				@Override
				public void onLoadUrl(WebView view, String url) {
					
				}
			});
		}
	}

	public boolean isLockLoadData() {
		return progressView != null && progressView.isLockLoadData();
	}

	/**
	 * Unlike the message overload, this leaves loadLayout's visibility unchanged.
	 */
	public void lockLoadData() {
		if(progressView != null){
			progressView.lockLoadData();
		}
	}

	/**
	 * Also shows loadLayout, which unLockLoadData hides again.
	 */
	public void lockLoadData(String message) {
		if(progressView != null){
			progressView.lockLoadData(message);
			loadLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void unLockLoadData() {
		if(progressView != null){
			progressView.unLockLoadData();
			loadLayout.setVisibility(View.GONE);
		}
	}
}
