package com.hb.vplayer;

/**
 * 播放状态变化监听
 */
public interface HBVideoListener {
	/**
	 * 播放状态变化
	 * @param state
	 */
	void onStateChanged(PlayerControl player, PlayerStates state);
	
	/** 
	 * 播放进度变化
	 * @param duration 视频总时长
	 * @param position 播放的位置
	 */
	void onPlayProgressUpdate(PlayerControl player, int duration, int position);
	
	/**
	 * 缓存变化
	 * @param percent 总缓存 的百分比
	 */
	void onPlayingBufferCache(int percent);
	
	/**
	 * 视频播放错误
	 * @param what
	 * @param extra
	 */
	boolean onError(PlayerControl player, int what, int extra);
}
