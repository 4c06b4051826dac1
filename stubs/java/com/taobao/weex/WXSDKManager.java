// Stand-in for the Weex SDK class: keeps the callbacks meant for the JS side and hands out the DOM manager.
package com.taobao.weex;

import com.taobao.weex.dom.WXDomManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();

    private final WXDomManager mDomManager = new WXDomManager();
    private final List<Object[]> mCallbacks = new CopyOnWriteArrayList<>();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXDomManager getWXDomManager() {
        return mDomManager;
    }

    public void callback(String instanceId, String callbackId, Map<String, ?> data) {
        // This only records the callback, while Weex hands it on to the JS side through its
        // bridge.
        mCallbacks.add(new Object[]{instanceId, callbackId, data});
    }

    /** The callbacks made so far, oldest first: {instanceId, callbackId, data}. */
    public List<Object[]> getCallbacks() {
        return mCallbacks;
    }
}
