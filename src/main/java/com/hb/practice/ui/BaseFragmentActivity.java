/*
 * Support-library counterpart of BaseActivity with the same session save and restore and the same
 * reply routing, for screens that host fragments. onSaveInstanceState stores the login flag,
 * current user, HTTP session map and login cookie. restoreSessionState puts them back into
 * PracticeExamManager, HttpUtil2 and LoginCookieHolder, and it runs from both onCreate and
 * onRestoreInstanceState. loadHandler and blockLoadHandler release their lock, run the
 * NetworkErrorHandler step and pass each payload on, and a 401 ResultObject becomes login-state
 * events. On top of that the class offers queries for the two loading locks and a helper that
 * hides the soft keyboard.
 */
package com.hb.practice.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.common.android.logging.LogUtils;
import com.hb.practice.PracticeExamManager;
import com.hb.practice.R;
import com.hb.practice.net.http.HttpUtil2;
import com.hb.practice.net.http.SessionMap;
import com.hb.practice.net.interfaces.NetworkErrorHandler;
import com.hb.practice.net.model.ResultObject;
import com.hb.weex.net.model.user.UserModel;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragmentActivity extends FragmentActivity {
	private boolean initialized = false;

	protected Activity activity;

	private ProgressDialogHelper loadingHelper;
	
	/**
	 * A null bundle means a fresh start and nothing is restored. Globals are changed only when a
	 * session map was saved. The cookie is set only if present, while the user, session map and
	 * login flag come from the bundle, with 0 as the second argument of setUserLogin.
	 */
	private void restoreSessionState(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			return;
		boolean engineLoginState = savedInstanceState.getBoolean(
				"engine_loginstate", false);
		UserModel engineUser = (UserModel) savedInstanceState
				.getSerializable("engine_user");
		SessionMap engineSessionID = (SessionMap) savedInstanceState
				.getSerializable("session");
		String engineStatePoint = savedInstanceState
				.getString("engine_studymap_pointname");
		LoginCookieModel loginCookieModel = (LoginCookieModel) savedInstanceState
				.getSerializable("LoginCookieModel");

		if ((engineSessionID != null) && (!engineSessionID.equals(""))) {
			if (loginCookieModel != null) {
				LoginCookieHolder.setLoginCookieModel(loginCookieModel);
			}
			PracticeExamManager.getInstance().setCurrentUser(engineUser);
			HttpUtil2.setSessionIDData(engineSessionID);

			PracticeExamManager.getInstance().setUserLogin(engineLoginState, 0);
		}
	}
	
	protected abstract void handleResult(int what, Object result);

	/**
	 * Null payloads are dropped. A 401 ResultObject posts "2" on .LOGIN_STATE and true on
	 * .LOGIN_OUTSTATE in place of calling handleResult.
	 */
	private void handleResponse(Message msg) {
		if (msg.obj != null) {
			if ((msg.obj instanceof ResultObject)
					&& (((ResultObject) msg.obj).getHead().getCode() == 401)) {

				EventBus.getDefault().post("2", ".LOGIN_STATE");
				EventBus.getDefault().post(true,
						".LOGIN_OUTSTATE");
				
			} else {
				handleResult(msg.what, msg.obj);
				
			}
		}
	}

	/**
	 * The plain lock is released first, so it is cleared even if the error handling or
	 * handleResult throws.
	 */
	protected Handler loadHandler = new NetworkErrorHandler() {
		public void handleMessage(Message msg) {
			unLockLoadData();
			super.handleMessage(msg);

			handleResponse(msg);
		}
	};

	/**
	 * Same flow as loadHandler, but for the lock taken by lockLoadData_Block.
	 */
	protected Handler blockLoadHandler = new NetworkErrorHandler() {
		public void handleMessage(Message msg) {
			unLockLoadData_Block();
			super.handleMessage(msg);

			handleResponse(msg);
		}
	};
	
	
	/**
	 * Acts only while the input method is active. It hides the keyboard for the window that holds
	 * edit and then clears edit's focus. With HIDE_NOT_ALWAYS, a keyboard the user opened
	 * explicitly stays open. edit must be non-null.
	 */
	public void hideSoftInput(EditText edit){
		InputMethodManager softInput = (InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE));
		if(softInput.isActive()){
			softInput.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			edit.clearFocus();
		}
	}
	
	/**
	 * Both queries read the helper's state, so they need onCreate to have run.
	 */
	public boolean isLockLoadData() {
		return loadingHelper.isLocked();
	}

	public boolean isLockLoadData_Block() {
		return loadingHelper.isLockLoadData_Block();
	}

	public void lockLoadData() {
		lockLoadData(getString(R.string.data_loading));
	}

	public void lockLoadData(String msg) {
		loadingHelper.lockLoadData(msg);
	}

	public void lockLoadData_Block() {
		lockLoadData_Block(getString(R.string.data_loading));
	}

	public void lockLoadData_Block(String msg) {
		loadingHelper.lockLoadData_Block(msg);
	}

	/**
	 * The helper is created before the restore, so it already exists when handlers or subclasses
	 * first use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.logDebug("BaseActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		initialized = false;
		activity = this;
		loadingHelper = new ProgressDialogHelper(this);
		restoreSessionState(savedInstanceState);
		initialized = true;
	}

	/**
	 * dismissProgress runs with false and then true, covering both flag values, before
	 * super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		if (loadingHelper != null) {
			loadingHelper.dismissProgress(false);
			loadingHelper.dismissProgress(true);
		}
		super.onDestroy();
		activity = null;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Applies the same bundle that onCreate received a second time, which leaves the globals with
	 * the same values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.logDebug("BaseActivity", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
		restoreSessionState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Keys must stay in step with restoreSessionState. The serialized objects must remain
	 * Serializable to survive in the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");
		outState.putBoolean("engine_loginstate", PracticeExamManager
				.getInstance().isUserLogin());
		outState.putSerializable("engine_user", PracticeExamManager.getInstance()
				.getCurrentUser());
		outState.putSerializable("session", HttpUtil2.getSessionIDData());
		outState.putSerializable("LoginCookieModel",
				LoginCookieHolder.getLoginCookieModel());
		super.onSaveInstanceState(outState);
	}

	public void unLockLoadData() {
		loadingHelper.unLockLoadData();
	}

	public void unLockLoadData_Block() {
		loadingHelper.unLockLoadData_Block();
	}


}
