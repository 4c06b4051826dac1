/*
 * A catalogue panel, made of a title and an ExpandableListView on a translucent background, that
 * serves as the content of a popup anchored to a bind view. Callers set an adapter and a bind
 * view, plus an optional header through setContentView. showDropDownView opens the popup below the
 * anchor. showDropUpView first expands groups and then opens it over the anchor. Both do nothing
 * without a bind view or when the list has no rows. PopupStateListener hears each open and each
 * dismissal.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.hb.common.android.logging.DensityUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.widget.SafePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频目录下拉视图
 */
public class VideoPlayerCourseCatalogComboBox extends RelativeLayout
{
	@SuppressWarnings("unused")
	private static final String TAG = VideoPlayerCourseCatalogComboBox.class.getName();
	protected ExpandableListView listView;
	protected LayoutInflater inflater;

	protected ExpandableListAdapter adapter;

	/**
	 * Created in initView with this layout as its content; all show and close calls go through it.
	 */
	protected SafePopupWindow popupWindow;
	private View bindView;

	private PopupStateListener popupListener;
	private View contentView;

	/**
	 * CENTER, LEFT or RIGHT; picks the horizontal offset against the anchor.
	 */
	private int gravity = Gravity.CENTER;

	public static interface PopupStateListener
	{
		void onClose(VideoPlayerCourseCatalogComboBox view);

		void onOpen(VideoPlayerCourseCatalogComboBox view);
	}

	public VideoPlayerCourseCatalogComboBox(Context context)
	{
		super(context);
		initView(context);
	}

	public VideoPlayerCourseCatalogComboBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public VideoPlayerCourseCatalogComboBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	protected void showPopup()
	{
		if (listView != null)
		{
			ListAdapter listAdapter = listView.getAdapter();
			// The list adapter's count covers visible rows including header views, so a header
			// alone is enough to open the popup.
			if (listAdapter != null && listAdapter.getCount() > 0)
			{
				Rect rect = new Rect();
				bindView.getLocalVisibleRect(rect);
				int w = popupWindow.getWidth();
				// w is the width set with setDropDownViewWidth, or the WRAP_CONTENT constant
				// before that. For example, a 400-wide anchor and a 300-wide popup give 200 - 150
				// = 50, which centres the popup.
				int offset = rect.width() / 2 - w / 2;
				if (gravity == Gravity.LEFT)
				{
					offset = 0;
				}
				else if (gravity == Gravity.RIGHT)
				{
					offset = -1 * rect.width();
				}
				popupWindow.showAsDropDown(bindView, offset, 0);
				if (popupListener != null)
				{
					popupListener.onOpen(VideoPlayerCourseCatalogComboBox.this);
				}
			}
		}
	}

	protected void showPopupWithOffset(int yOffset)
	{
		if (listView != null)
		{
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null && listAdapter.getCount() > 0)
			{
				Rect rect = new Rect();
				bindView.getLocalVisibleRect(rect);
				int h = rect.height();
				int w = popupWindow.getWidth();
				int offset = (int) (rect.width() / 2.0f - w / 2.0f);
				if (gravity == Gravity.LEFT)
				{
					offset = 0;
				}
				else if (gravity == Gravity.RIGHT)
				{
					// Aligns right edges; for example 400 - 300 = 100.
					offset = rect.width() - w;
				}
				// showAsDropDown puts the popup's top at the anchor's bottom. Shifting by -(h +
				// yOffset) moves that top to yOffset pixels above the anchor's top edge; for
				// example h = 120 and yOffset = 30 gives -150.
				h = (h + yOffset) * -1;
				popupWindow.showAsDropDown(bindView, offset, h);
				if (popupListener != null)
				{
					popupListener.onOpen(VideoPlayerCourseCatalogComboBox.this);
				}
			}
		}
	}

	protected void initView(Context context)
	{
		inflater = LayoutInflater.from(context);
		setBackgroundColor(0xb2000000);
		// 创建头视图
		TextView headerView = new TextView(context);
		// The id is needed so the list can be placed BELOW the title.
		headerView.setId(R.id.player_catalog);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		headerView.setTextColor(0xffffffff);
		headerView.setText(R.string.player_catalog);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headerParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		headerParams.topMargin = DensityUtils.dip2px(context, 20);
		headerParams.bottomMargin = DensityUtils.dip2px(context, 10);
		headerView.setLayoutParams(headerParams);
		addView(headerView);

		// 创建列表视图
		listView = new ExpandableListView(getContext());
		listView.setBackgroundColor(Color.TRANSPARENT);
		// A zero cache hint keeps the translucent background while scrolling.
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(0);
		listView.setFocusable(true);
		listView.setPadding(0, 0, 0, 0);
		listView.setVerticalScrollBarEnabled(false);
		// A null indicator removes the default expand arrow.
		listView.setGroupIndicator(null);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		listParams.addRule(RelativeLayout.BELOW, headerView.getId());
		listView.setLayoutParams(listParams);
		addView(listView);

		popupWindow = new SafePopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Every dismissal, including closeDropDownView, reports onClose.
				notifyClose();
			}
		});
	}

	protected void notifyClose()
	{
		if (popupListener != null)
		{
			popupListener.onClose(this);
		}
	}

	/**
	 * 关闭目录
	 */
	public void closeDropDownView()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	public ExpandableListAdapter getAdapter()
	{
		return adapter;
	}

	public View getBindView()
	{
		return bindView;
	}

	/**
	 * 目录列表是否打开
	 */
	public boolean isShowingDropDownView()
	{
		if (popupWindow != null)
		{
			return popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * 为目录设置适配器
	 */
	public void setAdapter(ExpandableListAdapter adapter)
	{
		this.adapter = adapter;
		// Replaces any placeholder adapter installed by setContentView.
		listView.setAdapter(this.adapter);
	}

	/**
	 * 绑定目录视图，默认居中位置
	 */
	public void setBindView(View bindView)
	{
		// A null view is ignored, which keeps the earlier anchor and its gravity.
		if (bindView != null)
		{
			this.bindView = bindView;
			this.gravity = Gravity.CENTER;
		}
	}

	/**
	 * 绑定目录视图
	 */
	public void setBindView(View bindView, int gravity)
	{
		// The gravity is applied even when the view was null and ignored.
		this.setBindView(bindView);
		this.gravity = gravity;
	}

	/**
	 * 绑定目录视图，并设置列表背景
	 */
	public void setBindView(View bindView, int gravity, int bg)
	{
		this.setBindView(bindView);
		this.gravity = gravity;
		listView.setBackgroundResource(bg);
	}

	/**
	 * 设置内容头视图
	 */
	public void setContentView(View headView)
	{
		if (headView != null)
		{
			if (listView != null)
			{
				// The previous header is removed first, so at most one header comes from this
				// method.
				if (contentView != null)
				{
					listView.removeHeaderView(contentView);
				}
				contentView = headView;
				listView.addHeaderView(contentView);
				// With no adapter yet, an empty adapter is installed so the header shows and
				// counts as a row. The adapter field stays null, so showDropUpView skips group
				// expansion.
				if (adapter == null)
				{
					String[] values = new String[0];
					ExpandableListAdapter mLocalAdapter = new SimpleExpandableListAdapter(getContext(), new ArrayList<Map<String, String>>(), android.R.layout.simple_expandable_list_item_1, values, new int[0], new ArrayList<List<Map<String, String>>>(), android.R.layout.simple_expandable_list_item_1, values, new int[0]);
					listView.setAdapter(mLocalAdapter);
				}
			}
		}
	}

	public void setDropDownViewWidth(int pixels)
	{
		if (popupWindow != null)
		{
			popupWindow.setWidth(pixels);
		}
	}

	public void setOnPopupWindowListener(PopupStateListener listener)
	{
		popupListener = listener;
	}

	/**
	 * 显示目录
	 */
	public void showDropDownView()
	{
		if (bindView != null)
		{
			// Opens below the anchor without changing which groups are expanded.
			showPopup();
		}
	}

	/**
	 * 显示上滑目录
	 */
	public void showDropUpView(int yOffset)
	{
		if (bindView != null)
		{
			if (adapter != null)
			{
				// Only the group being played is expanded. For example, with selected group 2 of
				// 5, group 2 opens and groups 0, 1, 3 and 4 collapse. A position outside the range
				// collapses every group.
				if (adapter instanceof CourseCatalogAdapter)
				{
					// 已经播放章节组位置
					int selectGroupPosition = ((CourseCatalogAdapter) adapter).getSelectGroupPosition();
					for (int i = 0; i < adapter.getGroupCount(); ++i)
					{
						if (selectGroupPosition == i)
						{
							listView.expandGroup(i);
						}
						else
						{
							listView.collapseGroup(i);
						}
					}
				}
				else
				{
					// 展开所有组节点
					for (int i = 0; i < adapter.getGroupCount(); ++i)
					{
						// Any other adapter type has every group expanded.
						listView.expandGroup(i);
					}
				}
			}
			// Runs even with no adapter; showPopupWithOffset still needs at least one visible row.
			showPopupWithOffset(yOffset);
		}
	}
}
