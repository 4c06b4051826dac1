/*
 * Base class for activities that load data in the background. A message sent to either handler
 * releases the matching progress lock, runs the shared ErrorToastHandler handling, then goes to
 * handleResult. If instead it carries a ResultObject with code 401, two logout events are posted
 * on the EventBus. The lock methods use a ProgressDialogHelper built in onCreate, so none of them
 * may run before onCreate. The login flag, current user, session data and login cookie are written
 * to the saved-state Bundle and read back into HttpUtil, LoginCookieHolder and PreFakeStudyManager
 * when the activity is rebuilt.
 */
package com.hb.prefakestudy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.common.android.logging.LogUtils;
import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.R;
import com.hb.prefakestudy.net.http.HttpUtil;
import com.hb.prefakestudy.net.http.SessionMap;
import com.hb.prefakestudy.net.interfaces.ErrorToastHandler;
import com.hb.prefakestudy.net.model.ResultObject;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoModel;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseActivity extends Activity {
    private boolean created;
    protected Activity activity;
    /**
     * Works like loadDataHandler, but releases the lock taken by lockLoadData_Block instead of the
     * one taken by lockLoadData.
     */
    protected Handler blockLoadDataHandler;
    protected Handler loadDataHandler;
    private ProgressDialogHelper loadDataHelper;

    public BaseActivity() {
        this.created = false;
        this.loadDataHandler = new ErrorToastHandler() {
            public void handleMessage(Message message) {
                // Unlock comes first, so the lock is freed for every message, even one with a null
                // obj that dispatchMessage ignores, and even if the base handling or handleResult
                // throws.
                BaseActivity.this.unLockLoadData();
                super.handleMessage(message);
                BaseActivity.this.dispatchMessage(message);
            }
        };
        this.blockLoadDataHandler = new ErrorToastHandler() {
            public void handleMessage(Message message) {
                BaseActivity.this.unLockLoadData_Block();
                super.handleMessage(message);
                BaseActivity.this.dispatchMessage(message);
            }
        };
    }

    private void dispatchMessage(Message message) {
        // A null obj ends here, so a message carrying only a what code never reaches handleResult.
        if(message.obj != null) {
            // 401: session expired, broadcast logout
            if(message.obj instanceof ResultObject && ((ResultObject)message.obj).getHead().getCode() == 401) {
                // On 401 the login-state and logout events are posted and handleResult is skipped,
                // so subclasses never see that response.
                EventBus.getDefault().post("2", ".LOGIN_STATE");
                EventBus.getDefault().post(Boolean.valueOf(true), ".LOGIN_OUTSTATE");
                return;
            }

            this.handleResult(message.what, message.obj);
        }

    }

    private void restoreLoginState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            boolean loginFlag = savedInstanceState.getBoolean("engine_loginstate", false);
            PhotoModel localUser = (PhotoModel) savedInstanceState
                    .getSerializable("engine_user");
            SessionMap session = (SessionMap) savedInstanceState
                    .getSerializable("session");
            savedInstanceState.getString("engine_studymap_pointname");
            LoginCookieModel cookieData = (LoginCookieModel) savedInstanceState
                    .getSerializable("LoginCookieModel");
            // With no saved session nothing is restored, not even the cookie, and the login flag
            // read above is dropped.
            if(session == null || session.equals("")) {
                return;
            }

            if(cookieData != null) {
                LoginCookieHolder.setLoginCookieModel(cookieData);
            }

            HttpUtil.setSessionIDData(session);
            // Runs only after the session is back in HttpUtil; the flag is the value
            // onSaveInstanceState stored, or false when the key is missing.
            PreFakeStudyManager.getInstance().setUserLogin(loginFlag, 0);
        }

    }

    protected abstract void handleResult(int what, Object obj);

    public void lockLoadData() {
        this.lockLoadData(this.getString(R.string.data_loading));
    }

    public void lockLoadData(String msg) {
        this.loadDataHelper.lockLoadData(msg);
    }

    public void lockLoadData_Block() {
        this.lockLoadData_Block(this.getString(R.string.data_loading));
    }

    public void lockLoadData_Block(String msg) {
        this.loadDataHelper.lockLoadData_Block(msg);
    }

    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("BaseActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // restoreLoginState runs here and again from onRestoreInstanceState with the same Bundle,
        // so a rebuilt activity restores the same values twice; created turns true only after the
        // first pass.
        this.created = false;
        this.activity = this;
        this.loadDataHelper = new ProgressDialogHelper(this);
        this.restoreLoginState(savedInstanceState);
        this.created = true;
    }

    protected void onDestroy() {
        if(this.loadDataHelper != null) {
            // dismissProgress runs for both flag values before super.onDestroy; the null check
            // covers a destroy where onCreate never set the helper.
            this.loadDataHelper.dismissProgress(false);
            this.loadDataHelper.dismissProgress(true);
        }

        super.onDestroy();
        this.activity = null;
    }

    protected void onPause() {
        // Reports the pause and resume of this page to the Umeng analytics agent, so every
        // subclass inherits this pairing without calling it itself.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.logDebug("BaseActivity", "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        this.restoreLoginState(savedInstanceState);
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");
        // These four keys must match the ones restoreLoginState reads; renaming one on only one
        // side silently drops that value on restore.
        outState.putBoolean("engine_loginstate", PreFakeStudyManager.getInstance().isUserLogin());
        outState.putSerializable("engine_user", PreFakeStudyManager.getInstance().getCurrentUser());
        outState.putSerializable("session", HttpUtil.getSessionIDData());
        outState.putSerializable("LoginCookieModel", LoginCookieHolder.getLoginCookieModel());
        super.onSaveInstanceState(outState);
    }

    public void unLockLoadData() {
        this.loadDataHelper.unLockLoadData();
    }

    public void unLockLoadData_Block() {
        this.loadDataHelper.unLockLoadData_Block();
    }
}
