/*
 * Shows a questionnaire page in a WebView; the page address arrives percent-encoded in the
 * "questionUrlStr" intent extra. onCreate reads the extra and binds the views, then initWebView
 * sets up the title bar, the settings, the page clients and a JavaScript bridge before it decodes
 * and loads the address. A layout that covers the page is hidden once loading reaches 100 percent.
 * The page can close the activity through the back button or by calling callJava.htmlCallJava()
 * from script.
 */
package com.hb.weex.ui.questionnaire;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.hb.weex.R;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.CustomTitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class QuestionWebviewActivity extends BaseFragmentActivity {
	private WebView webView;
	public String questionUrlStr = "";
	private CustomTitleBar titleBar;
	private RelativeLayout webViewLayout;
	private int sdkVersion = android.os.Build.VERSION.SDK_INT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_webview);
		// This must run before initWebView, which decodes questionUrlStr.
		readQuestionUrl(this.getIntent());
		findViews();
		initWebView();
	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.question_webview);
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		webViewLayout = (RelativeLayout) findViewById(R.id.question_webview_layout);
	}

	private void readQuestionUrl(Intent data) {
		questionUrlStr = data.getStringExtra("questionUrlStr");
	}

	private void initWebView() {
		titleBar.setCenterText("问卷调查");
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG childViewId) {
				// The left button closes the activity; the right button has no action.
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == childViewId) {
					finish();
				} else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == childViewId) {
				}
			}
		});

		configureWebSettings();
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		/**
		 * 加载期间切换硬件加速层；处理SSL错误
		 */
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The hardware layer is used only while a page loads and is dropped once the page
				// finishes.
				view.setLayerType(View.LAYER_TYPE_NONE, null);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error cancels the load, so the page is not shown instead of
				// proceeding.
				handler.cancel();
			}
		});

		/**
		 * js 调用 Java 的接口
		 * */
		webView.addJavascriptInterface(createJsBridge(), "callJava");

		// The address stays empty if decoding throws, and an empty address is then loaded. For
		// example, "a%2Fb%3Fid%3D7" decodes to "a/b?id=7", and URLDecoder also turns '+' into a
		// space.
		String url_current = "";
		try {
			url_current = URLDecoder.decode(questionUrlStr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		webView.loadUrl(url_current);

		// The chrome client is attached after loadUrl. When progress reaches 100 it swaps the
		// cover layout for the page, and repeating that swap has no further effect.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					webViewLayout.setVisibility(View.GONE);
					if (webView != null) {
						webView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * The settings below depend on sdkVersion, the device API level captured when the activity
	 * object is created.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void configureWebSettings() {
		WebSettings settings = webView.getSettings();

		settings.setDefaultTextEncodingName("utf-8");
		settings.setGeolocationEnabled(true);
		// Plugins are turned off below API 19. Password saving and the app cache size are set only
		// below 18, and smooth transitions only below 17.
		if (sdkVersion < 19) {
			settings.setPluginState(WebSettings.PluginState.OFF);
		}
		if (sdkVersion < 18) {
			settings.setSavePassword(true);
		}
		settings.setSaveFormData(true);// save
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportMultipleWindows(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		if (sdkVersion < 18) {
			settings.setAppCacheMaxSize(Long.MAX_VALUE);
		}
		if (sdkVersion < 17) {
			settings.setEnableSmoothTransition(true);
		}
		// From API 17, media on the page waits for a user gesture before it plays.
		if(sdkVersion > 16) {
			settings.setMediaPlaybackRequiresUserGesture(true);
		}
		// From API 21, mixed HTTP content on HTTPS pages is handled in compatibility mode.
		if (sdkVersion >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		} else if (sdkVersion >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setDomStorageEnabled(true);

		/** 启动缓存 */
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDatabaseEnabled(true);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		// From API 16, scripts on file: URLs may not read other files or other origins, while file
		// access itself stays on through setAllowFileAccess.
		if (sdkVersion >= 16) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
	}

	@Override
	protected void dispatchMessage(int what, Object obj) {

	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity still exists.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private Object createJsBridge() {
		return new Object() {
			@JavascriptInterface
			public void htmlCallJava() {
				finish();
			}
		};
	}
}
