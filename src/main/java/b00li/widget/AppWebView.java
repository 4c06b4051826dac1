/*
 * A WebView preset for app content: JavaScript, DOM storage and database on, file-URL cross access
 * off, fixed scale without zoom, and long-clicks consumed. It also swallows touch events that
 * follow too closely on the previous one.
 */
package b00li.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("NewApi")
public class AppWebView extends WebView {
	public AppWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this._init();
	}

	public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this._init();
	}

	public AppWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._init();
	}

	public AppWebView(Context context) {
		super(context);
		this._init();
	}

	private void _init() {
		WebSettings ws = this.getSettings();
		ws.setJavaScriptEnabled(true);

		ws.setLightTouchEnabled(false);
		ws.setNeedInitialFocus(false);
		ws.setDatabaseEnabled(true);
		ws.setDomStorageEnabled(true);

		// Catching Error lets setup continue on platform levels where these setters do not exist.
		try {
			ws.setAllowFileAccessFromFileURLs(false);
		} catch (Error e) {
		}
		try {
			ws.setAllowUniversalAccessFromFileURLs(false);
		} catch (Error e) {
		}
		this.setInitialScale(100);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// Returning true consumes every long click, so the view's default long-press handling
		// never runs.
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	public void execWebScript(String script) {
		// Before API 19 the script is run through a javascript: URL; evaluateJavascript is used
		// from 19 on.
		if (Build.VERSION.SDK_INT < 19) {
			this.loadUrl("javascript: " + script);
		} else {
			this.evaluateJavascript(script, null);
		}
	}

	private long _preDownTime = 0;
	private long _preUpTime = 0;

	// 避免双击
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			long now = System.nanoTime();
			// A down within the double-tap timeout plus 100 ms of the previous accepted down is
			// swallowed. With a 300 ms timeout, a tap 350 ms later is dropped and one 450 ms later
			// passes. Swallowed events do not update the timestamp.
			if ((now - this._preDownTime) / 1000000 <= ViewConfiguration
					.getDoubleTapTimeout() + 100) {
				return true;
			}
			this._preDownTime = now;
		}
		if (action == MotionEvent.ACTION_UP) {
			long now = System.nanoTime();
			if ((now - this._preUpTime) / 1000000 <= ViewConfiguration
					.getDoubleTapTimeout() + 100) {
				return true;
			}
			this._preUpTime = now;
		}
		return super.onTouchEvent(event);
	}
}
