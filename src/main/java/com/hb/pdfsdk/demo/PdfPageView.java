/*
 * Renders one page of a MuPDFCore document into a bitmap scaled to fit the view. Rendering runs
 * both in setPage and when the size changes. A page set before layout is therefore drawn once the
 * view gets a real size.
 */
package com.hb.pdfsdk.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * One page drawn by MuPDFCore into a bitmap that fits the view.
 */
public class PdfPageView extends ImageView {
	private MuPDFCore core;
	private int page = -1;
	private Bitmap bitmap;

	public PdfPageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(Color.WHITE);
	}

	public int getPage() {
		return page;
	}

	public void setPage(MuPDFCore core, int page) {
		this.core = core;
		this.page = page;
		render(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		render(w, h);
	}

	private void render(int width, int height) {
		// Before the first layout, width and height are 0. Rendering waits until a document, an
		// in-range page and a positive size are all present.
		if (core == null || page < 0 || page >= core.countPages() || width <= 0 || height <= 0) {
			return;
		}
		PointF size = core.getPageSize(page);
		// Keeps the page's aspect ratio. For example, a 600x800 page in a 300x300 view gives scale
		// min(0.5, 0.375) = 0.375 and a 225x300 bitmap.
		float scale = Math.min(width / size.x, height / size.y);
		int pageW = Math.max(1, (int) (size.x * scale));
		int pageH = Math.max(1, (int) (size.y * scale));
		Bitmap old = bitmap;
		bitmap = Bitmap.createBitmap(pageW, pageH, Bitmap.Config.ARGB_8888);
		core.drawPage(bitmap, page, pageW, pageH, 0, 0, pageW, pageH);
		setImageBitmap(bitmap);
		// The old bitmap is recycled only after the new one is set, so the view never shows a
		// recycled bitmap.
		if (old != null) {
			old.recycle();
		}
	}

	public void releaseBitmaps() {
		// The image is cleared before the bitmap is recycled, for the same reason.
		setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
