/*
 * Supplies ViewPager pages from an ordered list of fragments that only grows. addTab appends a
 * fragment and refreshes the pager.
 */
package com.hb.common.android.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 页面适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> tabData = new ArrayList<Fragment>();

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addTab(Fragment fragment) {
		// FragmentPagerAdapter asks for each position's fragment once and keeps it, so position i
		// always maps to the i-th fragment added.
		tabData.add(fragment);
		notifyDataSetChanged();
	}

	public List<Fragment> getTabData() {
		return tabData;
	}

	@Override
	public Fragment getItem(int position) {
		return tabData.get(position);
	}

	@Override
	public int getCount() {
		return tabData.size();
	}
}
