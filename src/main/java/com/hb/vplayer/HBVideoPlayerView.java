/*
 * Base view for players behind PlayerControl. It keeps the video URL, the listener and a wake lock
 * for subclasses, and its playback methods do nothing or return 0 or false until a subclass
 * overrides them. Both constructors call the private init, which calls the overridable
 * acquireWakeLock. So a subclass override runs during construction, before the subclass's own
 * fields are assigned.
 */
package com.hb.vplayer;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class HBVideoPlayerView extends LinearLayout implements PlayerControl{

	protected PowerManager.WakeLock acquireWakeLock;

	protected String fallbackUrl;
	protected HBVideoListener listener;
	protected String videoUrl;
	
	protected final int stateIdle = 1;
	protected final int statePlaying = 2;
	protected final int statePaused = 3;
	
	public HBVideoPlayerView(Context context) {
		super(context);
		init();
	}
	
	public HBVideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		acquireWakeLock();
	}
	
	/**
	 * Creates the partial wake lock only once, tagged with the runtime class name, and then
	 * acquires it on every call. When the host context is an Activity, it also asks that Activity
	 * to keep the screen on.
	 */
	protected void acquireWakeLock() {
		if (acquireWakeLock == null) {
			PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
			acquireWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, this.getClass().getName());
		}
		
		if (acquireWakeLock != null) {
			acquireWakeLock.acquire();
		}
		
		Context context = getContext();
		if (context instanceof Activity) {
			((Activity) context).getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 让手机不进入休眠
		}
	}
	
	protected void releaseWakeLock() {
		if (acquireWakeLock != null) {
			acquireWakeLock.release();
			// Nulling the field makes the next acquireWakeLock build a fresh lock instead of
			// reusing this one.
			acquireWakeLock = null;
		}
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public String getVideoUrl() {
		if (videoUrl == null) {
			videoUrl = "";
		}
		return videoUrl;
	}

	@Override
	public void initialize() {
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void play() {
	}

	@Override
	public boolean recoverRelease() {
		return false;
	}
	
	@Override
	public void release() {
	}
	
	@Override
	public void seek(int position) {
	}
	
	/**
	 * 设置播放状态变化监听
	 * @param listener
	 */
	public void setOnHBVideoListener(HBVideoListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setVideoUrl(String url) {
		// 检测 url 是不是一个有效的地址
		if (url != null && !"".equals(url)) {
			// A null or empty url is ignored, and the previous address stays in place.
			this.videoUrl = url;
		}
	}


	@Override
	public void setVideoUrl(String videoUrl,String name,String password) {

	}

	@Override
	public void stop() {
	}
}
