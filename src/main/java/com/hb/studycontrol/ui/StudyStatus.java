/*
 * The five study view states, with ordinals following the declaration order.
 */
package com.hb.studycontrol.ui;

/**
 * 学习视图的状态：无数据、加载中、播放中、暂停、结束
 */
public enum StudyStatus {
	NODATA, LOADING, PLAYING, PAUSE, END
}
