/*
 * Sets up process-wide services once when the app starts. AppManager receives the context first.
 * Then the Weex engine gets its options, its native route tags, image and HTTP adapters, and
 * custom modules and components. Fresco, the plugin manager, logging, Umeng analytics, the
 * ActiveAndroid database and the image loader follow, and AppManager.onInit runs last. Static
 * accessors expose the single instance and a Handler, both assigned in the constructor so they
 * exist before onCreate.
 */
package com.hb.weex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alibaba.weex.commons.adapter.ImageAdapter;
import com.alibaba.weex.commons.util.AppConfig;
import com.alibaba.weex.extend.component.HBWeb;
import com.alibaba.weex.pluginmanager.pluginmanager.PluginConfig;
import com.alibaba.weex.pluginmanager.pluginmanager.PluginManager;
import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.logging.LogUtils;
import com.hb.homework.ui.homework.HomeworkCoreActivtiy;
import com.hb.homework.ui.homework.HomeworkLookAnswerCardActivity_03;
import com.hb.net.download.sqlite.model.DBDownLoad;
import com.hb.paper.sqlite.model.DBPopQuestion;
import com.hb.paper.ui.paper.LookAnswerCardActivity_V03;
import com.hb.paper.ui.paper.PaperCoreActivtiy;
import com.hb.prefakestudy.ui.monitor.AgreementActivity;
import com.hb.prefakestudy.ui.monitor.DatumPhotographActivity;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;
import com.hb.weex.sqlite.model.DBAccount;
import com.hb.weex.sqlite.model.DBMessage;
import com.hb.weex.sqlite.model.DBPlatform;
import com.hb.weex.ui.course.CourseDetailActivity;
import com.hb.weex.ui.course.SingleCourseDetailActivity;
import com.hb.weex.ui.demo.DemoActivity;
import com.hb.weex.ui.questionnaire.QuestionWebviewActivity;
import com.hb.weex.weex.adapter.HttpAdapter;
import com.hb.weex.weex.component.ProgressBarComponent;
import com.hb.weex.weex.component.WebViewComponent;
import com.hb.weex.weex.module.WXBusinessModule;
import com.hb.weex.weex.module.WXPhotoModule;
import com.hb.weex.weex.module.WXRouterModule;
import com.hb.weex.weex.module.WXShareSDKModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends MultiDexApplication {

    /**
     * The Application constructor runs on the main thread, so this Handler is bound to the main
     * looper.
     */
    protected static Handler mainHandler; // 主线程Handler

    protected static MyApplication instance; // 这个Application

    /**
     * A Runnable with an empty body; exitApplication posts one.
     */
    private static class NoOpRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Holds whatever setTopActivity was given last; it is null until that is called.
     */
    protected Activity topActivity;

    public MyApplication() {
        mainHandler = new Handler();
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installs multidex here, before onCreate runs, so classes in secondary dex files can be
        // loaded during initialization.
        super.attachBaseContext(base);
        // -1、获取multi-dex支持
        MultiDex.install(this);
    }

    public static void exitApplication() {
        // 释放AppManager
        AppManager.getInstance().onDestroy();
        // Posts an empty runnable to the main handler 500 ms after AppManager is torn down.
        mainHandler.postDelayed(new NoOpRunnable(), 500);
    }

    private void configureDebugServer(boolean debugServer, String host) {
        // Does nothing while the host is still the placeholder text. Otherwise it enables remote
        // debugging and builds a websocket proxy URL on port 8088.
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            WXEnvironment.sRemoteDebugMode = debugServer;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://" + host + ":8088/debugProxy/native";
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the Application itself, which is a context that lives as long as the process.
     */
    public static Context getContext() {
        return getInstance();
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务器地址等设置, 各模块的上下文
        AppManager.getInstance().setContext(this);

        // 配置Weex开发环境
        if ("dev".equals("release")) {
            //在线调试
            configureDebugServer(false, "192.168.29.253");
        }

        // 自定义参数
        WXSDKEngine.addCustomOptions("appName", getResources().getString(R.string.app_name));

        // 注册weex内部的Activity用于路由
        WXRouterModule.addNativePageTag("Demo", DemoActivity.class);
        // Each tag string is mapped to the Activity class that the router module opens for it.
        WXRouterModule.addNativePageTag("CourseDetailActivity", CourseDetailActivity.class);
        WXRouterModule.addNativePageTag("PaperCoreActivtiy", PaperCoreActivtiy.class);
        WXRouterModule.addNativePageTag("SingleCourseDetailActivity", SingleCourseDetailActivity.class);
        WXRouterModule.addNativePageTag("LookAnswerCardActivity_V03", LookAnswerCardActivity_V03.class);
        WXRouterModule.addNativePageTag("questionnaireView", QuestionWebviewActivity.class);
        WXRouterModule.addNativePageTag("HomeworkCoreActivtiy", HomeworkCoreActivtiy.class);
        WXRouterModule.addNativePageTag("HomeworkLookAnswerCardActivity_03", HomeworkLookAnswerCardActivity_03.class);
        WXRouterModule.addNativePageTag("AgreementActivity", AgreementActivity.class);
        WXRouterModule.addNativePageTag("DatumPhotographActivity", DatumPhotographActivity.class);


        // 全局初始化 WXSDKEngine
        WXSDKEngine.initialize(this, new InitConfig.Builder()
                .setImgAdapter(new ImageAdapter())
                .setHttpAdapter(new HttpAdapter())
                .build());

        // Registration comes after WXSDKEngine.initialize. A WXException is only printed, and any
        // registrations after the failing call in this block are skipped.
        try {
            // 自定义模块注册
            WXSDKEngine.registerModule("routerModule", WXRouterModule.class);
            WXSDKEngine.registerModule("businessModule", WXBusinessModule.class);
            WXSDKEngine.registerModule("photoModule", WXPhotoModule.class);
            WXSDKEngine.registerModule("shareSDKModule", WXShareSDKModule.class);

            // 自定义组件注册-HBWeb
            WXSDKEngine.registerComponent("hbweb", HBWeb.class);
            // 自定义组件注册-WebViewComponent
            WXSDKEngine.registerComponent("webCustom", WebViewComponent.class);
            // 自定义组件注册-ProgressBar
            WXSDKEngine.registerComponent("my-loading", ProgressBarComponent.class);

        } catch (WXException e) {
            // -2、开发期输出异常
            e.printStackTrace();
        }

        // -3、初始化 FaceBook Fresco
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);

        // -4、Weex Plugin Manager init
        AppConfig.init(this);
        // Registers the extra components and modules that PluginConfig lists, after AppConfig is
        // set up.
        PluginConfig.init(this);
        PluginManager.registerComponents(PluginConfig.getComponents());
        PluginManager.registerModules(PluginConfig.getModules());


        // In debug mode Umeng does not catch uncaught exceptions; otherwise it catches them.
        LogUtils.setDebug(AppManager.debugMode);
        MobclickAgent.setDebugMode(AppManager.debugMode);
        MobclickAgent.setCatchUncaughtExceptions(!AppManager.debugMode);

        Configuration.Builder dbConfiguration = new Configuration.Builder(this);
        // Only these six model classes are registered through this configuration.
        dbConfiguration.addModelClasses(DBAccount.class, DBPlatform.class, DBMessage.class, DBDownLoad.class, DBPopQuestion.class, DBStudyRecord.class);
        ActiveAndroid.initialize(dbConfiguration.create());

        ImageUtils.setDebug(AppManager.debugMode);
        // The image loader caches under the directory given by AppManager.
        ImageUtils.initImageLoader(getApplicationContext(), AppManager.getImageCacheDir());


        // Runs last, after every library above is ready.
        AppManager.getInstance().onInit();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, so on devices the database
        // dispose and the Umeng kill notice here do not run.
        super.onTerminate();
        ActiveAndroid.dispose();
        MobclickAgent.onKillProcess(getContext());
    }
}
