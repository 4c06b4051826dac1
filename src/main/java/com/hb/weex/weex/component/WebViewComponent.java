/*
 * Weex component that hosts a WebView and fills it from one of two props: an HTML string, or a
 * URL. The URL path also exposes a script bridge named callJava, whose only method shows a toast.
 * getWebView creates the view once with JavaScript, zoom and no-cache settings, and destroy tears
 * the WebView down before the base component.
 */
package com.hb.weex.weex.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hb.weex.login2.ToastUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * webview
 */
public class WebViewComponent extends WXComponent {
    private WebView webView;


    public WebViewComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * 创建与JS交互的interface
     *
     * @return
     */
    private Object createJsInterface() {
        // Page script can call only the methods annotated @JavascriptInterface, so htmlCallJava is
        // the sole entry point into Java.
        return new Object() {
            @JavascriptInterface
            public void htmlCallJava() {
                //执行前端访问过来的函数
                ToastUtil.showToast(getContext(), "我被促发了！！！！！！！！！！！！！！");
            }
        };
    }

    /**
     * Settings are applied only when the view is first created. Scroll bars are switched off on
     * every call.
     */
    protected WebView getWebView(Context context) {
        if (webView == null) {
            webView = new WebView(context);

            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        return webView;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // The WebView is destroyed first, then the base component teardown runs.
            webView.destroy();
        }
        super.destroy();

    }

    @Override
    protected View initComponentHostView(Context context) {
        return getWebView(context);
    }

    @WXComponentProp(name = "htmlStr")
    public void setHtmlContext(String htmlStr) {
        Log.d("", htmlStr);
        // Both prop setters dereference webView directly, so they rely on initComponentHostView
        // having already run.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
    }

    @WXComponentProp(name = "questionUrl")
    public void setQuestionUrl(String url) {
        Log.d("", url);
        // The bridge is added before loadUrl so the page sees callJava on this load. Each call
        // adds a new interface object under the same name, replacing the previous one.
        webView.addJavascriptInterface(createJsInterface(), "callJava");
        webView.loadUrl(url);
    }

}
