// Stand-in for the Baidu player SDK's BVideoView (a video device, no decoding): learns the duration of the URL it is given and reports prepared, position, seek, completion and errors.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

/** Positions and the duration are in seconds; the position runs with real time while playing. */
public class BVideoView extends View {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	private static final int INFO_BUFFERING_START = 701;
	private static final int INFO_BUFFERING_END = 702;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPlayingBufferCacheListener bufferListener;
	private OnSeekCompleteListener seekCompleteListener;

	private String path;
	private int generation;
	private boolean preparing;
	private boolean prepared;
	private boolean playing;
	private boolean wantPlay;
	private int duration;
	private long baseMs;
	private long startedAt;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			baseMs = duration * 1000L;
			playing = false;
			wantPlay = false;
			if (completionListener != null) {
				completionListener.onCompletion();
			}
		}
	};

	public BVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	/** The keys PlayerManager reads from the manifest; the stand-in plays nothing that needs them. */
	public static void setAKSK(String ak, String sk) {
	}

	/**
	 * The mode is ignored here, while the Baidu player picks hardware or software decoding by it.
	 */
	public void setDecodeMode(int mode) {
	}

	public void showCacheInfo(boolean show) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		bufferListener = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	public void setVideoPath(String path) {
		stopPlayback();
		this.path = path;
	}

	public void start() {
		play();
	}

	public void resume() {
		play();
	}

	public void pause() {
		wantPlay = false;
		if (playing) {
			baseMs = positionMs();
			playing = false;
			handler.removeCallbacks(completion);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getCurrentPosition() {
		return (int) (positionMs() / 1000);
	}

	public int getDuration() {
		return duration;
	}

	public void seekTo(int position) {
		long ms = Math.max(0, position) * 1000L;
		baseMs = duration > 0 ? Math.min(ms, duration * 1000L) : ms;
		startedAt = SystemClock.elapsedRealtime();
		if (playing) {
			scheduleCompletion();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete();
				}
			}
		});
	}

	public void stopPlayback() {
		generation++;
		handler.removeCallbacks(completion);
		preparing = false;
		prepared = false;
		playing = false;
		wantPlay = false;
		duration = 0;
		baseMs = 0;
	}

	private void play() {
		if (path == null || playing) {
			return;
		}
		wantPlay = true;
		if (prepared) {
			startClock();
		} else if (!preparing) {
			prepare();
		}
	}

	private long positionMs() {
		long ms = baseMs + (playing ? SystemClock.elapsedRealtime() - startedAt : 0);
		return duration > 0 ? Math.min(ms, duration * 1000L) : ms;
	}

	private void startClock() {
		playing = true;
		startedAt = SystemClock.elapsedRealtime();
		scheduleCompletion();
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completion);
		if (duration > 0) {
			handler.postDelayed(completion, Math.max(0, duration * 1000L - positionMs()));
		}
	}

	/** Reads the duration off the main thread (MediaMetadataRetriever); 0 when the source gives none. */
	private void prepare() {
		preparing = true;
		final int gen = generation;
		final String url = path;
		if (infoListener != null) {
			infoListener.onInfo(INFO_BUFFERING_START, 0);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int seconds = -1;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						retriever.setDataSource(url, new HashMap<String, String>());
					} else {
						retriever.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
					}
					String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					seconds = d == null ? 0 : (int) (Long.parseLong(d) / 1000);
				} catch (RuntimeException e) {
					Log.w("BVideoView", "cannot open " + url, e);
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
						Log.w("BVideoView", "release failed", e);
					}
				}
				final int result = seconds;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPrepareDone(gen, result);
					}
				});
			}
		}, "BVideoView-prepare").start();
	}

	private void onPrepareDone(int gen, int seconds) {
		if (gen != generation) {
			return;
		}
		preparing = false;
		if (infoListener != null) {
			infoListener.onInfo(INFO_BUFFERING_END, 0);
		}
		if (seconds < 0) {
			wantPlay = false;
			if (errorListener != null) {
				errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			return;
		}
		duration = seconds;
		prepared = true;
		if (wantPlay) {
			startClock();
		}
		if (bufferListener != null) {
			bufferListener.onPlayingBufferCache(100);
		}
		if (preparedListener != null) {
			preparedListener.onPrepared();
		}
	}
}
