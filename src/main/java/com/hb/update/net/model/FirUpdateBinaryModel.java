/*
 * Plain data bean holding one long, fsize, with its getter and setter.
 */
package com.hb.update.net.model;

/**
 * fir.im 返回的安装包信息
 */
public class FirUpdateBinaryModel {

	private long fsize;

	public long getFsize() {
		return fsize;
	}

	public void setFsize(long fsize) {
		this.fsize = fsize;
	}
}
