/*
 * Routes navigation between native screens and Weex pages. Native code registers tag-to-Activity
 * classes that openNativePage uses. openJSPage and backJSPage reach script by firing the global
 * events openJSPage, openRootJSPage or backPage on a Weex instance with a module in the base
 * registry. If no registered instance exists, openJSPage first launches WXPageActivity with the
 * launch bundle URL. A background thread then polls until a module registers, and only then fires
 * its event.
 */
package com.hb.weex.weex.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.weex.commons.util.AppConfig;
import com.hb.weex.weex.WXPageActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 路由
 */
public class WXRouterModule extends WXBaseModule {

    /**
     * Static tag-to-class table, filled only through addNativePageTag; a repeated tag replaces the
     * earlier class.
     */
    private static Map<String, Class<?>> mNativePageTagData = new HashMap<String, Class<?>>();

    /**
     * 添加Native Page和Tag
     *
     * @param tag
     * @param cls
     */
    public static void addNativePageTag(String tag, Class<?> cls) {
        mNativePageTagData.put(tag, cls);
    }

    /**
     * Throws if no module is registered for the id or its instance is null. The caller's params
     * are copied, so adding "from" never changes the caller's map, and a null from is sent as "".
     */
    public static void backJSPage(String mWxInstanceId, Context pageContext, String from, Map<String, Object> params) throws Exception {
        WXBaseModule mModule = getModule(mWxInstanceId);
        if (null == mModule) {
            throw new Exception("未初始化 WXRouterModule");
        }
        WXSDKInstance wxInstance = mModule.mWXSDKInstance;
        if (false == mModule.isInit(mWxInstanceId) || null == wxInstance) {
            throw new Exception("未初始化 WXRouterModule");
        }

        // TODO: 发送Global Event，参数可根据情况自定义
        Map<String, Object> localParams = new HashMap<String, Object>();
        if (params != null) {
            localParams.putAll(params);
        }
        //设置来源
        localParams.put("from", null == from ? "" : from);
        //设置全局事件
        mModule.mWXSDKInstance.fireGlobalEventCallback("backPage", localParams);
    }

    public static String getLaunchUrl() {
        String launcherUrl;
        if(AppConfig.isLaunchLocally()){
            launcherUrl = AppConfig.getLocalUrl();
        }else{
            launcherUrl = AppConfig.getLaunchUrl();
        }

        String url = "";
        if(TextUtils.isEmpty(launcherUrl)){
            return "";
        }else{
            Uri uri = Uri.parse(launcherUrl);
            String scheme = uri.getScheme();
            //build bundle url
            StringBuilder builder = new StringBuilder();
            if(!TextUtils.equals("file", scheme) &&
                    !TextUtils.equals("http", scheme) &&
                    !TextUtils.equals("https", scheme)){
                builder.append("http:");
            }
            builder.append(launcherUrl);
            url = builder.toString();
        }
        return url;
    }

    public static void openJSPage(Context pageContext, String path, String pageName, Map<String, Object> params) throws Exception {
        // 页面跳转的中间参数，可根据需要自定义
        if ((null == path && null == pageName) ||
                (null != path && path.equals("") && null != pageName && pageName.equals(""))) {
            throw new Exception("页面跳转路径不能为空");
        }
        // TODO: 参数名称可以和JS端一起定制
        final Map<String, Object> mEvent = new HashMap<String, Object>();

        if (null != path && !path.equals("")) {
            mEvent.put("path", path);
        }

        if (null != pageName && !pageName.equals("")) {
            mEvent.put("name", pageName);
        }

        if (null != params && params.size() > 0) {
            mEvent.put("params", params);
        }

        // Readiness depends on whichever module last called initModule for the instance of the
        // currently shown page.
        WXSDKInstance mWxInstance = WXPageActivity.getCurrentWXSDKInstance();
        boolean mIsInit = false;
        WXBaseModule module = null;
        if (mWxInstance != null) {
            String mWxInstanceId = mWxInstance.getInstanceId();
            module = getModule(mWxInstanceId);
            if (null != module) {
                mIsInit = module.isInit(mWxInstanceId);
            }
        }

        if (mIsInit == false) {
            // 未初始化js引擎，先让app启动引擎
            String bundleUrl = getLaunchUrl();
            Intent intent = new Intent(pageContext, WXPageActivity.class);
            // REORDER_TO_FRONT brings an existing WXPageActivity to the front instead of stacking
            // a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Uri uri = Uri.parse(bundleUrl);
            String scheme = uri.getScheme();
            StringBuilder builder = new StringBuilder();
            // A file bundle URL is marked with the isLocal extra.
            if (TextUtils.equals("file", scheme)) {
                intent.putExtra("isLocal", true);
            }
            intent.setData(uri);
            pageContext.startActivity(intent);
            // 轮询等待模块初始化完成后再发送事件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    while (i++ < 100) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        WXSDKInstance mWxInstance = WXPageActivity.getCurrentWXSDKInstance();
                        boolean mIsInit = false;
                        WXBaseModule module = null;
                        if (mWxInstance != null) {
                            String mWxInstanceId = mWxInstance.getInstanceId();
                            module = getModule(mWxInstanceId);
                            if (null != module) {
                                mIsInit = module.isInit(mWxInstanceId);
                            }
                        }
                        if (mIsInit == true) {
                            mWxInstance.fireGlobalEventCallback("openRootJSPage", mEvent);
                            break;
                        }
                    }
                }
            }).start();
        } else {
            Intent intent = new Intent(pageContext, WXPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            pageContext.startActivity(intent);
            // 通过GlobalEvent进行通讯
            module.mWXSDKInstance.fireGlobalEventCallback("openJSPage", mEvent);
        }
    }

    /**
     * Delegates to the base registration; script must call this before native code can route
     * events to this instance.
     */
    @Override
    @JSMethod(uiThread = true)
    public void initModule() {
        super.initModule();
    }

    /**
     * Native页面返回
     */
    @JSMethod(uiThread = true)
    public void actionNativeBack(String className) {
        // 没有GlobalEventCallback， 直接关闭Activity
        if (WXPageActivity.class.getName().equals(className)) {
            WXPageActivity.getCurrentWxPageActivity().finish();
        }
    }

    /**
     * 打开Native页面
     *
     * @param tag
     * @param params
     */
    @JSMethod(uiThread = true)
    public void openNativePage(String tag, Map<String, Object> params) {
        try {
            if (null == params) {
                Log.d("WXRouterModule", String.format("openNativePage>>tag:%s", tag));
            } else {
                Log.d("WXRouterModule", String.format("openNativePage>>tag:%s params:%s", tag, params.toString()));
            }
            Context context = mWXSDKInstance.getContext();
            Class<?> cls = mNativePageTagData.get(tag);
            if (cls != null) {
                Intent intent = new Intent(context, cls);
                if (null != params) {
                    Iterator<Map.Entry<String, Object>> itr = params.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, Object> entry = itr.next();
                        // Every value is cast to Serializable. A value that is not serializable
                        // throws, the catch below handles it, and the page is not opened.
                        intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                    }
                }
                // Every screen opened this way receives the .PARAM_ISFROMWEEX extra set to true.
                intent.putExtra(".PARAM_ISFROMWEEX", true);
                context.startActivity(intent);
            } else {
                // An unknown tag only logs an error.
                Log.e("WXRouterModule", "页面不存在，无法打开");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测试方法
     *
     * @param name
     */
    @JSMethod(uiThread = true)
    public void test(String name) {

    }
}
