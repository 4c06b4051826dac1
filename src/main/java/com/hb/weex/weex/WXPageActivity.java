/*
 * Hosts one Weex page per activity. onCreate takes the bundle address from the intent data, or the
 * launch address when there is none, and refresh renders it asynchronously into a FrameLayout; the
 * rendered view arrives through onViewCreated. Static fields point at the page last created or
 * resumed, so other code can reach the active activity and render instance, and onDestroy clears
 * them only while they still point here. Activity results go on to WXPhotoModule with this page's
 * instance id.
 */
package com.hb.weex.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.hb.weex.weex.module.WXPhotoModule;
import com.hb.weex.weex.module.WXRouterModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 页面容器: 渲染 intent 中的 bundle 地址, 没有时渲染 AppConfig 的启动地址
 */
public class WXPageActivity extends Activity implements IWXRenderListener {

	/**
	 * Shared by all pages and set by onCreate, refresh and onResume, so after going back the
	 * resumed page becomes current again.
	 */
	private static Activity currentWxPageActivity;
	private static WXSDKInstance currentWXSDKInstance;

	private FrameLayout mContainer;
	private Uri mUri;
	private WXSDKInstance mWXSDKInstance;

	public static Activity getCurrentWxPageActivity() {
		return currentWxPageActivity;
	}

	public static WXSDKInstance getCurrentWXSDKInstance() {
		return currentWXSDKInstance;
	}

	public static String getCurrentWXSDKInstanceId() {
		return currentWXSDKInstance == null ? null : currentWXSDKInstance.getInstanceId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentWxPageActivity = this;
		mContainer = new FrameLayout(this);
		setContentView(mContainer);
		mUri = getIntent().getData();
		if (mUri == null) {
			// No intent data means the app's launch address is rendered instead.
			mUri = Uri.parse(WXRouterModule.getLaunchUrl());
		}
		refresh();
	}

	/** 重新渲染当前页面 */
	public void refresh() {
		// The old views and the old instance are dropped before the new render, so a second
		// refresh never shows two pages at once.
		mContainer.removeAllViews();
		if (mWXSDKInstance != null) {
			mWXSDKInstance.destroy();
		}
		mWXSDKInstance = new WXSDKInstance(this);
		currentWXSDKInstance = mWXSDKInstance;
		currentWXSDKInstance.registerRenderListener(this);
		Map<String, Object> options = new HashMap<>();
		options.put("bundleUrl", mUri.toString());
		currentWXSDKInstance.renderByUrl("WXPageActivity", mUri.toString(), options, null, WXRenderStrategy.APPEND_ASYNC);
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// Added when the render produces its root view; with APPEND_ASYNC this can happen after
		// refresh has returned.
		mContainer.addView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a null id when no instance exists, for example after onDestroy.
		WXPhotoModule.onActivityResult(mWXSDKInstance == null ? null : mWXSDKInstance.getInstanceId(), this, requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-points the statics at this page, because another page may have taken them while this
		// one was in the background.
		currentWxPageActivity = this;
		currentWXSDKInstance = mWXSDKInstance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another page may have become current since then, so each static is cleared only when it
		// still refers to this page.
		if (currentWxPageActivity == this) {
			currentWxPageActivity = null;
		}
		if (mWXSDKInstance != null) {
			if (currentWXSDKInstance == mWXSDKInstance) {
				currentWXSDKInstance = null;
			}
			// The instance's own teardown runs before the reference is dropped.
			mWXSDKInstance.onActivityDestroy();
			mWXSDKInstance = null;
		}
	}
}
