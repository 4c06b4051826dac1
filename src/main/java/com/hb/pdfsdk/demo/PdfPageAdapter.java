/*
 * Supplies one PdfPageView per page of a MuPDFCore document. A recycled view is reused when it is
 * already a PdfPageView, and it is told which page to draw.
 */
package com.hb.pdfsdk.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * One PdfPageView per page of the document.
 */
public class PdfPageAdapter extends BaseAdapter {
	private final Context context;
	private MuPDFCore core;

	/**
	 * @param filePicker not used (no file attachments are picked)
	 */
	public PdfPageAdapter(Context context, Object filePicker, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	/**
	 * Replacing the document notifies observers, and the count becomes the new core's page count,
	 * or 0 for a null core.
	 */
	public void setPDFCoure(MuPDFCore core) {
		this.core = core;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return core == null ? 0 : core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On reuse, setPage redraws the same view for the new position instead of creating another
		// one.
		PdfPageView pageView = convertView instanceof PdfPageView ? (PdfPageView) convertView : new PdfPageView(context);
		pageView.setPage(core, position);
		return pageView;
	}
}
