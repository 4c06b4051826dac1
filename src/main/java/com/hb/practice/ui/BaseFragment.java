/*
 * Base for fragments that share the activities' loading-dialog and reply-routing pattern, without
 * the session save and restore. A ProgressDialogHelper is built on the host activity in onCreate.
 * loadHandler and blockLoadHandler release the matching lock and send each payload through
 * handleResponse, where a 401 ResultObject turns into login-state events and everything else goes
 * to handleResult. Replies that arrive after the fragment has lost its activity are not routed.
 * initData is called from five lifecycle callbacks, and the view and data flags are reset when the
 * view is destroyed.
 */
package com.hb.practice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.practice.R;
import com.hb.practice.net.interfaces.NetworkErrorHandler;
import com.hb.practice.net.model.ResultObject;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
	
	
	/**
	 * These flags are maintained by subclasses. onDestroyView clears the first two, so a recreated
	 * view starts with both false.
	 */
	protected boolean isViewReady = false;
	protected boolean isDataLoaded = false;
	protected boolean isSelected = false;
	protected ProgressDialogHelper loadingHelper;

	private Activity hostActivity;

	/**
	 * Hook with an empty default that runs from onCreate, onActivityCreated, onCreateView,
	 * onViewCreated and onViewStateRestored. It therefore fires several times per creation, and an
	 * override must tolerate repeat calls and a null bundle.
	 */
	protected void initData(Bundle savedInstanceState){
	}
	
	protected abstract void handleResult(int what, Object result);
	
	/**
	 * A 401 ResultObject posts "2" on .LOGIN_STATE and true on .LOGIN_OUTSTATE instead of reaching
	 * handleResult; a null payload is dropped.
	 */
	private void handleResponse(Message msg){
		if(msg.obj != null){
			if((msg.obj instanceof ResultObject)&&
					(((ResultObject)msg.obj).getHead().getCode() == 401)){
            		
				EventBus.getDefault().post("2", ".LOGIN_STATE");
				EventBus.getDefault().post(true,
						".LOGIN_OUTSTATE");
				
			}else{
				handleResult(msg.what, msg.obj);
				
			}
		}
	}
	
	/**
	 * The NetworkErrorHandler step runs for every message. The lock release and routing run only
	 * while getActivity() is non-null, that is, while the fragment is attached.
	 */
	protected Handler loadHandler = new NetworkErrorHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(getActivity() != null){			
				unLockLoadData();
				handleResponse(msg);				
			}
		}
	};

	/**
	 * Here the attachment check comes first, so a detached fragment also skips the
	 * NetworkErrorHandler step.
	 */
	protected Handler blockLoadHandler = new NetworkErrorHandler() {
		public void handleMessage(Message msg) {
			if(getActivity() != null){
				
				unLockLoadData_Block();
				super.handleMessage(msg);
				
				handleResponse(msg);
			}
		}
	};
	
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
	public void onActivityCreated(Bundle savedInstanceState) {
		initData(savedInstanceState);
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
		// Built on the activity current at onCreate. The lock methods use it and cannot be called
		// before this point.
		loadingHelper = new ProgressDialogHelper(getActivity());
		
		initData(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		initData(savedInstanceState);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Both dismissProgress flag values are used, after super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadingHelper != null){			
			loadingHelper.dismissProgress(false);
			loadingHelper.dismissProgress(true);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		isViewReady = false;
		isDataLoaded = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void onReceiveChangedAccountMSG(int msg){
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Abstract, so every subclass must handle selection changes. isSelected is not updated by this
	 * class.
	 */
	public abstract void onSelectedFragment(boolean selected);
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initData(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		initData(savedInstanceState);
		
		super.onViewStateRestored(savedInstanceState);
	}
	
	public void unLockLoadData() {
		loadingHelper.unLockLoadData();
	}

	public void unLockLoadData_Block() {
		loadingHelper.unLockLoadData_Block();
	}

	
}
