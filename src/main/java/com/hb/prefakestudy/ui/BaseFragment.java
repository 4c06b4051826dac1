/*
 * Base class for support-library fragments that load data in the background. While the fragment is
 * attached, its two handlers release the matching progress lock and pass results to handleResult.
 * When a ResultObject carries code 401, they post logout events on the EventBus instead. The
 * ProgressDialogHelper is built in onCreate from the host activity, so lock and unlock calls need
 * onCreate to have run. The onBundleReady hook is called from five lifecycle callbacks with
 * whatever Bundle each one receives, so overrides must accept repeated calls and a null Bundle.
 */
package com.hb.prefakestudy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.prefakestudy.R;
import com.hb.prefakestudy.net.interfaces.ErrorToastHandler;
import com.hb.prefakestudy.net.model.ResultObject;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    private Activity activity;
    protected Handler blockLoadDataHandler;
    protected Handler loadDataHandler;
    /**
     * loaded and prepared go back to false in onDestroyView, so a recreated view starts over;
     * visible is not reset there.
     */
    protected boolean loaded = false;
    protected ProgressDialogHelper loadDataHelper;
    protected boolean prepared = false;
    protected boolean visible = false;

    public BaseFragment() {
        this.loadDataHandler = new ErrorToastHandler() {
            public void handleMessage(Message message) {
                // The base handling runs even when getActivity() is null; only unlocking and
                // dispatch are skipped while the fragment is detached.
                super.handleMessage(message);
                if(BaseFragment.this.getActivity() != null) {
                    BaseFragment.this.unLockLoadData();
                    BaseFragment.this.dispatchMessage(message);
                }

            }
        };
        this.blockLoadDataHandler = new ErrorToastHandler() {
            public void handleMessage(Message message) {
                // Unlike loadDataHandler, a detached fragment also skips the base handling here,
                // so nothing happens at all for that message and the lock stays as it was.
                if(BaseFragment.this.getActivity() != null) {
                    BaseFragment.this.unLockLoadData_Block();
                    super.handleMessage(message);
                    BaseFragment.this.dispatchMessage(message);
                }

            }
        };
    }

    private void dispatchMessage(Message message) {
        if(message.obj != null) {
            // 401: session expired, broadcast logout
            if(message.obj instanceof ResultObject && ((ResultObject)message.obj).getHead().getCode() == 401) {
                EventBus.getDefault().post("2", ".LOGIN_STATE");
                EventBus.getDefault().post(Boolean.valueOf(true), ".LOGIN_OUTSTATE");
                return;
            }

            this.handleResult(message.what, message.obj);
        }

    }

    protected abstract void handleResult(int what, Object obj);

    /**
     * Empty hook, called from onCreate, onActivityCreated, onCreateView, onViewCreated and
     * onViewStateRestored in turn, each time before the matching super call.
     */
    protected void onBundleReady(Bundle bundle) {
    }

    public void lockLoadData() {
        this.lockLoadData(this.getString(R.string.data_loading));
    }

    public void lockLoadData(String msg) {
        this.loadDataHelper.lockLoadData(msg);
    }

    public void lockLoadData_Block() {
        this.lockLoadData_Block(this.getString(R.string.data_loading));
    }

    public void lockLoadData_Block(String msg) {
        this.loadDataHelper.lockLoadData_Block(msg);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        this.onBundleReady(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        // The helper is tied to the activity attached at this moment; lockLoadData also needs the
        // fragment attached, because getString reads the host's resources.
        this.loadDataHelper = new ProgressDialogHelper(this.getActivity());
        this.onBundleReady(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.onBundleReady(savedInstanceState);
        // The support Fragment's default onCreateView returns null, so subclasses that show a UI
        // must override this and return their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDestroy() {
        // Here super.onDestroy runs before the dialogs are dismissed, the reverse of the order in
        // the activity base classes.
        super.onDestroy();
        if(this.loadDataHelper != null) {
            this.loadDataHelper.dismissProgress(false);
            this.loadDataHelper.dismissProgress(true);
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        this.loaded = false;
        this.prepared = false;
    }

    public void onPause() {
        super.onPause();
    }

    public void onReceiveChangedAccountMSG(int type) {
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Abstract selection callback; nothing in this class calls it.
     */
    public abstract void onSelectedFragment(boolean selected);

    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.onBundleReady(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        this.onBundleReady(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    public void unLockLoadData() {
        this.loadDataHelper.unLockLoadData();
    }

    public void unLockLoadData_Block() {
        this.loadDataHelper.unLockLoadData_Block();
    }
}
