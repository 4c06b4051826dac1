/*
 * Base for the app's screens that keeps the login session across activity recreation and routes
 * network replies to subclasses. onSaveInstanceState writes the login flag, current user, HTTP
 * session map and login cookie into the bundle. restoreSessionState reads them back in onCreate
 * and again in onRestoreInstanceState, and pushes them into PracticeExamManager, HttpUtil2 and
 * LoginCookieHolder. Requests post their results to loadHandler or blockLoadHandler, which release
 * the matching loading lock, let NetworkErrorHandler do its part, and then pass the payload on. A
 * 401 reply becomes login-state events on the EventBus; anything else reaches the subclass's
 * handleResult.
 */
package com.hb.practice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

public abstract class BaseActivity extends Activity {
	private boolean initialized = false;

	protected Activity activity;

	private ProgressDialogHelper loadingHelper;

	/**
	 * Does nothing on a fresh start with no bundle. The stored values are applied only when a
	 * session map was saved; otherwise the current global state is left as it is. Within that
	 * branch the cookie is replaced only if one was saved, while the user, session map and login
	 * flag are set from the bundle, with 0 as setUserLogin's second argument.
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
	
	/**
	 * Receives the message's what code and payload for every reply whose payload is non-null and
	 * is not a 401 ResultObject.
	 */
	protected abstract void handleResult(int what, Object result);

	/**
	 * Messages with a null obj are dropped. A ResultObject whose head code is 401 does not reach
	 * handleResult; instead "2" is posted on .LOGIN_STATE and true on .LOGIN_OUTSTATE.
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
	 * Pairs with lockLoadData. The plain loading lock is released before anything else, so it is
	 * cleared even if later handling throws.
	 */
	protected Handler loadHandler = new NetworkErrorHandler() {
		public void handleMessage(Message msg) {
			unLockLoadData();
			super.handleMessage(msg);

			handleResponse(msg);
		}
	};

	/**
	 * Pairs with lockLoadData_Block and releases that lock instead of the plain one.
	 */
	protected Handler blockLoadHandler = new NetworkErrorHandler() {
		public void handleMessage(Message msg) {
			unLockLoadData_Block();
			super.handleMessage(msg);

			handleResponse(msg);
		}
	};

	/**
	 * Shows the loading indicator with the default data_loading text. The helper is created in
	 * onCreate, so none of the lock methods may run before it.
	 */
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
	 * dismissProgress is called with false and then true, covering both values of its flag, before
	 * the activity is torn down.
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
	 * Runs the same restore again with the bundle onCreate already received, so the globals end up
	 * with the same values.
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
	 * These keys must match the ones read in restoreSessionState. The user, session map and cookie
	 * go in as Serializable, so their classes must stay serializable.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");
		outState.putBoolean("engine_loginstate", PracticeExamManager
				.getInstance().isUserLogin());
		outState.putSerializable("engine_user", PracticeExamManager
				.getInstance().getCurrentUser());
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
