/*
 * Names six player states, including loading, seeking, seeked and ended playback.
 */
package com.hb.vplayer;

/**
 * 播放状态
 */
public enum PlayerStates {
	LOADING, PLAY, PAUSE, SEEKING, SEEKED, END
}
