package org.android.eventbus.eventbus;

/**
 * 事件接收函数执行的线程
 */
public enum ThreadMode {
	/** 主线程 */
	MAIN,
	/** 发布事件的线程 */
	POST,
	/** 后台线程 */
	ASYNC
}
