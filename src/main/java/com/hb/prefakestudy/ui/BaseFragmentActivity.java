/*
 * Base FragmentActivity with the same loading and login-restore behavior as the plain activity
 * base class. Two handlers unlock the matching progress lock, run the ErrorToastHandler handling
 * and pass results to handleResult. A ResultObject with code 401 instead becomes two logout events
 * on the EventBus. The login flag, user, session and cookie go into the saved-state Bundle and
 * come back into HttpUtil, LoginCookieHolder and PreFakeStudyManager on rebuild. It also offers
 * queries for both lock states and a helper that hides the soft keyboard. Every lock method uses
 * the ProgressDialogHelper made in onCreate and must not run before it.
 */
package com.hb.prefakestudy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

public abstract class BaseFragmentActivity extends FragmentActivity {
    private boolean created;
    protected Activity activity;
    /**
     * Released by its own handler before anything else, so the lock from lockLoadData_Block is
     * freed for every message sent here, null obj included.
     */
    protected Handler blockLoadDataHandler;
    protected Handler loadDataHandler;
    private ProgressDialogHelper loadDataHelper;

    public BaseFragmentActivity() {
        this.created = false;
        this.loadDataHandler = new ErrorToastHandler() {
            public void handleMessage(Message message) {
                // Unlock first, so even a message with a null obj, which dispatchMessage ignores,
                // still frees the lock.
                BaseFragmentActivity.this.unLockLoadData();
                super.handleMessage(message);
                BaseFragmentActivity.this.dispatchMessage(message);
            }
        };
        this.blockLoadDataHandler = new ErrorToastHandler() {
            public void handleMessage(Message message) {
                BaseFragmentActivity.this.unLockLoadData_Block();
                super.handleMessage(message);
                BaseFragmentActivity.this.dispatchMessage(message);
            }
        };
    }

    private void dispatchMessage(Message message) {
        if(message.obj != null) {
            // 401: session expired, broadcast logout
            if(message.obj instanceof ResultObject && ((ResultObject)message.obj).getHead().getCode() == 401) {
                EventBus.getDefault().post("2", ".LOGIN_STATE");
                EventBus.getDefault().post(Boolean.valueOf(true), ".LOGIN_OUTSTATE");
                return;
            }

            this.handleResult(message.what, message.obj);
        }

    }

    private void restoreLoginState(Bundle saveInstanceState) {
        if(saveInstanceState != null) {
            boolean loginFlag = saveInstanceState.getBoolean("engine_loginstate", false);
            PhotoModel user = (PhotoModel)saveInstanceState
                    .getSerializable("engine_user");
            SessionMap session = (SessionMap)saveInstanceState
                    .getSerializable("session");
            saveInstanceState.getString("engine_studymap_pointname");
            LoginCookieModel cookieData = (LoginCookieModel)saveInstanceState
                    .getSerializable("LoginCookieModel");
            // With no saved session the method stops here, so neither the cookie nor the login
            // flag is restored.
            if(session == null || session.equals("")) {
                return;
            }

            if(cookieData != null) {
                LoginCookieHolder.setLoginCookieModel(cookieData);
            }

            HttpUtil.setSessionIDData(session);
            // The flag is the saved value, or false when the key is absent, and is set only after
            // session and cookie are back in place.
            PreFakeStudyManager.getInstance().setUserLogin(loginFlag, 0);
        }

    }

    protected abstract void handleResult(int what, Object obj);

    public void hideSoftInput(EditText editText) {
        // input_method is the service name behind Context.INPUT_METHOD_SERVICE; flag 2 is
        // HIDE_NOT_ALWAYS, which leaves a keyboard the user opened explicitly on screen.
        InputMethodManager inputManager = (InputMethodManager)this.getSystemService("input_method");
        // When the input method is not active, the field also keeps its focus, because clearFocus
        // runs only inside this branch.
        if(inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
            editText.clearFocus();
        }

    }

    public boolean isLockLoadData() {
        // Both lock queries read the helper made in onCreate and throw a NullPointerException if
        // called before it exists.
        return this.loadDataHelper.isLocked();
    }

    public boolean isLockLoadData_Block() {
        return this.loadDataHelper.isLockLoadData_Block();
    }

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
        // Logs under the BaseActivity tag, so log output does not tell this class apart from the
        // plain activity base class.
        LogUtils.logDebug("BaseActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // created stays false while login state is restored and turns true only afterwards.
        this.created = false;
        this.activity = this;
        this.loadDataHelper = new ProgressDialogHelper(this);
        this.restoreLoginState(savedInstanceState);
        this.created = true;
    }

    protected void onDestroy() {
        if(this.loadDataHelper != null) {
            this.loadDataHelper.dismissProgress(false);
            // dismissProgress runs for both flag values before super.onDestroy; activity is then
            // cleared, so subclasses read null after destruction.
            this.loadDataHelper.dismissProgress(true);
        }

        super.onDestroy();
        this.activity = null;
    }

    protected void onPause() {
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
        // These keys must match the ones restoreLoginState reads back, or that value is lost on
        // rebuild.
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
