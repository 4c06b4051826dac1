/*
 * Wraps a MuPDF reader view in a linear layout, opens a PDF from a Uri and forwards page moves,
 * taps and document motion to the registered listeners. setPdfUri rebuilds the reader child, which
 * is created only for an Activity context, then opens the file and hands the core to a page
 * adapter that is reused across loads. The reader's overridden callbacks update currentPage and
 * notify the listeners. The host relays onStart, onStop and onDestroy so the core's alerts and the
 * page bitmaps follow its lifecycle.
 */
package com.hb.pdfsdk.viewer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.hb.pdfsdk.demo.MuPDFReaderView;
import com.hb.pdfsdk.demo.ReaderView;
import com.hb.pdfsdk.demo.PdfPageAdapter;
import com.hb.pdfsdk.demo.PdfPageView;

public class HBPdfView extends LinearLayout {
	private MuPDFCore document;
	private PdfPageAdapter adapter;
	private MuPDFReaderView readerView;
	private Context context;
	/**
	 * Only onMoveToChild assigns this, always back to MoveToChild.
	 */
	private TouchState touchState = TouchState.MoveToChild;
	private Uri pdfUri;
	private int currentPage = 0;
	private PageChangeListener pageChangeListener;
	private DocumentChangeListener docChangeListener;

	private enum TouchState {
		MoveToChild, TapMainDocArea, DocMotion
	}

	public HBPdfView(Context context) {
		super(context);
		attachReader(context);
	}

	public HBPdfView(Context context, AttributeSet attr) {
		super(context, attr);
		attachReader(context);
	}

	private MuPDFReaderView createReaderView() {
		// The cast needs an Activity; attachReader calls this only when the context is one.
		readerView = new MuPDFReaderView((Activity) context) {
			@Override
			protected void onTapMainDocArea() {
				if (touchState == TouchState.MoveToChild) {
				}
				if (docChangeListener != null) {
					docChangeListener.onTapDocArea();
				}
			}

			@Override
			protected void onMoveToChild(int paramInt) {
				touchState = TouchState.MoveToChild;
				// The page is stored before the listener runs, so getCurrentPageNo called inside
				// onPageChange already returns the new page.
				currentPage = paramInt;
				if (pageChangeListener != null) {
					pageChangeListener.onPageChange(paramInt);
				}
				super.onMoveToChild(paramInt);
			}

			@Override
			protected void onDocMotion() {
				// Document motion reaches the listener as a size change.
				if (docChangeListener != null) {
					docChangeListener.onDocSizeChange();
				}
			}
		};
		return readerView;
	}

	private void attachReader(Context context) {
		this.context = context;
		// With a non-Activity context no reader is built, and readerView keeps its previous value,
		// which is null on the first call.
		if (context instanceof Activity) {
			readerView = createReaderView();
		}
		if (readerView != null) {
			// Every call swaps the child for a newly built reader, so each setPdfUri starts with a
			// fresh reader.
			removeAllViews();
			this.addView(readerView);
		}

	}

	private void loadDocument(Uri uri) throws Exception {
		// The encoded path is decoded, so a Uri path such as /a%20b.pdf opens the file /a b.pdf.
		document = openFile(Uri.decode(uri.getEncodedPath()));
		if (adapter == null) {
			adapter = new PdfPageAdapter(context, null, document);
		}else{
			adapter.setPDFCoure(document);
		}
		readerView.setAdapter(adapter);
		if (document == null || !document.needsPassword()) {
			// A core that needs no password but has zero pages is cleared from the field, so
			// getPageCount returns 0, although the adapter has already received that core.
			if (document != null && document.countPages() == 0) {
				document = null;
			}
		}
	}

	public int getCurrentPageNo() {
		return currentPage;
	}

	public int getPageCount() {
		return document != null ? document.countPages() : 0;
	}

	public Uri getPdfUri() {
		return pdfUri;
	}

	public void moveToNextPage() {
		readerView.moveToNext();
	}

	/**
	 * Takes a one-based page and clamps 0 or below to 1: moveToPage(3) shows view index 2, and
	 * moveToPage(-5) shows index 0.
	 */
	public void moveToPage(int page) {
		if (page <= 0) {
			page = 1;
		}
		readerView.setDisplayedViewIndex(page - 1);
	}

	public void moveToPreviousPage() {
		readerView.moveToPrevious();
	}

	public void onDestroy() {
		if (readerView != null) {
			// Page bitmaps are released before the core is destroyed, and the cast expects every
			// child to be a PdfPageView.
			readerView.applyToChildren(new ReaderView.ViewMapper() {
				@Override
				public void applyToView(View view) {
					((PdfPageView) view).releaseBitmaps();
				}
			});
		}

		if (document != null) {
			document.onDestroy();
			document = null;
		}

	}

	/**
	 * The layout params are changed in place, then the current Uri is loaded again, which rebuilds
	 * the reader. If no Uri was ever set, nothing is reloaded.
	 */
	public void onScreenChange(int w, int h) {
		getLayoutParams().width = w;
		getLayoutParams().height = h;
		this.setLayoutParams(getLayoutParams());
		try {
			setPdfUri(pdfUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart() {
		if (document != null) {
			document.startAlerts();
		}
	}

	public void onStop() {
		if (document != null) {
			document.stopAlerts();
		}
	}

	public MuPDFCore openFile(String path) throws Exception {
		// Destroys any previously opened document before replacing the field.
		if (document != null) {
			document.onDestroy();
			document = null;
		}
		document = new MuPDFCore(context, path);
		return document;
	}

	public void setOnDocChangeListener(DocumentChangeListener listener) {
		this.docChangeListener = listener;
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setPdfUri(Uri pdfUri) throws Exception {
		// A null Uri is ignored, so the current document and reader stay as they are.
		if (pdfUri != null) {
			this.pdfUri = pdfUri;
			attachReader(context);
			loadDocument(pdfUri);
		}

	}
}
