/*
 * Shows a swipeable guide of five full-screen images on a first launch, and otherwise forwards
 * straight to the welcome screen. A launch counts as first while the stored start flag is below 1.
 * finish() writes the app's version code into that flag, raised to at least 1, so every exit
 * through goToWelcome ends the first-launch state. Reaching the last page, the skip button and the
 * to-welcome button all lead to that same exit.
 */
package com.hb.weex.ui.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hb.common.android.view.ViewPager_Help;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.account.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 引导界面
 */
public class HelpActivity extends BaseFragmentActivity implements View.OnClickListener {
	public ViewPager_Help mViewPager;
	public Button btn_skip;
	public Button btn_toWelcome;
	/**
	 * The array order is the page order, and each entry becomes one centre-cropped page in
	 * initViewPager.
	 */
	private int[] guideImages = { com.hb.weex.R.drawable.guide1,
			com.hb.weex.R.drawable.guide2, com.hb.weex.R.drawable.guide3,
			com.hb.weex.R.drawable.guide4, com.hb.weex.R.drawable.guide5, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The layout is set in both branches, but when this is not a first launch the activity
		// leaves at once without binding any views.
		if (!isFirstLauncher()) {
			goToWelcome();
		}else {
			findViews();
			initViewPager();
			// The start page comes from the ".param_index" extra and defaults to 0 when the extra
			// is absent; showPage clamps it to the valid range.
			showPage(getIntent().getIntExtra(".param_index", 0));//显示第几页
		}
	}

	private void initViewPager() {
		btn_toWelcome.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager_Help.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position, final int maxCount) {
				// With maxCount 5, landing on page 4 leaves the guide, page 3 reveals the
				// to-welcome button, and pages 0 to 2 hide it, so the last image works as a
				// swipe-to-exit page.
				if (position == maxCount - 1) {
					goToWelcome();
				} else if (position == maxCount - 2) {
					btn_toWelcome.setVisibility(View.VISIBLE);
				} else {
					btn_toWelcome.setVisibility(View.GONE);
				}
			}
		});

		List<ImageView> mViews = new ArrayList<ImageView>();
		ImageView image;
		for (int i = 0; i < guideImages.length; i++) {
			image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(guideImages[i]);
			mViews.add(image);
		}
		mViewPager.setData(mViews);
		mViewPager.setViewPointVisibility(View.VISIBLE);

		btn_skip.setOnClickListener(this);
	}

	private void findViews() {
		mViewPager = (ViewPager_Help) findViewById(R.id.guide_ViewPager);
		btn_skip = (Button) findViewById(R.id.btn_skip);
		btn_toWelcome = (Button) findViewById(R.id.btn_toWelcome);
		btn_toWelcome.setVisibility(View.GONE);
	}

	private void showPage(final int index) {// 显示第几页
		// mViewPager is set only by findViews, so this check keeps the method harmless if it runs
		// before the views are bound.
		if (mViewPager != null) {
			// The index is clamped to the pages that exist: with 5 pages, -2 becomes 0 and 9
			// becomes 4.
			int index_tmp = index;
			if (index_tmp < 0)
				index_tmp = 0;
			if (index_tmp >= mViewPager.getCount())
				index_tmp = mViewPager.getCount() - 1;

			mViewPager.setCurrentItem(index_tmp);
		}
	}

	private void goToWelcome() {
		startActivity(new Intent(this, WelcomeActivity.class));
		finish();
	}

	@Override
	protected void dispatchMessage(int what, Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
		case R.id.btn_toWelcome:
			goToWelcome();
			break;
		}
	}

	/**
	 * This returns true until finish() has stored a flag of at least 1, so a stored 0 or a
	 * negative value still counts as a first launch.
	 */
	public static boolean isFirstLauncher() {
		return !(ConfigManager.getInstance().getFirstStartFlag() >= 1);
	}

	@Override
	public void finish() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			int flag = info.versionCode;
			// A versionCode below 1 is raised to 1, so once stored, the flag always makes
			// isFirstLauncher false.
			if (flag < 1)
				flag = 1;
			ConfigManager.getInstance().setFirstStartFlag(flag);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the flag is not written and the guide shows again on
			// the next launch.
			e.printStackTrace();
		}
		// Result code 1 is set whether or not the flag was saved.
		setResult(1);
		super.finish();
	}
}
