/*
 * Base for screens that load data over the network and follow login state. Messages sent to
 * loadHandler or blockLoadHandler release the matching loading indicator, turn a 401 result into a
 * login-expired notice, and then reach the subclass through onMessageReceived. Login user, session
 * id and login cookie are saved with the instance state and put back into AppManager, HttpUtil and
 * LoginCookieHolder when the activity is recreated. A receiver registered in onCreate forwards
 * login-state broadcasts to onLoginStateChanged until onDestroy unregisters it.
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

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.common.android.logging.LogUtils;
import com.hb.weex.AppManager;
import com.hb.weex.MyApplication;
import com.hb.weex.R;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.broadcast.BroadcastActions;
import com.hb.weex.net.http.HttpUtil;
import com.hb.weex.net.http.SessionMap;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.user.UserModel;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.weex.WXPageActivity;
import com.hb.weex.weex.module.WXBusinessModule;
import com.hb.weex.weex.module.WXRouterModule;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseActivity extends Activity {
	/**
	 * Points at this activity from onCreate until onDestroy; the 401 branch checks it, so a
	 * message handled after destruction shows no toast.
	 */
	protected Activity activity;
	/**
	 * Created in onCreate; every lock and unlock method dereferences it, so none may be called
	 * before onCreate.
	 */
	private LoadDataManager loadingDialog;
	private boolean receiverRegistered = false;
	protected boolean fromWeex = false;
	
	/**
	 * Releases the non-blocking indicator first, so it is cleared for every message whatever the
	 * result. NetworkHandler then processes the message before the result reaches the subclass.
	 */
	protected Handler loadHandler = new NetworkHandler() {

		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.unLockLoadData();
			super.handleMessage(msg);
			handleResultMessage(msg);
		}
	};
	

	/**
	 * Same sequence as loadHandler, but paired with lockLoadData_Block.
	 */
	protected Handler blockLoadHandler = new NetworkHandler() {

		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.unLockLoadData_Block();
			super.handleMessage(msg);
			handleResultMessage(msg);
		}
	};
	
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastActions.ACTION_LOGIN_STATE)) {
				// A broadcast without a state extra is reported as state 1.
				int state = intent.getIntExtra("state", 1);
				onLoginStateChanged(state);
			}
		}
	};
	
	/**
	 *  恢复登录状态。
	 */
	private void restoreLoginState(Bundle savedInstanceState) {
		// State is put back only when a session was saved; the user is then applied even when
		// null, and the login flag is set last, after the cookie and session id.
		if (savedInstanceState != null) {
			boolean loginState = savedInstanceState.getBoolean("engine_loginstate", false);
			UserModel user = (UserModel) savedInstanceState.getSerializable("engine_user");
			SessionMap session = (SessionMap) savedInstanceState.getSerializable("session");
			savedInstanceState.getString("engine_studymap_pointname");
			LoginCookieModel loginCookieModel= (LoginCookieModel) savedInstanceState.getSerializable("LoginCookieModel");
			
			if (session != null && !session.equals("")) {
				if(loginCookieModel!= null){
					LoginCookieHolder.setLoginCookieModel(loginCookieModel);
				}
				AppManager.getInstance().setCurrentUser(user);
				HttpUtil.setSessionIDData(session);
				AppManager.getInstance().setUserLogin(loginState,0);
			}
		}
	}
	
	/**
	 * For a 401 ResultObject, the toast and WXBusinessModule.loginOverdue run only while
	 * AppManager's launcher-login flag is false, and the flag is set first, so later 401 responses
	 * skip them. The head message is always replaced with the expiry text, and messages whose obj
	 * is null never reach onMessageReceived.
	 */
	private void handleResultMessage(Message msg) {
		if (msg.obj != null) {
			if (msg.obj instanceof ResultObject) {
				ResultObject model = (ResultObject) msg.obj;
				if (model.getHead().getCode() == 401) {
					EventBus.getDefault().post("2", ".LOGIN_STATE");
					AutoLogin.accoutTimeout();
					if (activity != null && !activity.isFinishing() && !AppManager.getInstance().isLauncherLogin()) {
						AppManager.getInstance().setLauncherLogin(true);
						ToastUtil.showToast(activity,activity.getResources().getString(R.string.login_overdue_remind));//toast一次
						WXBusinessModule.loginOverdue();
					}
					model.getHead().setMessage(getResources().getString(R.string.login_overdue_remind));
					msg.obj = model;
				}
			}
			onMessageReceived(msg.what, msg.obj);
		}
	}
	
	/**
	 * Called for each login-state broadcast received while registered; does nothing unless
	 * overridden.
	 */
	protected void onLoginStateChanged(int state) {
		
	}
	
	protected abstract void onMessageReceived(int what, Object obj);
	
	/**
	 * After finishing, a screen opened with the .PARAM_ISFROMWEEX extra asks the router to return
	 * to the current Weex page; any exception is printed and swallowed.
	 */
	@Override
	public void finish() {
		super.finish();
		if (fromWeex) {
			try {
				WXRouterModule.backJSPage(WXPageActivity.getCurrentWXSDKInstanceId(), this, BaseActivity.class.getName(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void lockLoadData() {
		lockLoadData(getString(R.string.data_loading));
	}
	
	public void lockLoadData(String message) {
		loadingDialog.lockLoadData(message);
	}
	
	public void lockLoadData_Block() {
		lockLoadData_Block(getString(R.string.data_loading));
	}
	
	public void lockLoadData_Block(String message) {
		loadingDialog.lockLoadData_Block(message);
	}

	/**
	 * loadingDialog is built before the login state is restored, and receiverRegistered becomes
	 * true only after registerReceiver returns, so onDestroy unregisters only a receiver that was
	 * registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.logDebug("BaseActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		fromWeex = this.getIntent().getBooleanExtra(".PARAM_ISFROMWEEX", false);
		receiverRegistered = false;
		activity = this;
		loadingDialog = new LoadDataManager(this);
		restoreLoginState(savedInstanceState);
	
		IntentFilter loginStateFilter = new IntentFilter(BroadcastActions.ACTION_LOGIN_STATE);
		registerReceiver(stateReceiver, loginStateFilter);
		receiverRegistered = true;
	}
	

	@Override
	protected void onDestroy() {
		if (stateReceiver != null) {
			if(receiverRegistered){
				unregisterReceiver(stateReceiver);
				stateReceiver = null;
			}
		}
		
		if(loadingDialog != null){
			loadingDialog.dismissProgress(false);
			loadingDialog.dismissProgress(true);
		}
		
		super.onDestroy();
		
		// Cleared after super.onDestroy, so handler messages delivered later skip the toast branch
		// in handleResultMessage.
		activity = null;
	}

	@Override
	protected void onPause() {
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
		MyApplication.getInstance().setTopActivity(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtils.logDebug("BaseActivity", "onSaveInstanceState()");
		// These keys must match the ones read in restoreLoginState.
		outState.putBoolean("engine_loginstate", AppManager.getInstance().isUserLogin());
		outState.putSerializable("engine_user", AppManager.getInstance().getCurrentUser());
		outState.putSerializable("session", HttpUtil.getSessionIDData());
		outState.putSerializable("LoginCookieModel", LoginCookieHolder.getLoginCookieModel());
		super.onSaveInstanceState(outState);
	}
	
	public void unLockLoadData() {
		loadingDialog.unLockLoadData();
	}
	
	public void unLockLoadData_Block() {
		loadingDialog.unLockLoadData_Block();
	}
}
