/*
 * Base for plain activities that receive background results through two main-thread handlers, show
 * a loading dialog through LoadingHelper, and carry login state across recreation. A task posts a
 * Message to loadHandler or blockLoadHandler. The handler releases the matching lock and lets
 * NetworkErrorHandler process the message. It then calls dispatchMessage, which turns a 401 result
 * into login events and hands any other result to onMessageResult. onSaveInstanceState writes the
 * user, login flag, HTTP session map and login cookie, and restoreSession reads them back into
 * ExamManager, HttpUtil and LoginCookieHolder.
 */
package com.hb.paper.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

public abstract class BaseActivity extends Activity {

	protected Activity activity;
	private LoadingHelper progressHelper;
	private boolean created = false;

	/**
	 * Serves work started with lockLoadData. It unlocks first, so the dialog closes even when the
	 * message is never passed to the subclass.
	 */
	protected Handler loadHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			unLockLoadData();
			super.handleMessage(msg);
			BaseActivity.this.dispatchMessage(msg);
		}
	};
	/**
	 * Counterpart for work started with lockLoadData_Block, which releases the blocking variant
	 * instead.
	 */
	protected Handler blockLoadHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			unLockLoadData_Block();
			super.handleMessage(msg);
			BaseActivity.this.dispatchMessage(msg);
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
			// Without a saved session map nothing is restored, and the user, cookie and login flag
			// are left as they are.
			if (sessionMap != null && !sessionMap.equals("")) {
				if (loginCookieModel != null) {
					LoginCookieHolder.setLoginCookieModel(loginCookieModel);
				}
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
		// Messages whose obj is null reach no subclass code.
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
	 * 锁定界面，弹出加载框
	 */
	public void lockLoadData() {
		lockLoadData(getString(R.string.data_loading));
	}

	/**
	 * 锁定界面，弹出加载框
	 */
	public void lockLoadData(String msg) {
		// progressHelper is created in onCreate, so every lock and unlock method may only be
		// called from then on.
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
