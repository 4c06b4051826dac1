/*
 * Base fragment that mirrors the base activity. Each of its two network handlers ends its loading
 * lock and sends the result through a filter, which turns a 401 ResultObject into login events and
 * passes other non-null payloads to handleResult. Once the fragment is detached, getActivity() is
 * null, so the handlers skip unlocking and dispatch. restoreState is a hook called from five
 * lifecycle callbacks. The viewReady and loaded flags are reset in onDestroyView, so a rebuilt
 * view starts unloaded.
 */
package com.hb.homework.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.homework.R;
import com.hb.homework.net.interfaces.NetworkResultHandler;
import com.hb.homework.net.model.ResultObject;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

	private Activity hostActivity;
	protected ProgressDialogHelper loadingHelper;
	protected boolean viewReady = false;
	protected boolean loaded = false; // 数据初始化标记
	protected boolean selected = false; // 用于ViewPager中,标识所在的页面是否被选中

	/**
	 * Calls the base handler first, even for a detached fragment; only the unlock and the dispatch
	 * depend on getActivity().
	 */
	protected Handler handler = new NetworkResultHandler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (getActivity() != null) {
				unLockLoadData();
				handleResultMessage(msg);
			}
		}

	};

	/**
	 * Unlike handler, this one skips the base handler as well when the fragment is detached, so
	 * nothing runs for a late result.
	 */
	protected Handler blockingHandler = new NetworkResultHandler() {

		@Override
		public void handleMessage(Message msg) {

			if (getActivity() != null) {
				unLockLoadData_Block();
				super.handleMessage(msg);
				handleResultMessage(msg);
			}

		}

	};

	/**
	 * Null payloads are dropped. A 401 ResultObject stops here after posting the login events, so
	 * handleResult never sees it.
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
	 * 恢复页面上一次的状态
	 */
	protected void restoreState(Bundle savedInstanceState) {

	}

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

	/**
	 * fragment所在父页面（activity）创建完成时回调
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// 恢复页面上次的状态
		restoreState(savedInstanceState);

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

		// The helper is bound to the activity present at creation. Lock and unlock calls made
		// before onCreate would dereference a null helper.
		loadingHelper = new ProgressDialogHelper(getActivity());

		// 恢复页面上次的状态
		restoreState(savedInstanceState);
	}

	/**
	 * 创建子view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 恢复页面上次的状态
		restoreState(savedInstanceState);

		// restoreState gets the same bundle up to five times per creation: from onCreate,
		// onActivityCreated, onCreateView, onViewCreated and onViewStateRestored. The bundle is
		// null on a first start, so overrides must handle repeats and null. The base Fragment
		// returns null here, so a subclass must override this method to show a view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Unlike the activities, this dismisses progress after super.onDestroy; it passes both
		// flag values, false and then true.
		super.onDestroy();
		if (loadingHelper != null) {
			loadingHelper.dismissProgress(false);
			loadingHelper.dismissProgress(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Both flags are reset together with the view, so after a rebuild they read false until a
		// subclass sets them again.
		viewReady = false;
		loaded = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onReceiveChangedAccountMSG(int type_send) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public abstract void onSelectedFragment(boolean forceReload);

	/**
	 * 子view创建完成时回调
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 恢复页面上次的状态
		restoreState(savedInstanceState);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		// 恢复页面上次的状态
		restoreState(savedInstanceState);
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Called by handler for attached fragments. It dereferences loadingHelper, which exists only
	 * after onCreate.
	 */
	public void unLockLoadData() {

		loadingHelper.unLockLoadData();
	}

	public void unLockLoadData_Block() {

		loadingHelper.unLockLoadData_Block();
	}

}
