/*
 * A frame that stacks a ViewPager of caller-supplied ImageViews above a centred row of indicator
 * dots. setData builds one dot per image and installs a fresh adapter. Every page change recolours
 * the dots and passes the new position and the page count to the optional listener.
 */
package com.hb.common.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hb.common.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: 可左右滑动的图片页, 底部圆点指示当前页
 */
public class ViewPager_Help extends FrameLayout {

	/**
	 * The listener receives the new page index and the total number of pages, for example (2, 3)
	 * for the last of three pages.
	 */
	public interface OnPageChangeListener {
		void onPageSelected(int position, int maxCount);
	}

	private ViewPager viewPager;
	private LinearLayout pointLayout;
	private List<ImageView> views = new ArrayList<ImageView>();
	private OnPageChangeListener listener;

	public ViewPager_Help(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pointLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The margin here and the dot padding below are raw pixel values, not dp.
		lp.bottomMargin = 40;
		addView(pointLayout, lp);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
				if (listener != null) {
					listener.onPageSelected(position, getCount());
				}
			}
		});
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setData(List<ImageView> data) {
		// The list is kept by reference and read by the adapter on every call, so its size must
		// not change unless setData is called again.
		views = data;
		pointLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(8, 0, 8, 0);
			pointLayout.addView(point);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each ImageView itself is added to the container, so it must not already have a
				// parent. destroyItem removes it, which lets it be added again later.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The pager may not report a selection for the page that is already current, so the dots
		// are set here. With three images and page 0 current, dot 0 gets point_selected and dots 1
		// and 2 get point_normal.
		selectPoint(viewPager.getCurrentItem());
	}

	public void setViewPointVisibility(int visibility) {
		pointLayout.setVisibility(visibility);
	}

	public int getCount() {
		return views.size();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	/**
	 * Only the dot whose index equals position is marked. A position outside the dot count leaves
	 * every dot normal.
	 */
	private void selectPoint(int position) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			((ImageView) pointLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.point_selected
					: R.drawable.point_normal);
		}
	}
}
