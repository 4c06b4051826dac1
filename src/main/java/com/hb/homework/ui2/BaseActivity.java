/*
 * Base activity that wires network results to screen code and keeps login state when the activity
 * is recreated. Each of the two handlers, handler and blockingHandler, ends its own kind of
 * loading lock. It then sends the message through a shared filter, which turns a 401 result into
 * login events and passes any other non-null payload to the subclass's handleResult.
 * onSaveInstanceState writes the login flag, current user, session data and login cookie into the
 * bundle, and restoreSessionState reads them back in both onCreate and onRestoreInstanceState. The
 * loading helper is built in onCreate, so lock and unlock calls need onCreate to have run first.
 */
package com.hb.homework.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.common.android.logging.LogUtils;
import com.hb.homework.HomeworkManager;
import com.hb.homework.R;
import com.hb.homework.net.http.SessionMap;
import com.hb.homework.net.http.HttpUtil;
import com.hb.homework.net.interfaces.NetworkResultHandler;
import com.hb.homework.net.model.ResultObject;
import com.hb.weex.net.model.user.UserModel;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseActivity extends Activity {

	protected Activity activity;
	private ProgressDialogHelper loadingHelper;

	private boolean initialized = false;

	/**
	 * Used for requests shown with the non-blocking lock. It unlocks before the base handler and
	 * the result filter run, so the lock is released even if the subclass's handleResult throws.
	 */
	protected Handler handler = new NetworkResultHandler() {

		@Override
		public void handleMessage(Message msg) {

			unLockLoadData();

			super.handleMessage(msg);

			handleResultMessage(msg);
		}

	};

	/**
	 * Counterpart of handler for requests started under the blocking lock; it runs the same steps
	 * in the same order.
	 */
	protected Handler blockingHandler = new NetworkResultHandler() {

		@Override
		public void handleMessage(Message msg) {

			unLockLoadData_Block();

			super.handleMessage(msg);

			handleResultMessage(msg);
		}

	};

	/**
	 * Runs twice when the activity is recreated, once from onCreate and once from
	 * onRestoreInstanceState, and both runs apply the same bundle with the same outcome. A null
	 * bundle means a fresh start and changes nothing.
	 */
	private void restoreSessionState(Bundle savedInstanceState) {

		if (null == savedInstanceState) {
			return;
		}
		boolean loginState = savedInstanceState.getBoolean(
				"engine_loginstate", false);
		UserModel userModel = (UserModel) savedInstanceState.getSerializable(
				"engine_user");
		SessionMap sessionIdData = (SessionMap) savedInstanceState
				.getSerializable("session");
		savedInstanceState.getString("engine_studymap_pointname");
		LoginCookieModel cookie = (LoginCookieModel) savedInstanceState
				.getSerializable("LoginCookieModel");

		// When no session data was saved, nothing is restored: not the cookie, the user or the
		// login flag.
		if (sessionIdData == null || sessionIdData.equals(""))
			return;

		if (cookie != null)
			LoginCookieHolder.setLoginCookieModel(cookie);

		// The user is set even when none was saved, unlike the cookie, which is only replaced when
		// one exists. The login flag is applied last, after the session data is in place.
		HomeworkManager.getInstance().setCurrentUser(userModel);
		HttpUtil.setSessionIDData(sessionIdData);
		HomeworkManager.getInstance().setUserLogin(loginState, 0);
	}

	/**
	 * A message with a null obj is dropped here and never reaches handleResult. A 401 ResultObject
	 * also stops here once its events are posted.
	 */
	private void handleResultMessage(Message msg) {

		if (msg.obj != null) {
			// 401错误统一处理
			if (msg.obj instanceof ResultObject) {
				if (((ResultObject) msg.obj).getHead().getCode() == 401) { // 如果是401,则发送登录状态事件
					EventBus.getDefault().post("2", ".LOGIN_STATE");
					EventBus.getDefault().post(true, ".LOGIN_OUTSTATE");
					return;
				}
			}

			handleResult(msg.what, msg.obj);
		}
	}

	/**
	 * Receives msg.what and a non-null msg.obj for every result that is not a 401 ResultObject.
	 */
	protected abstract void handleResult(int what, Object obj);

	/**
	 * Shows the lock with the default R.string.data_loading text.
	 */
	public void lockLoadData() {

		lockLoadData(getString(R.string.data_loading));
	}

	public void lockLoadData(String info) {

		loadingHelper.lockLoadData(info);
	}

	public void lockLoadData_Block() {

		lockLoadData_Block(getString(R.string.data_loading));
	}

	public void lockLoadData_Block(String info) {

		loadingHelper.lockLoadData_Block(info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.logDebug("BaseActivity", "onCreate()");

		super.onCreate(savedInstanceState);

		initialized = false;

		activity = this;

		// Must be created before restoreSessionState and before any subclass code runs, because
		// every lock and unlock method dereferences it without a null check.
		loadingHelper = new ProgressDialogHelper(this);

		// 恢复保存的登录状态
		restoreSessionState(savedInstanceState);

		initialized = true;
	}

	@Override
	protected void onDestroy() {

		// Calls dismissProgress with false and then true while the window still exists, before
		// super.onDestroy.
		if (loadingHelper != null) {

			loadingHelper.dismissProgress(false);

			loadingHelper.dismissProgress(true);
		}

		super.onDestroy();

		// Cleared after super.onDestroy, so subclass code that reads this field sees null once the
		// activity is gone.
		activity = null;
	}

	@Override
	protected void onPause() {
		// Reports the pause to the Umeng analytics agent, paired with the resume report in
		// onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		LogUtils.logDebug("BaseActivity", "onRestoreInstanceState()");

		super.onRestoreInstanceState(savedInstanceState);

		// 恢复保存的登录状态
		restoreSessionState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");

		// These four keys must match the ones restoreSessionState reads. The values come from the
		// shared HomeworkManager, HttpUtil and LoginCookieHolder state, not from this activity.
		outState.putBoolean("engine_loginstate", HomeworkManager.getInstance()
				.isUserLogin());
		outState.putSerializable("engine_user", HomeworkManager.getInstance()
				.getCurrentUser());
		outState.putSerializable("session", HttpUtil.getSessionIDData());
		outState.putSerializable("LoginCookieModel", LoginCookieHolder
				.getLoginCookieModel());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called by handler for every result it receives.
	 */
	public void unLockLoadData() {

		loadingHelper.unLockLoadData();
	}

	public void unLockLoadData_Block() {

		loadingHelper.unLockLoadData_Block();
	}
}
