/*
 * Base activity that turns network results into calls to the subclass's dispatchMessage and keeps
 * login state across process recreation. Requests are paired with one of two lock/handler pairs:
 * lockLoadData with handler, and lockLoadData_Block with blockHandler. Each handler releases its
 * own progress lock, applies login-expiry handling for a 401 result code, then dispatches (what,
 * obj) to dispatchMessage. onCreate must run before any lock method because it creates the
 * LoadDataManager they delegate to. It also restores saved user, session and cookie data and
 * registers a login-state receiver that onDestroy removes. The fromWeex flag makes finish() hand
 * control back to the weex page.
 */
package com.hb.weex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.common.android.logging.LogUtils;
import com.hb.weex.AppManager;
import com.hb.weex.MyApplication;
import com.hb.weex.R;
import com.hb.weex.broadcast.BroadcastActions;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.http.SessionMap;
import com.hb.weex.net.http.HttpUtil;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.user.UserModel;
import com.hb.weex.weex.WXPageActivity;
import com.hb.weex.weex.module.WXBusinessModule;
import com.hb.weex.weex.module.WXRouterModule;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Created in onCreate, so every lock and unlock method below requires onCreate to have run
     * first.
     */
    private LoadDataManager progressManager;
    private boolean receiverRegistered = false;
    protected boolean fromWeex = false;// 表面此界面是从weex页面跳过来的。

    /**
     * Set in onCreate and cleared after super.onDestroy, so a network message that arrives late
     * finds null here and skips the toast branch.
     */
    protected Activity activity;// 当前界面所在的Activity对象。

    /**
     * 客户端请求数据共用一个Activity。 可以继承此Activity，然后重写dispatchMessage()这个方法，根据message的
     * what来进行事件分发。
     */
    protected Handler handler = new NetworkHandler() {

        public void handleMessage(Message msg) {
            // The counter is released before dispatch, so a subclass that starts a follow-up
            // request inside dispatchMessage re-locks a counter that has already been decremented.
            unLockLoadData(); // 释放加载进度条
            super.handleMessage(msg);
            handleResultMessage(msg);
        };
    };

    /**
     * 客户端请求数据共用一个Activity。 可以继承此Activity，然后重写dispatchMessage()这个方法，根据message的
     * what来进行事件分发。 注意此方法用于需要锁屏的请求。
     */
    protected Handler blockHandler = new NetworkHandler() {

        public void handleMessage(Message msg) {
            // Releases the anti-duplicate counter rather than the plain loading one, so it must be
            // paired with lockLoadData_Block.
            unLockLoadData_Block(); // 释放加载进度条
            super.handleMessage(msg);
            handleResultMessage(msg);
        };

    };

    /**
     * 处理handler返回的结果信息。
     */
    private void handleResultMessage(Message msg) {
        // A message with a null obj is dropped here and never reaches dispatchMessage.
        if (msg.obj != null) {
            if (msg.obj instanceof ResultObject) {
                ResultObject result = (ResultObject) msg.obj;
                int code = result.getHead().getCode();
                if (code == 401) { // 登录过期
                    // The event-bus notice is posted before the timeout handling below, for every
                    // 401 result, whether or not this activity is still alive.
                    EventBus.getDefault().post("2", ".LOGIN_STATE");
                    // 作相关处理。
                    AutoLogin.accoutTimeout();
                    if (activity != null && !activity.isFinishing()) {
                        // The launcher-login flag is set before the toast, so when several
                        // requests fail with 401 together only the first shows the toast and
                        // notifies weex, until that flag is cleared elsewhere.
                        if (!AppManager.getInstance().isLauncherLogin()) {
                            AppManager.getInstance().setLauncherLogin(true);
                            ToastUtil.showToast(activity, activity
                                    .getResources().getString(
                                            R.string.login_overdue_remind));
                            // 通知weex模块，登录信息省已过期
                            WXBusinessModule.loginOverdue();
                        }
                    }
                    // 设置返回消息。
                    result.getHead().setMessage(
                            getResources().getString(
                                    R.string.login_overdue_remind));
                    msg.obj = result;
                }
            }
            // msg.what becomes the request code, so it must be set to the value each subclass
            // switches on.
            dispatchMessage(msg.what, msg.obj);
        }
    }

    /**
     * 通过handler返回的结果进行事件分发。
     * 
     * @param requestCode
     *            请求码标识请求的具体操作。
     * @param result
     *            请求结果。
     */
    protected abstract void dispatchMessage(int requestCode, Object result);

    /**
     * Reads the "state" extra, defaulting to 1 when absent, and passes it to onLoginStateChanged.
     */
    private BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.ACTION)) {
                int state = intent.getIntExtra("state", 1);
                onLoginStateChanged(state);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The weex router is called only after super.finish. Any exception is printed and
        // swallowed, so finish itself never throws from this step.
        if (fromWeex) {
            try {
                WXRouterModule.backJSPage(
                        WXPageActivity.getCurrentWXSDKInstanceId(), this,
                        BaseFragmentActivity.class.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSoftInput(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method is not active, nothing happens and the field keeps its focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edittext.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            edittext.clearFocus();
        }
    }

    /**
     * 判断数据加载是否锁定。
     * 
     * @return
     */
    public boolean isLockLoadData() {
        // True while the plain loading counter is above zero.
        return progressManager.isLocked();
    }

    /**
     * 判断防重复锁定是否打开。
     * 
     * @return
     */
    public boolean isLockLoadData_Block() {
        return progressManager.isLockLoadData_Block();
    }

    public void lockLoadData() {
        lockLoadData(getString(R.string.data_loading));
    }

    public void lockLoadData(String message) {
        progressManager.lockLoadData(message);
    }

    public void lockLoadData_Block() {
        lockLoadData_Block(getString(R.string.data_loading));
    }

    /**
     * 打开请求防重复提交锁定。
     * 
     * @param msg
     *            防重复显示的提示信息。
     */
    public void lockLoadData_Block(String msg) {
        progressManager.lockLoadData_Block(msg);
    }

    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("BaseActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // The flag comes from the launching intent and defaults to false, so only starts that set
        // this extra trigger the weex return in finish.
        fromWeex = getIntent().getBooleanExtra(".PARAM_ISFROMWEEX",
                false);
        receiverRegistered = false;
        activity = this;
        progressManager = new LoadDataManager(activity);
        // Restoring here as well as in onRestoreInstanceState makes the session available to
        // subclass onCreate code, because onRestoreInstanceState only runs later, after onStart.
        restoreLoginState(savedInstanceState); // 恢复登录数据。
        // 注册登录状态改变广播监听器。
        IntentFilter intentfilter = new IntentFilter(BroadcastActions.ACTION);
        registerReceiver(loginStateReceiver, intentfilter);
        // Recorded so onDestroy unregisters only a receiver that was actually registered.
        // Unregistering an unknown receiver throws IllegalArgumentException.
        receiverRegistered = true;
    }

    protected void onDestroy() {
        // 注销广播监听器
        if (loginStateReceiver != null && receiverRegistered) {
            unregisterReceiver(loginStateReceiver);
            // Nulling the field makes a second pass through onDestroy skip unregistering.
            loginStateReceiver = null;
        }

        // 注销进度框处理Handler
        if (progressManager != null) {
            // Both dialogs are dismissed so no loading window stays attached to a destroyed
            // activity.
            progressManager.dismissProgress(false);
            progressManager.dismissProgress(true);
        }

        super.onDestroy();

        activity = null;

    }

    /**
     * 当登录状态改变时执行此方法。如果你要单独处理登录状态改变后的动作你可以实现这个方法。
     */
    protected void onLoginStateChanged(int state) {
    }

    @Override
    protected void onPause() {
        // Umeng analytics session end. It pairs with onResume below.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.logDebug("BaseActivity", "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        restoreLoginState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Marks this activity as the application's top activity each time it comes to the
        // foreground.
        MyApplication.getInstance().setTopActivity(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");
        // These four keys must match the ones read in restoreLoginState.
        outState.putBoolean("engine_loginstate", AppManager.getInstance()
                .isUserLogin());
        outState.putSerializable("engine_user", AppManager.getInstance()
                .getCurrentUser());
        outState.putSerializable("session", HttpUtil.getSessionIDData());
        outState.putSerializable("LoginCookieModel",
                LoginCookieHolder.getLoginCookieModel());

        super.onSaveInstanceState(outState);
    }

    /**
     * 恢复登录状态的数据。
     * 
     * @param savedInstanceState
     */
    private void restoreLoginState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean isUserLogin = savedInstanceState.getBoolean(
                    "engine_loginstate", false);
            UserModel currentUser = (UserModel) savedInstanceState
                    .getSerializable("engine_user");

            SessionMap sessionIDData = (SessionMap)savedInstanceState.getSerializable("session");
            savedInstanceState.getString("engine_studymap_pointname");

            LoginCookieModel loginCookieModel = (LoginCookieModel)savedInstanceState.getSerializable("LoginCookieModel");

            // State is applied only when a session was saved. The cookie model is applied only if
            // present, and the user and login flag are set together with the session.
            if (sessionIDData != null && !sessionIDData.equals("")) {
                if (loginCookieModel != null) {
                    LoginCookieHolder.setLoginCookieModel(loginCookieModel);
                }
                // 设置当前账号
                AppManager.getInstance().setCurrentUser(currentUser);
                // 重置session信息
                HttpUtil.setSessionIDData(sessionIDData);
                // 设置当前账号是否登录。
                AppManager.getInstance().setUserLogin(isUserLogin, 0);
            }
        }
    }

    /**
     * 释放加载进度条。
     */
    public void unLockLoadData() {
        // Decrements the plain counter; the dialog closes only when the counter reaches zero.
        progressManager.unLockLoadData();
    }

    /**
     * 释放防重复锁定。
     */
    public void unLockLoadData_Block() {
        progressManager.unLockLoadData_Block();
    }
}
