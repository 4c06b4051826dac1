// Stand-in for the Weex SDK class: one page instance; it keeps the global events fired to its JS.
package com.taobao.weex;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    /** Width in Weex units that page sizes are given against. */
    private static final int VIEW_PORT_WIDTH = 750;

    private final String mInstanceId = String.valueOf(sNextId.getAndIncrement());
    private final Context mContext;
    private final List<Pair<String, Map<String, Object>>> mFiredEvents = new CopyOnWriteArrayList<>();
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public static int getViewPortWidth() {
        return VIEW_PORT_WIDTH;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // This only records the event, while Weex sends it on to the page's JS through its bridge.
        mFiredEvents.add(Pair.create(eventName, params));
    }

    /** The global events fired so far, oldest first: name and params. */
    public List<Pair<String, Map<String, Object>>> getFiredEvents() {
        return mFiredEvents;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * Keeps the bundle URL and hands the listener a root view that names the page and its bundle: the JS engine that
     * would fill it is not rebuilt.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // options, jsonInitData and flag are ignored here, while Weex hands the first two to the
        // JS bundle.
        mBundleUrl = url;
        if (mRenderListener != null) {
            FrameLayout root = new FrameLayout(mContext);
            TextView label = new TextView(mContext);
            label.setText("Weex: " + pageName + "\n" + url);
            label.setGravity(Gravity.CENTER);
            root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mRenderListener.onViewCreated(this, root);
        }
    }

    /** Ends the page: the stand-in drops its render listener, as no JS engine runs behind it. */
    public void destroy() {
        mRenderListener = null;
    }

    /** The page's activity is destroyed: the page ends with it. */
    public void onActivityDestroy() {
        destroy();
    }

    /** The URL of the page last rendered, null before. */
    public String getBundleUrl() {
        return mBundleUrl;
    }
}
