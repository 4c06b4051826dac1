/*
 * Callbacks HBPdfView fires for taps on the document area and for document motion.
 */
package com.hb.pdfsdk.viewer;

public interface DocumentChangeListener {
	
	/** 点击主显示区 */
	void onTapDocArea();
	
	/** 显示区大小变化 */
	void onDocSizeChange();
}
