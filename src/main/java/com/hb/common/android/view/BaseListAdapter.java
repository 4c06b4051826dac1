/*
 * Base adapter that keeps its items in one list. The setters replace or extend that list and
 * notify the attached view after every change; subclasses supply getView.
 */
package com.hb.common.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类, 数据放在 dataList 中
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList<T> dataList = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<T> data) {
		// An ArrayList argument is kept by reference, so later changes the caller makes to it show
		// up here. Other lists are copied, and null becomes an empty list.
		if (data instanceof ArrayList) {
			dataList = (ArrayList<T>) data;
		} else {
			dataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		}
		notifyDataSetChanged();
	}

	public ArrayList<T> getData() {
		return dataList;
	}

	/** 数据加到列表末尾 */
	public void addDataToFooter(List<T> data) {
		// A null list is ignored and causes no refresh.
		if (data != null) {
			dataList.addAll(data);
			notifyDataSetChanged();
		}
	}

	/** 数据加到列表开头 */
	public void addDataToHeader(List<T> data) {
		if (data != null) {
			dataList.addAll(0, data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when data is inserted at the head.
		return position;
	}
}
