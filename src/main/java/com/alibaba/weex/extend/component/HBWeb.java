/*
 * Weex component that hosts an Android WebView. The host view is built with JavaScript and DOM
 * storage turned on, and every "src" value the page sets is loaded into that view.
 */
package com.alibaba.weex.extend.component;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * weex 组件 &lt;hbweb src="..."&gt;: 在页面中显示网页
 */
public class HBWeb extends WXComponent {

	private WebView webView;

	public HBWeb(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
		super(instance, dom, parent);
	}

	@Override
	protected View initComponentHostView(Context context) {
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		return webView;
	}

	/**
	 * This casts the host view instead of using the field. Both refer to the WebView built in
	 * initComponentHostView, so the host view must exist before a src is set.
	 */
	@WXComponentProp(name = "src")
	public void setUrl(String url) {
		((WebView) getHostView()).loadUrl(url);
	}

	@Override
	public void destroy() {
		// The WebView is destroyed before the parent's teardown. The null check covers a component
		// that is destroyed before its host view was created.
		if (webView != null) {
			webView.destroy();
		}
		super.destroy();
	}
}
