/*
 * FragmentActivity counterpart of the plain base activity. It has the same network result flow,
 * plus soft-keyboard hiding and queries for whether a loading lock is held. Each of handler and
 * blockingHandler first ends its own lock, then runs the base handler and the shared filter. The
 * filter posts login events for a 401 ResultObject and hands any other non-null payload to
 * handleResult. onSaveInstanceState writes the login flag, user, session data and cookie to the
 * bundle, and they are read back in onCreate and again in onRestoreInstanceState. The progress
 * helper is created in onCreate, so lock calls and lock queries need onCreate to have run first.
 */
package com.hb.homework.ui2;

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
import com.hb.homework.HomeworkManager;
import com.hb.homework.R;
import com.hb.homework.net.http.SessionMap;
import com.hb.homework.net.http.HttpUtil;
import com.hb.homework.net.interfaces.NetworkResultHandler;
import com.hb.homework.net.model.ResultObject;
import com.hb.weex.net.model.user.UserModel;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Activity activity;
	private ProgressDialogHelper loadingHelper;

	private boolean initialized = false;

	/**
	 * Unlocking comes first, so the non-blocking lock is released before handleResult runs, even
	 * if it throws.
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
	 * Same sequence as handler, for requests started under the blocking lock.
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
	 * A null bundle is a fresh start. Otherwise the same bundle may be applied twice, from
	 * onCreate and from onRestoreInstanceState, with the same outcome.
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

		// Missing session data aborts the whole restore and leaves the cookie, user and login flag
		// as they are in memory.
		if (sessionIdData == null || sessionIdData.equals(""))
			return;

		if (cookie != null)
			LoginCookieHolder.setLoginCookieModel(cookie);

		// Unlike the cookie, the user is set even if none was saved. The login flag is applied
		// last, after the session data is in place.
		HomeworkManager.getInstance().setCurrentUser(userModel);
		HttpUtil.setSessionIDData(sessionIdData);
		HomeworkManager.getInstance().setUserLogin(loginState, 0);
	}

	/**
	 * Null payloads are dropped. A 401 ResultObject posts "2" under ".LOGIN_STATE" and true under
	 * ".LOGIN_OUTSTATE", then returns without reaching handleResult.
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

	protected abstract void handleResult(int what, Object obj);

	/**
	 * Hides the keyboard only when the input method is active; focus is also cleared only in that
	 * case. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
	 */
	public void hideSoftInput(EditText et) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			et.clearFocus();
		}
	}

	/**
	 * Returns the helper's lock state. Like the lock methods, it needs the helper that onCreate
	 * builds.
	 */
	public boolean isLockLoadData() {

		return loadingHelper.isLockLoadData();
	}

	public boolean isLockLoadData_Block() {

		return loadingHelper.isLockLoadData_Block();
	}

	/**
	 * Uses R.string.data_loading as the default lock text.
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

		// Created before restoreSessionState and before any subclass code runs, because every
		// lock, unlock and query method dereferences it unchecked.
		loadingHelper = new ProgressDialogHelper(this);

		// 恢复保存的登录状态
		restoreSessionState(savedInstanceState);

		initialized = true;
	}

	@Override
	protected void onDestroy() {

		// Dismisses progress for both flag values, false and then true, while the window still
		// exists, before super.onDestroy.
		if (loadingHelper != null) {

			loadingHelper.dismissProgress(false);

			loadingHelper.dismissProgress(true);
		}

		super.onDestroy();

		activity = null;
	}

	@Override
	protected void onPause() {

		// Paired with onResume to report the pause to the Umeng analytics agent.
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

		// Keys here must match the ones read in restoreSessionState. The values come from the
		// shared HomeworkManager, HttpUtil and LoginCookieHolder state.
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
