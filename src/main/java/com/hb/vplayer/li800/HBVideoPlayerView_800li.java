/*
 * Wraps a P2PSPlayer view that fills this layout and adapts it to the HBVideoPlayerView contract.
 * Playback commands go straight to the player. State changes, errors and a repeating progress tick
 * are posted as messages to an inner Handler, so the listener hears about them on the thread that
 * built the view. Player callbacks are wired up only in setOnHBVideoListener, so that method must
 * run before prepared, completion, error, buffering or seek events reach the listener. release
 * saves the URL, the playing flag and the position to shared preferences, and recoverRelease reads
 * them back.
 */
package com.hb.vplayer.li800;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hb.vplayer.HBVideoListener;
import com.hb.vplayer.HBVideoPlayerView;
import com.hb.vplayer.PlayerStates;

import org.json.JSONObject;

import welbetor.Interfaces;
import welbetor.P2PSMediaPlayer;
import welbetor.P2PSPlayer;

public class HBVideoPlayerView_800li extends HBVideoPlayerView {
	private P2PSPlayer player;
	/**
	 * Built with the constructing thread's looper, so messages sent from player callbacks are
	 * handled on that thread.
	 */
	private PlayerHandler handler = new PlayerHandler();
	/**
	 * Holds the last non-null streamers value given to setVideoUrl; the one-argument setVideoUrl
	 * reuses it.
	 */
	private String defaultStreamers = "";

	public HBVideoPlayerView_800li(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPlayer();
	}

	public HBVideoPlayerView_800li(Context context) {
		super(context);
		
		initPlayer();
	}
	
	/**
	 * Message codes: 1 is the progress tick, 2 carries a PlayerStates in obj, and 3 carries two
	 * error ints in arg1 and arg2. The ended flag decides whether tick 1 reschedules itself.
	 */
	private class PlayerHandler extends Handler {
		private boolean ended = false;
		
		@Override
		public void handleMessage(Message msg) {
			if (player == null) {
				return;
			}
			
			int what = msg.what;
			switch (what) {
			case 1: {
				// 更新进度条
				int play_time = getCurrentPosition();
				// Both values are whole seconds after rounding, not milliseconds.
				int d = getDuration();

				if (listener != null) {
					listener.onPlayProgressUpdate(HBVideoPlayerView_800li.this, d, play_time);
				}

				// Reschedules every 200 ms, so a listener gets five updates a second until
				// setEnd(true) runs or the hosting Activity is finishing.
				if (!isEnd()) {
					sendEmptyMessageDelayed(1, 200);
				}
				break;
			}
			
			// State messages report only onStateChanged; errors are reported by case 3.
			case 2: {
				PlayerStates state = (PlayerStates) msg.obj;
				if (listener != null) {
					listener.onStateChanged(HBVideoPlayerView_800li.this, state);
				}
				// 状态变化后不执行 onError 通知
				break;
			}
			
			case 3: {
				// 错误
				if (listener != null) {
					listener.onError(HBVideoPlayerView_800li.this, msg.arg1, msg.arg2);
				}
				break;
			}
			default: {
				break;
			}
			}
		}

		/**
		 * Returns true once stopProgressUpdates has set the flag, or when the context is an
		 * Activity that is finishing, which ends the tick loop even if nothing stopped it.
		 */
		public boolean isEnd() {
			boolean ret = ended;
			if (!ret) {
				Context cxt = getContext();
				if (cxt instanceof Activity && ((Activity) cxt).isFinishing()) {
					ret = true;
				}
			}
			return ret;
		}

		public void setEnd(boolean ended) {
			this.ended = ended;
		}
	}
	
	private void notifyBufferCache(int percent) {
		if (listener != null) {
			listener.onPlayingBufferCache(percent);
		}
	}
	
	/**
	 * arg1 and arg2 are forwarded unchanged as the two ints of the listener's onError.
	 */
	private void sendErrorMessage(int detailMessage, int whatFailed) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = detailMessage;
		msg.arg2 = whatFailed;
		handler.sendMessage(msg);
	}
	
	private void sendStateMessage(PlayerStates state) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = state;
		handler.sendMessage(msg);
	}
	
	/**
	 * Runs from both constructors, so the player is non-null for every other method. Its own
	 * controller, status text and key handling are turned off, and it is sized to fill this view.
	 */
	private void initPlayer() {
		Context context = getContext();
		player = new P2PSPlayer(context);
		player.showController(false);
		player.enableStatusText(false);
		player.handleKey = false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		player.setLayoutParams(params);
		addView(player);
	}
	
	/**
	 * Removes any pending tick first, so repeated calls do not start parallel 200 ms loops. Then
	 * it clears the end flag and sends an immediate tick.
	 */
	private void startProgressUpdates() {
		stopProgressUpdates();
		handler.setEnd(false);
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Setting the flag also stops a tick that is already being handled from posting another one.
	 */
	private void stopProgressUpdates() {
		handler.setEnd(true);
		handler.removeMessages(1);
	}
	
	/**
	 * Creates the partial wake lock only once, tagged with the class name, and keeps the Activity
	 * window's screen on. releaseWakeLock does not clear that screen flag.
	 */
	@Override
	protected void acquireWakeLock() {
		if (acquireWakeLock == null) {
			PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
			acquireWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
		}
		
		if (acquireWakeLock != null) {
			acquireWakeLock.acquire();
		}
		
		// keep screen on
		Context context = getContext();
		if (context instanceof Activity) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void releaseWakeLock() {
		if (acquireWakeLock != null) {
			// Nulling the field makes the next acquireWakeLock create a fresh lock.
			acquireWakeLock.release();
			acquireWakeLock = null;
		}
	}

	@Override
	public void destroy() {
		stopProgressUpdates();
		stop();
		releaseWakeLock();
	}

	@Override
	public int getCurrentPosition() {
        long pos = player.currentPosition();
		// Converts milliseconds to seconds, rounding half up: 1499 ms gives 1.999, which becomes
		// 1, and 1500 ms gives 2.0, which becomes 2.
		int play_time = (int) ((float) pos / 1000 + 0.5f);

		// Clamps to the duration. A position of 90600 ms rounds to 91 while a duration of 90400 ms
		// rounds to 90, so 90 is returned.
		if (getDuration() < play_time) {
			play_time = getDuration();
		}

		return play_time;
	}
	
	@Override
	public int getDuration() {
		long pos = player.duration();
		return (int) ((float)pos / 1000 + 0.5f);
	}

	@Override
	public String getVideoUrl() {
		// Never returns null, so release can store the value directly.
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
        return player.playing();
	}

	@Override
	public void pause() {
		player.pause();
		sendStateMessage(PlayerStates.PAUSE);
	}

	@Override
	public void play() {
		// Resumes the current source instead of reloading it, then reports PLAY and restarts the
		// ticks.
		player.resume();
		sendStateMessage(PlayerStates.PLAY);
		startProgressUpdates();
	}

	@Override
	public boolean recoverRelease() {
		boolean isPlaying = false;
		Context context = getContext();
		// Reads the same preference file and keys that release writes.
		SharedPreferences alarm = context.getSharedPreferences("VideoPlayer", Context.MODE_PRIVATE);
		String url = alarm.getString("url", "");
		boolean playing = alarm.getBoolean("isPlay", false);
		int playPosition = alarm.getInt("playPosition", 0);

		// setVideoUrl ignores an empty URL, so when nothing was saved the current source stays
		// loaded.
		setVideoUrl(url);
		// The stored position defaults to 0, so only a negative stored value skips the seek.
		// Because seek runs after setVideoUrl has reset seekPosition, onPrepared can apply the
		// position again once the source is ready.
		if (playPosition >= 0) {
			seek(playPosition);
		}
		if (!"".equals(url) && playing) {
			play();
			isPlaying = true;
		} else {
			// When not resuming, the wake lock is taken only if it is not already held, and ticks
			// still run so the listener sees the position while paused.
			if (acquireWakeLock == null || !acquireWakeLock.isHeld()) {
				acquireWakeLock();
			}
			startProgressUpdates();
		}
		return isPlaying;
	}
	
	@Override
	public void release() {
		Context context = getContext();
		SharedPreferences alarm = context.getSharedPreferences("VideoPlayer", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = alarm.edit();
		// Clears the file first, so exactly these three keys remain. commit writes synchronously.
		edit.clear();

		edit.putString("url", getVideoUrl());
		edit.putBoolean("isPlay", isPlaying());
		edit.putInt("playPosition", getCurrentPosition());
		edit.commit();

		// Pauses rather than stops the player, so recoverRelease can resume the same session.
		player.pause();

		releaseWakeLock();
		stopProgressUpdates();
	}

	/**
	 * Last seek target in seconds. onPrepared re-applies it when non-zero, and setVideoUrl resets
	 * it to 0.
	 */
	private int seekPosition = 0;
	@Override
	public void seek(final int position) {
		seekPosition = position;

		try {
			// The seek runs 10 ms later on the view's queue. The player takes milliseconds, so a
			// seek to 75 s becomes 75000.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					sendStateMessage(PlayerStates.SEEKING);
					player.seek(position * 1000);
				}
			}, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setOnHBVideoListener(HBVideoListener listener) {
		this.listener = listener;

		player.setOnPreparedListener(new Interfaces.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Re-applies a seek that was requested before the source was ready.
				if (seekPosition != 0) {
					seek(seekPosition);
				}

				if (isPlaying()) {
					sendStateMessage(PlayerStates.PLAY);
				}
			}
		});
		
		player.setOnCompletionListener(new Interfaces.OnCompletionListener() {
			@Override
			public void onCompletion() {
				sendStateMessage(PlayerStates.END);
			}
		});
		
		player.setOnPlayError(new Interfaces.OnErrorListener() {
			@Override
			public void onError(Exception error, String farthestInfo) {
				// The exception is not passed on, so the listener always receives onError with 0
				// and 0.
				sendErrorMessage(0, 0);	
				if (error != null) {
					error.printStackTrace();
				}
			}
		});

		player.setOnBufferingUpdateListener(new Interfaces.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(int percent) {
				Log.d("", "percent>>"+percent);
				notifyBufferCache(percent);
			}
		});
		
		player.setOnSeekCompleteListener(new Interfaces.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete() {
				Log.w("", "onSeekComplete() " + isPlaying());

				// SEEKED is followed by PLAY only when playback continues, so the listener can
				// leave its seeking state.
				sendStateMessage(PlayerStates.SEEKED);
				if (isPlaying()) {
					sendStateMessage(PlayerStates.PLAY);
				}
			}
		});
	}

	@Override
	public void setVideoUrl(String url) {
		setVideoUrl(url, defaultStreamers, "");
	}
	
	@Override
	public void setVideoUrl(String url, String streamers, String fallbackUrl) {
		// A null or empty URL returns early and leaves the current source, streamers and seek
		// target unchanged.
		if (url == null || "".equals(url)) {
			return;
		}

		defaultStreamers = (streamers == null) ? "" : streamers;
		
		videoUrl = url;
		seekPosition = 0;
		// Stops and clears the old source before queuing the new one through addFile at the end of
		// the method.
		player.stop();
		player.clear();
		player.setupPlayPolicy(false);
		String vcodecs = "";
		try {
			// A failure of any kind here leaves the codec list as an empty string.
			vcodecs = P2PSMediaPlayer.getSupportedVideoCodecList(true);
		} catch (Throwable e) {
		}
		JSONObject mp8dOptions = new JSONObject();
		try {
			mp8dOptions.put("buffer_length", 30000);
			mp8dOptions.put("referer", "http://800li.net");
			mp8dOptions.put("video_codecs", vcodecs);
			// The field is updated only for a non-empty fallback, so otherwise it keeps its
			// previous value.
			if (fallbackUrl != null && !fallbackUrl.equals("")) {
				mp8dOptions.put("vsid", fallbackUrl);
				this.fallbackUrl = fallbackUrl;
				Log.d("p2ps_demo", "Play: " + fallbackUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject extra = new JSONObject();
		try {
			extra.put("urls", videoUrl);
			extra.put("streamers", defaultStreamers);
			// Stored as a string, so the inner JSON appears escaped inside the options string.
			mp8dOptions.put("extra", extra.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		player.addFile(videoUrl, defaultStreamers, mp8dOptions.toString(), 0, -1, -1, 0);
	}
	
	public void showDefaultCacheInfo(boolean isShow) {
		if (player != null) {
		}
	}
	
	@Override
	public void stop() {
		// Stops only the player; the ticks and the wake lock are left as they are.
		player.stop();
	}
}
