/*
 * Fragment base that owns a TabPagerAdapter built on the child fragment manager and relays
 * activity results and account-change messages to every non-null tab fragment it holds.
 */
package com.hb.weex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hb.common.android.view.TabPagerAdapter;

public abstract class BaseTabFragment extends BaseFragment {

	// 当前tab页的数据提供者
	protected TabPagerAdapter tabAdapter;

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (tabAdapter != null) {
			// Each tab receives the same request code, result code and intent, so tabs must tell
			// their own requests apart by code.
			for (Fragment fragment : tabAdapter.getTabData()) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, intent);
				}
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An adapter already assigned, for example by a subclass before calling super, is kept.
		if (tabAdapter == null) {
			tabAdapter = new TabPagerAdapter(getChildFragmentManager());
		}
	}

	@Override
	public void onReceiveChangedAccountMSG(int msgID) {
		super.onReceiveChangedAccountMSG(msgID);
		if (tabAdapter != null) {
			for (Fragment fragment : tabAdapter.getTabData()) {
				// Only tabs that extend BaseFragment receive account changes; other fragments are
				// skipped.
				if (fragment != null && fragment instanceof BaseFragment) {
					((BaseFragment) fragment).onReceiveChangedAccountMSG(msgID);
				}
			}
		}
	}
}
