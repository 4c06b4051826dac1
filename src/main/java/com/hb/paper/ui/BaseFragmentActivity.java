/*
 * Base for support-library activities that receive background results through two main-thread
 * handlers, show a loading dialog through LoadingHelper, and carry login state across recreation.
 * A task posts a Message to loadHandler or blockLoadHandler. The handler releases the matching
 * lock, lets NetworkErrorHandler process the message, then calls dispatchMessage. That method
 * turns a 401 result into login events and hands any other non-null result to onMessageResult.
 * onSaveInstanceState stores the user, login flag, HTTP session map and login cookie under fixed
 * keys, and restoreSession reads the same keys back into ExamManager, HttpUtil and
 * LoginCookieHolder. The lock queries and commands all go through progressHelper, which exists
 * only from onCreate onward.
 */
package com.hb.paper.ui;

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
import com.hb.paper.ExamManager;
import com.hb.paper.R;
import com.hb.paper.net.http.HttpUtil;
import com.hb.paper.net.http.SessionMap;
import com.hb.paper.net.interfaces.NetworkErrorHandler;
import com.hb.paper.net.model.ResultObject;
import com.hb.weex.net.model.user.UserModel;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Activity activity;
	private LoadingHelper progressHelper;
	private boolean created = false;

	/**
	 * Serves work started with lockLoadData. Unlocking comes first, so the dialog closes even for
	 * 401 results or results with a null obj.
	 */
	protected Handler loadHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			unLockLoadData();
			super.handleMessage(msg);
			BaseFragmentActivity.this.dispatchMessage(msg);
		}
	};
	/**
	 * Counterpart for lockLoadData_Block, which releases the blocking variant instead.
	 */
	protected Handler blockLoadHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			unLockLoadData_Block();
			super.handleMessage(msg);
			BaseFragmentActivity.this.dispatchMessage(msg);
		}
	};

	/**
	 * 恢复session数据
	 */
	private void restoreSession(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			boolean loginState = savedInstanceState.getBoolean("engine_loginstate", false);
			UserModel engineUser = (UserModel) savedInstanceState.getSerializable("engine_user");
			SessionMap sessionMap = (SessionMap) savedInstanceState.getSerializable("session");
			savedInstanceState.getString("engine_studymap_pointname");
			LoginCookieModel loginCookieModel = (LoginCookieModel) savedInstanceState
					.getSerializable("LoginCookieModel");
			// Without a saved session map, nothing is restored and the user, cookie and login flag
			// are left untouched.
			if (sessionMap != null && !sessionMap.equals("")) {
				if (loginCookieModel != null) {
					LoginCookieHolder.setLoginCookieModel(loginCookieModel);
				}
				// The user is set before the session data and login flag, in the same order as in
				// BaseActivity.
				ExamManager.getInstance().setCurrentUser(engineUser);
				HttpUtil.setSessionIDData(sessionMap);
				ExamManager.getInstance().setUserLogin(loginState, 0);
			}
		}

	}

	/**
	 * 消息分发
	 * 
	 * @param msg
	 *            handler发来的用于主线程接收处理的结果消息
	 */
	private void dispatchMessage(Message msg) {
		// Messages whose obj is null are dropped without reaching the subclass.
		if (msg.obj != null) {
			if (msg.obj instanceof ResultObject) {
				// A 401 head code posts two login-state events on EventBus and returns early, so
				// onMessageResult never sees unauthorized results.
				if (((ResultObject) msg.obj).getHead().getCode() == 401) {
					EventBus.getDefault().post("2", ".LOGIN_STATE");
					EventBus.getDefault().post(true, ".LOGIN_OUTSTATE");
					return;
				}

			}
			onMessageResult(msg.what, msg.obj);
		}
	}

	/**
	 * 处理H线程发出的主线程消息，解析message.obj得到线程获得结果
	 * 
	 * @param resultFlag
	 *            根据结果所代表的状态，用于区分结果
	 * 
	 * @param obj
	 *            H线程获得的结果
	 */
	protected abstract void onMessageResult(int resultFlag, Object obj);

	/**
	 * Hides the keyboard through the EditText's window token and then clears its focus. When the
	 * input method reports itself inactive, nothing changes, and the focus stays too.
	 */
	public void hideSoftInput(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			edit.clearFocus();
		}
	}

	/**
	 * 指示是否锁定界面，弹出加载框
	 */
	public boolean isLockLoadData() {
		// Reports the lock state that LoadingHelper keeps. The lock commands below change that
		// state, and the handlers clear it.
		return progressHelper.isLockLoadData();
	}

	/**
	 * 指示是否锁定界面，弹出加载框
	 */
	public boolean isLockLoadData_Block() {
		return progressHelper.isLockLoadData_Block();
	}

	/**
	 * 锁定界面，弹出加载框
	 */
	public void lockLoadData() {
		lockLoadData(getString(R.string.data_loading));
	}

	/**
	 * 锁定界面，弹出加载框
	 */
	public void lockLoadData(String msg) {
		progressHelper.lockLoadData(msg);
	}

	/**
	 * 锁定界面，弹出加载框
	 */
	public void lockLoadData_Block() {
		lockLoadData_Block(getString(R.string.data_loading));
	}

	/**
	 * 锁定界面，弹出加载框
	 */
	public void lockLoadData_Block(String msg) {
		progressHelper.lockLoadData_Block(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.logDebug("BaseActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		created = false;
		activity = this;
		progressHelper = new LoadingHelper(this);
		// On a fresh start the bundle is null and restoreSession does nothing.
		restoreSession(savedInstanceState);
		created = true;
	}

	@Override
	protected void onDestroy() {
		if (progressHelper != null) {
			// Both flag values are passed, so both loading variants are closed before the activity
			// goes away.
			progressHelper.dismissProgress(false);
			progressHelper.dismissProgress(true);
		}
		super.onDestroy();
		activity = null;

	}

	@Override
	protected void onPause() {
		// Umeng analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.logDebug("BaseActivity", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
		// Session state is applied again here, after onCreate has already restored it from the
		// same bundle.
		restoreSession(savedInstanceState);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");
		// These four keys must match the ones read in restoreSession.
		outState.putBoolean("engine_loginstate", ExamManager.getInstance().isUserLogin());
		outState.putSerializable("engine_user", ExamManager.getInstance().getCurrentUser());
		outState.putSerializable("session", HttpUtil.getSessionIDData());
		outState.putSerializable("LoginCookieModel", LoginCookieHolder.getLoginCookieModel());
		super.onSaveInstanceState(outState);

	}

	/**
	 * 解除锁定界面，关闭加载框
	 */
	public void unLockLoadData() {
		progressHelper.unLockLoadData();
	}

	/**
	 * 解除锁定界面，关闭加载框
	 */
	public void unLockLoadData_Block() {
		progressHelper.unLockLoadData_Block();
	}
}
