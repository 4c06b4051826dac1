/*
 * A text view with centred content, shown in place of a list that has no items.
 */
package com.hb.common.android.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表无数据时显示的视图
 */
public class ListEmptyView extends TextView {

	public ListEmptyView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}
}
