package com.hb.pdfsdk.viewer;

/**
 * Notified each time the reader moves to another page.
 */
public interface PageChangeListener {

	/**
	 * 页码切换
	 * 
	 * @param pageIndex
	 */
	public void onPageChange(int pageIndex);
}
