/*
 * Base for support-library fragments that receive background results through two main-thread
 * handlers and drive a LoadingHelper dialog on the host activity. A result Message goes to
 * loadHandler or blockLoadHandler. The handler releases its lock and forwards the message to
 * dispatchMessage, where a 401 result raises login events and any other result reaches
 * onMessageResult. Neither handler unlocks or dispatches once the fragment is detached, so
 * subclasses are never called without an activity. onDataBundle runs from five lifecycle callbacks
 * with the same, possibly null, bundle, so overrides must tolerate repeated calls.
 */
package com.hb.paper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.paper.R;
import com.hb.paper.net.interfaces.NetworkErrorHandler;
import com.hb.paper.net.model.ResultObject;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

	public BaseFragment() {
	}

	private Activity hostActivity;
	protected LoadingHelper progressHelper;
	protected boolean dataLoaded = false;
	protected boolean fragmentSelected = false;
	protected boolean visible = false;

	protected Handler loadHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Unlike in blockLoadHandler, NetworkErrorHandler processing still runs after the
			// fragment has been detached.
			super.handleMessage(msg);
			if (getActivity() != null) {
				unLockLoadData();
				BaseFragment.this.dispatchMessage(msg);
			}
		}
	};

	protected Handler blockLoadHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			// When the fragment is detached, the whole message is dropped, NetworkErrorHandler
			// processing included.
			if (getActivity() != null) {
				unLockLoadData_Block();
				super.handleMessage(msg);
				BaseFragment.this.dispatchMessage(msg);
			}
		}
	};

	/**
	 * 消息分发
	 * 
	 * @param msg
	 *            handler发来的用于主线程接收处理的结果消息
	 */
	private void dispatchMessage(Message msg) {
		if (msg.obj != null) {
			if (msg.obj instanceof ResultObject) {
				// A 401 result posts two login-state events and is not passed to onMessageResult.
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
	 * 接收到bundle数据后，可在此为界面提供需要的数据
	 */
	protected void onDataBundle(Bundle b) {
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
		// progressHelper is built in onCreate, so lock and unlock calls may only be made from then
		// on.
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
	public void onActivityCreated(Bundle savedInstanceState) {
		onDataBundle(savedInstanceState);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		// The helper binds to the activity attached at this point.
		progressHelper = new LoadingHelper(getActivity());
		onDataBundle(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onDataBundle(savedInstanceState);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy. Passing both flag values closes both loading variants.
		if (progressHelper != null) {
			progressHelper.dismissProgress(false);
			progressHelper.dismissProgress(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both flags are cleared when the view is torn down, so subclasses that check them treat
		// the next view as not yet loaded or selected.
		dataLoaded = false;
		fragmentSelected = false;

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	/**
	 * 收到账户改变的消息
	 */
	public void onReceiveChangedAccountMSG(int msg) {

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * 自定方法，用于处理被展示的条件.
	 * isFragmentSelected true 可见 false 不可见
	 */
	public abstract void onSelectedFragment(boolean isFragmentSelected);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		onDataBundle(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		onDataBundle(savedInstanceState);
		super.onViewStateRestored(savedInstanceState);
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
