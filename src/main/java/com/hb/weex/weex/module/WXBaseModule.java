/*
 * Base for the app's Weex modules, with one static registry shared by every subclass that maps a
 * Weex instance id to the module registered for it. A module enters the registry only when script
 * calls initModule. It leaves in onActivityDestroy, and only if it is still the entry for its
 * instance. The static helpers let native code find a module by id and read its init flag.
 */
package com.hb.weex.weex.module;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * 基类
 */
public class WXBaseModule extends WXModule {
    protected static HashMap<String, WXBaseModule> mModuleMap = new HashMap<String, WXBaseModule>();
    /**
     * The constructor already sets this to true, so isInit is true for any registered module.
     */
    protected boolean mIsInit = false;

    protected WXBaseModule() {
        Log.d("WXBaseModule", "构造函数");
        mIsInit = true;
    }

    /**
     * Returns null for a null id or for an id with no registered module.
     */
    protected static WXBaseModule getModule(String mWxInstanceId) {
        if (mModuleMap == null) {
            mModuleMap = new HashMap<String, WXBaseModule>();
        }
        WXBaseModule mModule = null;
        if (mWxInstanceId != null) {
            mModule = (WXBaseModule) mModuleMap.get(mWxInstanceId);
        }
        return mModule;
    }

    protected static boolean isInit(String mWxInstanceId) {
        boolean result = false;
        WXBaseModule baseModule = getModule(mWxInstanceId);
        if (null != baseModule) {
            result = baseModule.mIsInit;
        }
        return result;
    }

    /**
     * Keyed by the module's instance id, so a later module for the same instance replaces the
     * earlier one. mWXSDKInstance must already be set.
     */
    protected static void putModule(WXBaseModule mModule) {
        if (mModuleMap == null) {
            mModuleMap = new HashMap<String, WXBaseModule>();
        }
        if (mModule != null) {
            String mWxInstanceId = mModule.mWXSDKInstance
                    .getInstanceId();
            mModuleMap.put(mWxInstanceId, mModule);
        }
    }

    @JSMethod(uiThread = true)
    public void initModule() {
        mIsInit = true;
        putModule(this);
    }

    @Override
    public void onActivityDestroy() {
        // The identity check stops a module from removing a newer module registered under the same
        // id.
        if (mModuleMap != null && mWXSDKInstance != null
                && mModuleMap.get(mWXSDKInstance.getInstanceId()) == this) {
            mModuleMap.remove(mWXSDKInstance.getInstanceId());
        }
        super.onActivityDestroy();
    }
}
