/*
 * Wraps a WebView inflated from webview_view_core and forwards page start, page finish, progress
 * and in-view navigation events to a single WebViewListener. Only the one-argument constructor
 * inflates and configures the WebView; the XML constructors leave it null, so loadUrl does nothing
 * for them. The settings enable zoom with built-in controls, a wide viewport with overview mode,
 * single-column layout and JavaScript.
 */
package com.hb.studycontrol.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.hb.studycontrol.R;

public class WebViewer extends LinearLayout{
	private WebView webView;
	/**
	 * Null until set; each client callback checks for null before forwarding.
	 */
	private WebViewListener listener;
	
	public WebViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewer(Context context) {
		super(context);
		setupView(context);
	}
	
	private void configureWebView(){
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 设置可在大视野范围内上下左右拖动，并且可以任意比例缩放
		webView.getSettings().setUseWideViewPort(true);
		// 设置布局算法
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置默认加载的可视范围是大视野范围
		webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true); 
        // 滚动条覆盖在内容内部
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(listener != null){
					listener.onPageFinished(view, url);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(listener != null){
					listener.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The explicit loadUrl keeps the navigation inside this view, and returning true
				// tells WebView the host handled the URL.
				view.loadUrl(url);
				if(listener != null){
					listener.onLoadUrl(view, url);
				}
				return true;
			}
		});
        webView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		if(listener != null){
        			listener.onProgressChanged(view, newProgress);
        		}
        	}
		});
	}
	
	private void setupView(Context context){
		// Inflated with this as root, so the WebView is found among its children; configureWebView
		// needs webView to be set first.
		bindWebView(LayoutInflater.from(context).inflate(R.layout.webview_view_core, this));
		configureWebView();
	}
	
	private void bindWebView(View view){
		webView = (WebView) view.findViewById(R.id.webview_core);
	}
	
	public void loadUrl(String url){
		if(webView != null){
			webView.loadUrl(url);
		}
	}
	
	/**
	 * A null listener is ignored, so an existing listener cannot be cleared through this method.
	 */
	public void setOnWebViewStautsChangeListener(WebViewListener listener){
		if(listener != null){
			this.listener = listener;
		}
	}

	/**
	 * onLoadUrl fires only for navigations routed through shouldOverrideUrlLoading, never for
	 * direct calls to loadUrl.
	 */
	public static interface WebViewListener{
		public void onProgressChanged(WebView view, int newProgress);
		public void onPageFinished(WebView view, String url);
		public void onPageStarted(WebView view, String url, Bitmap favicon);
		public void onLoadUrl(WebView view, String url);
	}
}
