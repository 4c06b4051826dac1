/*
 * Event payload that holds the PDF reader toolbar size flag as a settable int.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * PDF工具条大小变化：0 小工具条，1 大工具条
 */
public class EventPdfReaderSizeChanged {

	private int sizeFlag;

	public int getSizeFlag() {
		return sizeFlag;
	}

	public void setSizeFlag(int sizeFlag) {
		this.sizeFlag = sizeFlag;
	}
}
