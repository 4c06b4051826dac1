/*
 * Relays the PDF view's page, tap and document-size callbacks. The fragment constructor inflates
 * the touch layout and registers this view on the fragment's HBPdfView as both page and document
 * listener. Each callback is then passed to whichever local listener has been set, or dropped when
 * none is set.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.R;
import com.hb.studycontrol.ui.StudyViewBaseFragment;

public class PdfReaderDefaultTouchView extends RelativeLayout implements com.hb.pdfsdk.viewer.DocumentChangeListener,com.hb.pdfsdk.viewer.PageChangeListener{
	private Context context;
	private StudyViewBaseFragment fragment;
	private PageChangeListener pageChangeListener;
	private SizeAndTapListener sizeAndTapListener;
	
	public PdfReaderDefaultTouchView(Context context) {
		super(context);
	}
	public PdfReaderDefaultTouchView(Context context, StudyViewBaseFragment fragment) {
		super(context);
		setupView(context, fragment);
	}
	public PdfReaderDefaultTouchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public PdfReaderDefaultTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only the fragment constructor reaches this, so views built from XML or with only a context
	 * never receive the viewer's callbacks.
	 */
	private void setupView(Context context, StudyViewBaseFragment fragment) {
		if(null != fragment){
			this.context = context;
			this.fragment = fragment;
			LayoutInflater.from(context).inflate(R.layout.pdf_touch_view, this);
			((HBPdfView)this.fragment.getViewCore()).setOnPageChangeListener(this);
			((HBPdfView)this.fragment.getViewCore()).setOnDocChangeListener(this);
		}
	}
	
	@Override
	public void onPageChange(int currentPageNum) {
		if (null != pageChangeListener) {
			pageChangeListener.onPageChange(currentPageNum);
		}
	}
	@Override
	public void onTapDocArea() {
		if (sizeAndTapListener != null) {
			sizeAndTapListener.onTapDocArea();
		}
	}
	@Override
	public void onDocSizeChange() {
		if (sizeAndTapListener != null) {
			sizeAndTapListener.onDocSizeChange();
		}
	}
	/**
	 * A null argument is ignored, so a listener can be replaced but never cleared.
	 */
	public void setOnPageNoChangeListener(PageChangeListener pageChangeListener){
		if(null != pageChangeListener ){
			this.pageChangeListener = pageChangeListener;
		}
	}
	
	/**
	 * Like the page listener, a null argument leaves the current size-and-tap listener in place.
	 */
	public void setOnPageSizeAndTapChangeListener(SizeAndTapListener sizeListener){
		if(null != sizeListener ){
			this.sizeAndTapListener = sizeListener;
		}
	}
	
	
	public interface PageChangeListener{
		public void onPageChange(int currentPageNo);
	}
	
	public interface SizeAndTapListener{
		public void onTapDocArea();
		public void onDocSizeChange();
	}
}
