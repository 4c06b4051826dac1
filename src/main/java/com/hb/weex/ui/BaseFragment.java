/*
 * Fragment counterpart of BaseActivity. loadHandler and blockLoadHandler release the matching
 * LoadDataManager indicator and pass results to onMessageReceived, with 401 responses rewritten as
 * a login-expired notice, but only while the fragment is attached to an activity. onRestoreState
 * is invoked from five lifecycle callbacks, so subclasses receive the saved bundle, or null,
 * several times per creation. dataLoading and dataLoaded are cleared whenever the view is
 * destroyed.
 */
package com.hb.weex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.weex.R;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.AppManager;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.weex.module.WXBusinessModule;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
	/**
	 * Built in onCreate from the host activity; the lock and unlock methods dereference it, so
	 * they need onCreate to have run.
	 */
	protected LoadDataManager loadingDialog; 
	protected boolean pendingReload = false;
	protected boolean dataLoading = false;
	protected boolean dataLoaded = false;
	/**
	 * Host captured in onCreate and used for the 401 toast; it is never cleared here.
	 */
	private Activity activity;
	
	public BaseFragment() {
		
	}
	
	/**
	 * NetworkHandler always processes the message, but unlocking and result delivery happen only
	 * while getActivity() is non-null. A detached fragment's indicator and onMessageReceived are
	 * therefore left alone.
	 */
	protected Handler loadHandler = new NetworkHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(getActivity() != null){
				BaseFragment.this.unLockLoadData();
				handleResultMessage(msg);
			}
		}
	};
	
	protected Handler blockLoadHandler = new NetworkHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Unlike loadHandler, a detached fragment skips NetworkHandler processing too.
			if(getActivity() != null){
				BaseFragment.this.unLockLoadData_Block();
				super.handleMessage(msg);
				handleResultMessage(msg);
			}
		}
	};
	
	/**
	 * Same 401 handling as BaseActivity: the toast and loginOverdue run only while the
	 * launcher-login flag is false, and messages with a null obj are dropped.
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
	
	protected abstract void onMessageReceived(int what, Object obj);
	
	/**
	 * Does nothing by default. Because it may run up to five times with the same bundle, overrides
	 * should tolerate null and repeated calls.
	 */
	protected void onRestoreState(Bundle bundle) {
		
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		onRestoreState(savedInstanceState);
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		loadingDialog = new LoadDataManager(getActivity());
		onRestoreState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		onRestoreState(savedInstanceState);
		// The support Fragment's default returns null, so a subclass that needs a layout overrides
		// this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null){
			loadingDialog.dismissProgress(false);
			loadingDialog.dismissProgress(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that subclasses consulting these flags treat a recreated view as not yet
		// loaded.
		dataLoading = false;
		dataLoaded = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 *  更换账号。
	 */
	public void onReceiveChangedAccountMSG(int version) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public abstract void onSelectedFragment(boolean first);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		onRestoreState(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		onRestoreState(savedInstanceState);
		super.onViewStateRestored(savedInstanceState);
	}
	
	public void unLockLoadData() {
		loadingDialog.unLockLoadData();
	}
	
	public void unLockLoadData_Block() {
		loadingDialog.unLockLoadData_Block();
	}
}
