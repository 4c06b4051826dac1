/*
 * Embeds a Weex page in a native view. The first openJSPage creates an instance and renders the
 * launch bundle. Each call then builds a {path, name, params} event and fires it as the global
 * openJSPage event; until the rendered view arrives in onViewCreated, the event is held back and
 * fired then. onDestroy drops the view and the instance, so the next openJSPage renders afresh.
 */
package com.hb.weex.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hb.weex.weex.module.WXRouterModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 嵌在原生页面中的 Weex 页面: 渲染应用的 JS bundle, 再以全局事件 "openJSPage" {path, name, params} 打开其中的页面
 */
public class WXWeexView extends FrameLayout implements IWXRenderListener {

	private WXSDKInstance mInstance;

	/** 页面视图创建前待发送的打开事件 */
	private Map<String, Object> mPendingEvent;

	/**
	 * False until the first rendered view arrives, and false again after onDestroy; it decides
	 * whether an event is fired now or held back.
	 */
	private boolean mViewReady;

	public WXWeexView(Context context) {
		super(context);
	}

	public WXWeexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 打开 JS 页面
	 *
	 * @param path     页面路径
	 * @param pageName 页面名称
	 * @param options  页面参数
	 */
	public void openJSPage(String path, String pageName, HashMap<String, Object> options) {
		// Only the first call renders; later calls reuse the instance, and their pageName is then
		// used only inside the event.
		if (mInstance == null) {
			mInstance = new WXSDKInstance(getContext());
			mInstance.registerRenderListener(this);
			String bundleUrl = WXRouterModule.getLaunchUrl();
			Map<String, Object> renderOptions = new HashMap<String, Object>();
			renderOptions.put("bundleUrl", bundleUrl);
			mInstance.renderByUrl(pageName, bundleUrl, renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
		}
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("path", path);
		event.put("name", pageName);
		event.put("params", options);
		// Only one event is held: opening page A and then page B before the view is ready leaves
		// just B, and A is never sent.
		if (!mViewReady) {
			mPendingEvent = event;
			return;
		}
		mInstance.fireGlobalEventCallback("openJSPage", event);
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// Any earlier child is removed, so the view holds only the Weex root.
		removeAllViews();
		addView(view);
		mViewReady = true;
		if (mPendingEvent != null && mInstance != null) {
			Map<String, Object> event = mPendingEvent;
			// Cleared before firing, so the same held event is never sent twice.
			mPendingEvent = null;
			mInstance.fireGlobalEventCallback("openJSPage", event);
		}
	}

	public String getCurrentWXSDKInstanceId() {
		return mInstance == null ? null : mInstance.getInstanceId();
	}

	/** 当前页面实例, JS 页面的模块绑定在它上面 */
	public WXSDKInstance getCurrentWXSDKInstance() {
		return mInstance;
	}

	/** 页面生命周期, 随宿主 Fragment 调用: 构建所用的 Weex 引擎替身没有页面生命周期, 无可转发 */
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/** 释放 Weex 页面 */
	public void onDestroy() {
		removeAllViews();
		// With the instance gone, the next openJSPage starts a new render from the launch bundle.
		mInstance = null;
		mViewReady = false;
		mPendingEvent = null;
	}
}
