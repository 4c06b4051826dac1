package welbetor;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import welbetor.aidl.OnBufferingUpdateListener;
import welbetor.aidl.OnVideoSizeChangedListener;

public class P2PSPlayer extends FrameLayout {
	/**
	 * Both constructors only build the child views and start the service through init; binding
	 * waits until resume finds no service connection.
	 */
	public P2PSPlayer(Context context) {
		super(context);
		init();
	}

	public P2PSPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Views passed to setControllerView must implement this. The player calls statusChanged after
	 * state changes, playSourceChanged after the item list changes, and updatePosition from the
	 * 100 ms timer while not paused.
	 */
	public static interface IController {
		void attachPlayer(P2PSPlayer player);

		void detachPlayer();

		void hideController();

		void showController();

		void statusChanged();

		void playSourceChanged();

		void updatePosition(int pos, int duration);
	}

	// Playback settings for a box whose CPU hardware name starts with name
	private static class AndroidBoxPolicy {
		/**
		 * Prefix compared with the hardware string from getBoxType in setupPlayPolicy.
		 */
		public String name;
		/**
		 * vodUseTS applies when setupPlayPolicy gets isLive false, liveUseTS when it gets true;
		 * either one becomes useTS.
		 */
		public boolean vodUseTS;
		public boolean liveUseTS;
		public boolean padding;
		public boolean traditionalMode;
		public boolean bufferEmptyToEnd;

		/**
		 * Arguments come in the order padding, bufferEmptyToEnd, traditionalMode, which differs
		 * from the field order; the table below follows the argument order.
		 */
		public AndroidBoxPolicy(String name, boolean vodUseTS, boolean liveUseTS,
				boolean padding, boolean bufferEmptyToEnd, boolean traditionalMode) {
			this.name = name;
			this.vodUseTS = vodUseTS;
			this.liveUseTS = liveUseTS;
			this.padding = padding;
			this.bufferEmptyToEnd = bufferEmptyToEnd;
			this.traditionalMode = traditionalMode;
		}
	}

	/**
	 * setupPlayPolicy checks these in order and the first prefix match wins. For example, a
	 * hardware string starting with Amlogic gets TS for both VOD and live, no padding and
	 * bufferEmptyToEnd on. A box matching none keeps the defaults set there: no TS, padding on.
	 */
	private static AndroidBoxPolicy[] gAndroidBoxPolicy = {
			new AndroidBoxPolicy("godbox", true, false, true, false, false),
			new AndroidBoxPolicy("Amlogic", true, true, false, true, false),
			new AndroidBoxPolicy("bigfish", true, true, true, true, false),
			new AndroidBoxPolicy("sun8i", true, true, false, true, true), };

	/**
	 * Local copy of one queued file. The whole list is re-sent to each new service connection, and
	 * its fields go to the service's addFile unchanged with index -1.
	 */
	class PlayItem {
		public String url;
		public String streamer;
		public String opts;
		public int start;
		public int duration;
		public int type;

		public PlayItem(String urlItem, String streamerItem, String optsItem,
				int startItem, int durationItem, int typeItem) {
			url = urlItem;
			start = startItem;
			duration = durationItem;
			type = typeItem;
			streamer = streamerItem;
			opts = optsItem;
		}
	}

	/**
	 * Left-pads with zeros to at least N characters and keeps longer numbers whole: (7, 2) gives
	 * "07" and (123, 2) gives "123".
	 */
	private static String ToTextN(int a, int N) {
		String num = Integer.toString(a);
		while (num.length() < N) {
			num = "0" + num;
		}
		return num;
	}

	/**
	 * Truncates to whole seconds and does not wrap hours. For example, 3725999 ms gives 3725 s, so
	 * h=1, the remainder 125 gives m=2 and s=5, which prints as 01:02:05.
	 */
	private static String ToHHMMSS(int ms) {
		int s = ms / 1000;
		int h = s / 3600;
		s = s - h * 3600;
		int m = s / 60;
		s = s - m * 60;
		return ToTextN(h, 2) + ":" + ToTextN(m, 2) + ":" + ToTextN(s, 2);
	}

	/**
	 * msgRestart closes the player and calls resume after a player error or completion. msgTimer
	 * reschedules itself every 100 ms. msgHideStatus arrives 3 s after the last showStatusText.
	 * msgInvalidateDebugKey resets the volume-key sequence 2 s after the last key.
	 */
	final static int msgRestart = 1000;
	final static int msgHideStatus = 1001;
	final static int msgTimer = 1002;
	final static int msgInvalidateDebugKey = 1003;

	private IP2PSRemote _dataProvider;
	private SurfaceView _sf;
	private SurfaceHolder _holder;
	private TextView _debugText;
	private TextView _statusText;

	/**
	 * When set, the next createPlayer seeks the service to _oldPos and clears the flag. It is set
	 * on surface loss, by the timer for VOD or time-shift, and on player errors.
	 */
	private boolean _needSeekToOldPos = false;
	private int _currentPos = 0;
	private int _oldPos = 0;
	/**
	 * -2 means no sample has been taken yet, so the first position read in checkEOF cannot count
	 * as unchanged. _samePosCount counts consecutive equal samples.
	 */
	private int _lastCheckPos = -2;
	private int _samePosCount = 0;
	private boolean _playing = false;
	private boolean _ended = false;
	private GestureDetector _gesture;

	private MediaPlayer _player;

	/**
	 * closePlayer calls stop only on a player that has reached onPrepared at least once since the
	 * last error or stop.
	 */
	private boolean _everReady = false;
	/**
	 * True when the service renders to the surface itself. In that case no MediaPlayer is built
	 * and play, pause and position go straight to the service.
	 */
	private boolean _usingRaw = false;
	/**
	 * Counts MediaPlayer objects created and not yet released, across stale ones still finishing
	 * preparation; it is used only in log lines.
	 */
	private int _activePlayerCount = 0;

	private boolean _enableDebugMsg = false;

	private boolean _enableDebugKey = false;
	/**
	 * The volume-key toggle sequence in onKeyDown is tracked by this count and by whether an up
	 * press is awaiting its down.
	 */
	private int _debugKeyCount = 0;
	private boolean _debugKeyStateDown = false;

	private boolean _pausing = false;
	private boolean _seeking = false;
	private boolean _preparing = false;
	private boolean _showingStatus = false;
	private boolean _timeShift = false;

	/**
	 * Set when the service disconnects. The next raw-mode createPlayer then re-adds the surface
	 * view instead of handing over the current surface.
	 */
	private boolean _recoverFromCrash = false;
	private String _lastErrMsg = "";
	private SimpleDateFormat _sdf = new SimpleDateFormat("HH:mm:ss");

	private Interfaces.OnBufferingUpdateListener _onBufferingUpdate;
	private Interfaces.OnCompletionListener _onComplete;
	private Interfaces.OnPreparedListener _onPrepared;
	private Interfaces.OnSeekCompleteListener _onSeekComplete;
	private Interfaces.OnVideoSizeChangedListener _onVideoSizeChanged;
	private Handler _handler;
	private ServiceConnection _svcConn;
	/**
	 * Stops checkError from reporting one service error more than once; it is cleared just before
	 * the createPlayer calls in afterDataPrividerCreated.
	 */
	private boolean _errorFired;
	protected View _pausingView;
	protected View _loadingView;
	protected View _controllerView;

	/**
	 * Reads the "Hardware" line of /proc/cpuinfo. The value starts 11 characters past the match,
	 * the length of "Hardware\t: ", and runs to the newline. A missing file or line yields "",
	 * which matches no policy entry.
	 */
	public static String getBoxType() {
		String s = readFileAsString("/proc/cpuinfo");
		int p = s.indexOf("Hardware\t: ");
		if (p == -1)
			return "";
		int e = s.indexOf("\n", p);
		if (e == -1)
			return "";
		return (String) s.subSequence(p + 11, e);
	}

	// A box counts as TV when the UI mode says so or a wired network interface exists
	public static boolean isTVBox(Context context) {
		try {
			UiModeManager uiModeManager = (UiModeManager) context
					.getSystemService(Context.UI_MODE_SERVICE);
			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A UiModeManager failure is only logged, and the eth0 entry under /sys/class/net is still
		// checked.
		try {
			return new File("/sys/class/net/eth0").exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Makes one read of up to 64 KiB, so longer content is cut. A read error or an empty file
	 * returns "".
	 */
	private static String readFileAsString(String fileName) {
		String fileString = "";
		File f = new File(fileName);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			byte[] buff = new byte[65536];
			int len = fis.read(buff);
			if (len > 0)
				fileString = new String(buff, 0, len, "UTF-8");
		} catch (IOException e) {
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return fileString;
	}

	/**
	 * No active network counts as not expensive. Only Ethernet and Wi-Fi count as cheap, so mobile
	 * or any other type returns true, and a lookup failure returns false.
	 */
	public boolean isExpensiveNetwork() {
		ConnectivityManager conn = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni;
		try {
			ni = conn.getActiveNetworkInfo();
			if (ni == null) {
				return false;
			} else {
				return !(ni.getType() == ConnectivityManager.TYPE_ETHERNET || ni
						.getType() == ConnectivityManager.TYPE_WIFI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// A negative aspect ratio means the video's own ratio, zero means fill the view
	private void _updateAspect(int width, int height) {
		if (_sf == null)
			return;
		// (-1, -1) asks for this view's current size, as used after video size or ratio changes.
		if (width == -1) {
			width = getWidth();
			height = getHeight();
		}

		double aspect = _aspectRatio;
		if (width == 0 || height == 0)
			aspect = 0;

		// A negative ratio takes the video's own ratio, or fills the view while the video size is
		// still unknown (0).
		if (aspect < 0) {
			if (_videoWidth == 0 || _videoHeight == 0) {
				aspect = 0;
			} else {
				aspect = (double) _videoWidth / _videoHeight;
			}
		}

		if (aspect == 0) {
			LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			_sf.setLayoutParams(rp);
		} else {
			// Fits the largest box of the ratio inside the view and centers it with equal margins.
			// For example, 1920x1080 at 4/3: 1920 > 1080*1.333 = 1440, so bw=1440, bh=1080,
			// left=240, top=0.
			int bw = width;
			int bh = height;
			if (bw > bh * aspect) {
				bw = (int) (bh * aspect);
			} else {
				bh = (int) (bw / aspect);
			}
			LayoutParams rp = new LayoutParams(bw, bh);
			int top = (height - bh) / 2;
			if (top < 0)
				top = 0;
			int left = (width - bw) / 2;
			if (left < 0)
				left = 0;

			rp.setMargins(left, top, left, top);
			_sf.setLayoutParams(rp);
		}
	}

	private void init() {
		// The surface takes whatever size its parent offers, ignoring the video, so the layout
		// params from _updateAspect alone decide its box.
		SurfaceView mSurfaceView = new SurfaceView(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(
						getDefaultSize(0, widthMeasureSpec),
						getDefaultSize(0, heightMeasureSpec));
			}
		};

		LayoutParams surfaceParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The surface is added first, so it sits at index 0 behind the debug and status text.
		addView(mSurfaceView);
		mSurfaceView.setLayoutParams(surfaceParams);

		_debugText = new TextView(getContext());
		_debugText.setVisibility(View.INVISIBLE);
		addView(_debugText);
		FrameLayout.LayoutParams layoutParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		_debugText.setLayoutParams(layoutParam);
		_debugText.setTextColor(Color.GREEN);
		_debugText.setGravity(Gravity.LEFT);
		_debugText.setTextSize(20);
		// A vertical drag on the visible debug text moves it by the scroll distance, through its
		// top margin.
		_gesture = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						if (_debugText.getVisibility() == View.VISIBLE) {
							FrameLayout.LayoutParams layoutParam = (LayoutParams) _debugText
									.getLayoutParams();
							layoutParam.topMargin += distanceY;
							_debugText.setLayoutParams(layoutParam);
						}
						return true;
					}
				});
		_debugText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (_gesture != null) {
					_gesture.onTouchEvent(event);
				}
				return false;
			}
		});

		_statusText = new TextView(getContext());
		_statusText.setLayoutParams(layoutParam);
		_statusText.setGravity(Gravity.LEFT);
		_statusText.setTextColor(Color.GREEN);
		_statusText.setTextSize(32);
		_statusText.setFocusable(false);
		addView(_statusText);

		this._sf = mSurfaceView;
		this._sf.setFocusable(false);
		this._holder = (SurfaceHolder) this._sf.getHolder();
		// Surface creation triggers createPlayer. Losing the surface records the current position,
		// unless a seek target is already pending, and closes the player so the rebuild resumes
		// there.
		this._holder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			public void surfaceCreated(SurfaceHolder holder) {
				_surfaceOK = true;
				createPlayer();
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				_surfaceOK = false;
				if (!_needSeekToOldPos) {
					_needSeekToOldPos = true;
					_oldPos = _currentPos;
				}
				P2PSPlayer.this.closePlayer();
			}
		});
		this._holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		this._player = null;

		// Every message is handled on the looper of the thread that ran init, so player state is
		// only changed there. Service callbacks post to this handler before touching state.
		_handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msgRestart:
					P2PSPlayer.this.closePlayer();
					// resume rebinds if the service is gone; otherwise the cleared _player lets
					// the next createPlayer build a fresh one.
					resume();
					break;
				case msgTimer:
					onTimer();
					_handler.sendEmptyMessageDelayed(msgTimer, 100);
					break;
				case msgHideStatus:
					_showingStatus = false;
					updateStatusText();
					break;
				case msgInvalidateDebugKey:
					_debugKeyCount = 0;
					_debugKeyStateDown = false;
					break;
				}
			}
		};

		// Only starts the service; binding happens in recreateDataProvider.
		try {
			Intent intent = new Intent(getContext(), P2PSService.class);
			getContext().startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on each new connection. Steps in order: restart the timer, register the size listener,
	 * beginPlay, ask usingRaw, then re-send every queued item. In raw mode createPlayer hands over
	 * the surface before play. In MediaPlayer mode play comes first, and createPlayer returns
	 * early unless _playing is set and the service is ready; the timer retries it.
	 */
	private void afterDataPrividerCreated() {
		_handler.removeMessages(msgTimer);
		_handler.sendEmptyMessage(msgTimer);

		_usingRaw = false;

		try {
			_dataProvider
					.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener.Stub() {
						@Override
						public void onVideoSizeChanged(final int width,
								final int height) {
							// The binder delivers this off the UI thread, so the update is posted
							// to the handler.
							_handler.post(new Runnable() {
								public void run() {
									_videoWidth = width;
									_videoHeight = height;
									_updateAspect(-1, -1);
									if (_onVideoSizeChanged != null) {
										_onVideoSizeChanged.onVideoSizeChanged(
												width, height);
									}
								}
							});
						}
					});
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		try {
			// traditionalMode passes "tsserver" to beginPlay, otherwise null.
			_dataProvider.beginPlay(traditionalMode ? "tsserver" : null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			_usingRaw = _dataProvider.usingRaw();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		// The buffering listener is registered on the service only in raw mode. In MediaPlayer
		// mode the player's own buffering callback feeds the same listener.
		if (_usingRaw) {
			try {
				_dataProvider
						.setOnBufferingUpdateListener(new OnBufferingUpdateListener.Stub() {
							@Override
							public void onBufferingUpdate(final int percent) {
								_handler.post(new Runnable() {
									public void run() {
										if (_onBufferingUpdate != null) {
											_onBufferingUpdate
													.onBufferingUpdate(percent);
										}
									}
								});
							}

						});

			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}

		// Items are appended (index -1) in list order, so the service's indexes match _items.
		for (int n = 0; n < _items.size(); n++) {
			PlayItem item = _items.get(n);
			try {
				_dataProvider.addFile(item.url, item.streamer, item.opts,
						item.start, item.duration, -1, item.type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (_usingRaw) {
			_errorFired = false;
			createPlayer();
		}
		if (_playing) {
			try {
				_dataProvider.play();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (!_usingRaw) {
			_errorFired = false;
			createPlayer();
		}
	}

	/**
	 * Drops any old connection, then starts and binds the service. The player is usable only once
	 * onServiceConnected runs afterDataPrividerCreated. On disconnect it keeps the position, flags
	 * crash recovery and binds again. Returns false only when bindService throws; a false result
	 * from bindService is just logged.
	 */
	private boolean recreateDataProvider() {
		closeService();
		Intent intent = new Intent(getContext(), P2PSService.class);
		getContext().startService(intent);
		_svcConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				_oldPos = _currentPos;
				_recoverFromCrash = true;
				closeService();
				P2PSPlayer.this.recreateDataProvider();
			}

			public void onServiceConnected(ComponentName name,
					IBinder boundService) {
				_dataProvider = IP2PSRemote.Stub.asInterface(boundService);
				afterDataPrividerCreated();
			}
		};
		try {
			if (!getContext().bindService(
					new Intent(getContext(), P2PSService.class), _svcConn,
					Context.BIND_AUTO_CREATE)) {
				Log.e("P2PSService", "Bind to play failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void closeService() {
		// The player is closed first, so the surface is detached while the service is still bound.
		closePlayer();

		if (_dataProvider != null) {
			try {
				_dataProvider.setOnVideoSizeChangedListener(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			try {
				_dataProvider.endPlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The fields are cleared before unbindService, so dataProviderCreated is already false
		// while unbinding.
		ServiceConnection sc = _svcConn;
		_svcConn = null;
		_dataProvider = null;
		if (sc != null) {
			try {
				getContext().unbindService(sc);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * In raw mode the surface is detached from the service. A MediaPlayer still preparing is not
	 * released here, only dropped; its onPrepared or onError callback then finds it is no longer
	 * _player, releases it and lowers the count.
	 */
	private void closePlayer() {
		if (_usingRaw) {
			if (dataProviderCreated()) {
				try {
					_dataProvider.setSurface(null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		if (_player != null) {
			if (!_preparing) {
				// stop only runs on a player that reached onPrepared at least once.
				if (_everReady) {
					try {
						_player.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					_player.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				_activePlayerCount--;
			}
		}
		_ended = false;
		_player = null;
		_preparing = false;
		setKeepScreenOn(false);
	}

	/**
	 * 0 by default, which fills the view; negative uses the video's ratio.
	 */
	private double _aspectRatio;

	public double getDisplayAspectRatio() {
		return _aspectRatio;
	}

	private int _videoWidth;
	private int _videoHeight;

	public boolean dataProviderCreated() {
		return _dataProvider != null;
	}

	public String getStatus() {
		try {
			if (_dataProvider != null) {
				return _dataProvider.getStatus();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Runs every 100 ms. When ready, it refreshes _currentPos, keeping the last value if the
	 * position is unknown, and passes it to the controller unless paused. For VOD or time-shift it
	 * keeps _oldPos current so a rebuilt player resumes there. It fires onPrepared, and
	 * onSeekComplete when a seek is pending, on the first ready tick. In MediaPlayer mode it also
	 * retries createPlayer, then checks for end, error and status text.
	 */
	private void onTimer() {
		if (_enableDebugMsg) {
			String msg = "";
			msg += _lastErrMsg + "\n";
			if (_usingRaw) {
				msg += "RawBufferLength: ";
				if (_dataProvider != null) {
					try {
						msg += _dataProvider.getRawBufferLength() / 1000;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					msg += 0;
				}
				msg += "\n";
			}
			msg += getStatus();

			_debugText.setText(msg);

		}
		if (ready()) {
			int p = currentPositionInner();
			if (p != -1) {
				_currentPos = p;
			}
			if (_controllerView != null) {
				if (!_pausing) {
					((IController) _controllerView).updatePosition(
							_currentPos, duration());
				}
			}
			// Live streams outside time-shift clear the resume flag, so a rebuilt player is not
			// sent back to an old position.
			if (_dataProvider != null) {
				try {
					if (!_dataProvider.isLive()
							|| _dataProvider.inTimeShiftMode() == 1) {
						_needSeekToOldPos = true;
						_oldPos = _currentPos;
					} else {
						_needSeekToOldPos = false;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			if (!_onPreparedCalled) {
				_onPreparedCalled = true;
				if (_onPrepared != null) {
					_onPrepared.onPrepared();
				}
			}
			// _onSeekCompleteCalled starts true and only innerSeek clears it, so this fires once
			// per seek.
			if (!_onSeekCompleteCalled) {
				_onSeekCompleteCalled = true;
				if (_onSeekComplete != null) {
					_onSeekComplete.onSeekComplete();
				}
			}
		}
		if (!_usingRaw) {
			createPlayer();
		}
		try {
			checkEOF();
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkError();
		updateStatusText();
	}

	/**
	 * On the first error report from the service, it closes the whole service, calls the error
	 * listener with an empty Exception and null message, and notifies the controller. A later
	 * resume binds again.
	 */
	private void checkError() {
		if (_dataProvider != null) {
			if (!_errorFired) {
				try {
					if (_dataProvider.error()) {
						_errorFired = true;
						closeService();
						callError(new Exception(), null);
						if (_controllerView != null) {
							((IController) _controllerView).statusChanged();
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Acts only while play is wanted, not paused and not preparing. Raw mode trusts isEof. In
	 * MediaPlayer mode, once the service reports stopped, the player position is sampled each
	 * tick; more than 30 equal samples in a row, about 3 s, ends playback. While the service runs,
	 * the sampling resets to -2 and 0.
	 */
	private void checkEOF() {
		if (_dataProvider != null) {
			if (_playing && !_pausing && !_preparing) {
				if (_usingRaw) {
					try {
						if (_dataProvider.isEof()) {
							_playing = false;
							_ended = true;
							if (_onComplete != null) {
								_onComplete.onCompletion();
							}
							if (_controllerView != null) {
								((IController) _controllerView)
										.statusChanged();
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (_dataProvider.stopped()) {
							Log.v("P2PSPlayer", "data provider stop");
							// The stream has ended once the player position stops moving
							if (_player.getCurrentPosition() == _lastCheckPos) {
								_samePosCount++;
								Log.v("P2PSPlayer",
										"data provider was stopped, same pos check: "
												+ _samePosCount);
								if (_samePosCount > 30) {
									_playing = false;
									_ended = true;
									try	{
										_player.stop();
									} catch (Exception err) {
										err.printStackTrace();
									}
									if (_onComplete != null) {
										_onComplete.onCompletion();
									}
									if (_controllerView != null) {
										((IController) _controllerView).statusChanged();
									}
	 							}
							} else {
								// A moved position becomes the new reference and restarts the
								// count. On boxes with bufferEmptyToEnd, the service reporting
								// buffering after it stopped ends playback at once.
								_lastCheckPos = _player
										.getCurrentPosition();
								_samePosCount = 0;
								if (bufferEmptyToEnd) {
									if (_dataProvider.bufferring()) {
										_playing = false;
										_ended = true;
										try	{
											_player.stop();
										} catch (Exception err) {
											err.printStackTrace();
										}
										if (_onComplete != null) {
											_onComplete.onCompletion();
										}
										if (_controllerView != null) {
											((IController) _controllerView).statusChanged();
										}
	 								}
								}
								Log.v("P2PSPlayer",
										"data provider was stopped, pos: "
												+ _lastCheckPos);
							}
						} else {
							_lastCheckPos = -2;
							_samePosCount = 0;
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Turning it on resets the text to full width at the top, which drops any offset from dragging
	 * or volume keys.
	 */
	public void enableDebugText(boolean b) {
		if (b != this._enableDebugMsg && b) {
			FrameLayout.LayoutParams layoutParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			_debugText.setLayoutParams(layoutParam);
		}
		this._enableDebugMsg = b;
		if (b) {
			_debugText.setVisibility(View.VISIBLE);
		} else {
			_debugText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only sets visibility. The text itself stays empty outside the 3 s window opened by
	 * showStatusText.
	 */
	public void enableStatusText(boolean b) {
		if (b) {
			_statusText.setVisibility(View.VISIBLE);
		} else {
			_statusText.setVisibility(View.INVISIBLE);
		}
		updateStatusText();
	}

	/**
	 * Builds up to three lines: the state label, position over duration for non-live streams, and
	 * the wall-clock time when getTimeCode is non-zero, read as milliseconds for Date.
	 */
	private void setTimeText(String prefix) {
		String timeText = prefix + "    \n";
		if (!isLive()) {
			timeText += ToHHMMSS(currentPosition()) + " / "
					+ ToHHMMSS(duration()) + "    \n";
		}
		double dt = getTimeCode();
		if (dt != 0) {
			Date d = new Date();
			d.setTime((long) dt);
			timeText += "时间: " + _sdf.format(d) + "    \n";
		}
		_statusText.setText(timeText);
	}

	/**
	 * The label is chosen in priority order: seeking, then actually playing (live, time-shift,
	 * ended or VOD), else paused, ended, or loading when play is wanted but not running. The
	 * loading view follows the seeking or loading cases, but in raw mode the service's
	 * rawBufferring decides. Outside the status window the text is cleared.
	 */
	private void updateStatusText() {
		String prefix = "";
		boolean loading = false;
		if (_seeking) {
			prefix = "定位";
			loading = true;
		} else if (playing()) {
			if (isLive()) {
				if (_timeShift) {
					prefix = "回看";
				} else {
					prefix = "直播";
				}
			} else {
				if (_ended) {
					prefix = "结束";
				} else {
					prefix = "点播";
				}
			}
		} else {
			if (_pausing) {
				prefix = "暂停";
			} else if (_ended) {
				prefix = "结束";
			} else if (_playing) {
				prefix = "加载";
				loading = true;
			}
		}

		if (_usingRaw && _dataProvider != null) {
			try {
				loading = _dataProvider.rawBufferring();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if (_loadingView != null) {
			if (loading) {
				_loadingView.setVisibility(View.VISIBLE);
			} else {
				_loadingView.setVisibility(View.INVISIBLE);
			}
		}
		if (!_showingStatus) {
			_statusText.setText("");
			return;
		}
		setTimeText(prefix);
	}

	/**
	 * Each call restarts the 3 s hide timer, so repeated calls keep the status visible.
	 */
	private void showStatusText() {
		_showingStatus = true;
		updateStatusText();
		_handler.removeMessages(msgHideStatus);
		_handler.sendEmptyMessageDelayed(msgHideStatus, 3000);
	}

	/**
	 * Replaces the previous loading view; passing the same view does nothing and null only
	 * removes. A width or height of 0 means wrap content, and the view is centered. Its visibility
	 * is then driven by updateStatusText.
	 */
	public void setLoadingView(View view, int width, int height) {
		if (view != _loadingView) {
			if (_loadingView != null) {
				removeView(_loadingView);
			}
			_loadingView = view;
			if (view != null) {
				if (width == 0)
					width = FrameLayout.LayoutParams.WRAP_CONTENT;
				if (height == 0)
					height = FrameLayout.LayoutParams.WRAP_CONTENT;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						width, height);
				lp.gravity = Gravity.CENTER;
				addView(view);
				view.setLayoutParams(lp);
				view.requestLayout();
			}
		}
	}

	/**
	 * Same placement rules as setLoadingView. The initial visibility follows the current pause
	 * state, and pause, resume, seek and stop change it later.
	 */
	public void setPausingView(View view, int width, int height) {
		if (view != _pausingView) {
			if (_pausingView != null) {
				removeView(_pausingView);
			}
			_pausingView = view;
			if (view != null) {
				if (width == 0)
					width = FrameLayout.LayoutParams.WRAP_CONTENT;
				if (height == 0)
					height = FrameLayout.LayoutParams.WRAP_CONTENT;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						width, height);
				lp.gravity = Gravity.CENTER;
				addView(view);
				view.setLayoutParams(lp);
				view.requestLayout();

				if (_pausing) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * The old controller is detached and removed first. A view that does not implement IController
	 * is ignored, which leaves no controller. A new one is centered horizontally at the top or
	 * bottom with the given margin, then attached.
	 */
	public void setControllerView(View view, int width, int height,
			int margin, boolean bottom) {
		if (view != _controllerView) {
			if (_controllerView != null) {
				((IController) _controllerView).detachPlayer();
				removeView(_controllerView);
				_controllerView = null;
			}
			if (view instanceof IController) {
				_controllerView = view;
				if (width == 0)
					width = FrameLayout.LayoutParams.WRAP_CONTENT;
				if (height == 0)
					height = FrameLayout.LayoutParams.WRAP_CONTENT;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						width, height);
				if (bottom) {
					lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					lp.bottomMargin = margin;
				} else {
					lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					lp.topMargin = margin;
				}

				addView(view);
				view.setLayoutParams(lp);
				view.setVisibility(View.VISIBLE);
				view.requestLayout();
				((IController) view).attachPlayer(this);
			}
		}
	}

	public void showController(boolean b) {
		if (_controllerView != null) {
			IController controller = (IController) _controllerView;
			if (b) {
				controller.showController();
			} else {
				controller.hideController();
			}
		}
	}

	/**
	 * Does nothing until both the surface and the service exist. Raw mode hands the surface to the
	 * service and applies any pending seek. MediaPlayer mode builds a player only when none
	 * exists, play is wanted, nothing is preparing and the service is ready. It then points the
	 * player at the service's local port and prepares it asynchronously. Surface creation,
	 * connection, the timer and seeks all call this, and these guards make repeat calls return
	 * early.
	 */
	private void createPlayer() {
		if (_surfaceOK) {
			if (dataProviderCreated()) {
				if (_usingRaw) {
					if (_recoverFromCrash) {
						// Re-adding the surface view makes it recreate its surface
						_surfaceOK = false;
						_recoverFromCrash = false;
						LayoutParams lp = (LayoutParams) _sf.getLayoutParams();
						removeView(_sf);
						addView(_sf, 0);
						_sf.setLayoutParams(lp);
					} else {

						try {
							Surface sf = _sf.getHolder().getSurface();
							// An invalid surface is only logged and is still passed to the
							// service.
							if (!sf.isValid()) {
								Log.v("P2PSService",
										"Surface for player is not valid");
							}

							_dataProvider.setSurface(sf);
							setKeepScreenOn(true);
						} catch (RemoteException e) {
							e.printStackTrace();
						}

						try {
							if (_needSeekToOldPos) {
								Log.v("P2PSPlayer", "Seek to old pos: "
										+ _oldPos);
								_dataProvider.seek(_oldPos);
								_needSeekToOldPos = false;
							} else {
								Log.v("P2PSPlayer",
										"No need to seek to old pos: "
												+ _oldPos);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (_player == null) {
						// This runs before the guards, so while no player exists each timer tick
						// renews the status display.
						showStatusText();

						if (!_playing) {
							return;
						}
						if (_preparing) {
							return;
						}

						try {
							if (!_dataProvider.ready()) {
								return;
							}

							if (_needSeekToOldPos) {
								Log.v("P2PSPlayer", "Seek to old pos: "
										+ _oldPos);
								_dataProvider.seek(_oldPos);
								_needSeekToOldPos = false;
							} else {
								Log.v("P2PSPlayer",
										"No need to seek to old pos: "
												+ _oldPos);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
							return;
						}
						// Set before the player exists so re-entrant calls return early. It stays
						// set until onPrepared, onError or the failure path below.
						_preparing = true;
						_activePlayerCount++;
						_player = new MediaPlayer();
						_player.setLooping(true);
						_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						_player.setDisplay(_holder);
						Log.v("P2PSPlayer", "create player: "
								+ _player.hashCode() + ", playercount="
								+ _activePlayerCount);
						// A callback from a player that is no longer current, closed while
						// preparing, stops and releases it. For the current player it starts
						// playback, clears the preparing and seeking flags, fires onPrepared once
						// per session, and pauses at once if pause was asked for during
						// preparation. It then refreshes the time-shift state and the status.
						_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								if (mp != _player) {
									Log.v("P2PSPlayer",
											"onPrepared close old player: "
													+ mp.hashCode());
									try {
										mp.stop();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										mp.release();
									} catch (Exception e) {
										e.printStackTrace();
									}
									_activePlayerCount--;
									return;
								}
								Log.v("P2PSPlayer",
										"onPrepared start current player: "
												+ mp.hashCode());
								_player.start();

								_preparing = false;
								_seeking = false;
								_everReady = true;

								if (!_onPreparedCalled) {
									_onPreparedCalled = true;
									if (_onPrepared != null) {
										_onPrepared.onPrepared();
									}
								}
								if (_pausing) {
									pause();
								}
								try {
									_timeShift = _dataProvider
											.inTimeShiftMode() == 1;
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								updateStatusText();
								if (_controllerView != null) {
									((IController) _controllerView)
											.statusChanged();
								}
							}

						});

						// A stale player is released and the count lowered. For the current player
						// it keeps a resume position for VOD or time-shift, closes the player and
						// posts msgRestart so resume builds a new one.
						_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								if (mp != _player) {
									Log.v("P2PSPlayer",
											"onError release old player: "
													+ mp.hashCode()
													+ ", playercount="
													+ _activePlayerCount);
									try {
										mp.release();
									} catch (Exception e) {
										e.printStackTrace();
									}
									_activePlayerCount--;
									return false;
								}
								if (_dataProvider != null) {
									try {
										if (!_dataProvider.isLive()
												|| _dataProvider
														.inTimeShiftMode() == 1) {
											_needSeekToOldPos = true;
											_oldPos = _currentPos;
										} else {
											_needSeekToOldPos = false;
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								// _preparing is cleared before closePlayer, so the failing player
								// is released there and not left to a callback.
								_preparing = false;
								_everReady = false;
								Log.v("P2PSPlayer",
										"onError " + what + "," + extra
												+ " close current player: "
												+ _player.hashCode()
												+ ", playercount="
												+ _activePlayerCount);
								P2PSPlayer.this.closePlayer();
								_handler.sendEmptyMessage(msgRestart);
								if (_controllerView != null) {
									((IController) _controllerView)
											.statusChanged();
								}
								return false;
							}
						});
						_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer _player) {
								if (_player != P2PSPlayer.this._player) {
									_player.release();
									return;
								}
								_preparing = false;
								P2PSPlayer.this.closePlayer();
								if (_dataProvider != null) {
									try {
										// A stopped service means the stream is over, so no
										// restart follows. Otherwise VOD or time-shift resumes at
										// _oldPos, which the timer kept current.
										if (_dataProvider.stopped())
											return;
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									try {
										if (!_dataProvider.isLive()
												|| _dataProvider
														.inTimeShiftMode() == 1) {
											_needSeekToOldPos = true;
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								_handler.sendEmptyMessage(msgRestart);
							}
						});

						_player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
							public void onVideoSizeChanged(MediaPlayer mp,
									int width, int height) {
								_videoWidth = width;
								_videoHeight = height;
								_updateAspect(-1, -1);
								if (_onVideoSizeChanged != null) {
									_onVideoSizeChanged.onVideoSizeChanged(
											width, height);
								}
							}
						});

						_player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {
								if (_onBufferingUpdate != null) {
									_onBufferingUpdate
											.onBufferingUpdate(percent);
								}
							}
						});

						if (android.os.Build.VERSION.SDK_INT < 14) {
							_sf.requestLayout();
						}

						String url = "";
						try {
							url = "http://127.0.0.1:"
									+ Integer
											.toString(_dataProvider.port());
							if (useTS) {
								if (usePadding) {
									url += "/livep.ts";
								} else
									url += "/live.ts";
							} else
								url += "/live.m3u8";
							_dataProvider.play();
							Log.v("P2PSPlayer", "Using url: " + url);
							_player.setDataSource(url);
							_player.prepareAsync();
						} catch (Exception e) {
							_preparing = false;
							closePlayer();
							e.printStackTrace();
							return;
						}
						setKeepScreenOn(true);
					}
				}
			}
		}
	}

	private boolean _surfaceOK = false;

	/**
	 * onPrepared fires once per play session until stop resets this. _onSeekCompleteCalled true
	 * means no seek completion is pending.
	 */
	private boolean _onPreparedCalled = false;
	private boolean _onSeekCompleteCalled = true;

	/**
	 * True only with a renderer (a MediaPlayer or raw mode), a service reporting ready, and
	 * nothing preparing. A binder failure counts as not ready.
	 */
	public boolean ready() {
		if ((_player != null || _usingRaw) && _dataProvider != null) {
			try {
				if (_dataProvider.ready() && !_preparing) {
					return true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean fileReady(int index) {
		// The index is checked against the local list before the service is asked.
		if (index >= 0 && index < _items.size()) {
			if (_dataProvider != null) {
				try {
					return _dataProvider.fileReady(index);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public boolean noSignal() {
		try {
			if (_dataProvider != null) {
				return _dataProvider.noSignal();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps the renderer's position to a timecode through the service; in raw mode getRawTime
	 * returning -1 means unknown. The result 0 means no timecode, which setTimeText hides.
	 */
	public double getTimeCode() {
		if (dataProviderCreated()) {
			if (_usingRaw) {
				try {
					int pos = _dataProvider.getRawTime();
					if (pos != -1) {
						return _dataProvider.getOutSidePlayerTimeCode(pos);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (_player != null && !_preparing) {
				int p = _player.getCurrentPosition();
				try {
					return _dataProvider.getOutSidePlayerTimeCode(p);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	// Returns -1 when the position is not known
	private int currentPositionInner() {
		if (dataProviderCreated()) {
			if (_usingRaw) {
				try {
					int p = _dataProvider.getRawTime();
					if (p != -1) {
						// Negative positions other than -1 are clamped to 0 before conversion.
						if (p < 0)
							p = 0;
						return _dataProvider.getOutSidePlayerStreamTime(p);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (_player != null && !_preparing) {
				try {
					int p = _player.getCurrentPosition();
					if (p < 0)
						p = 0;
					return _dataProvider.getOutSidePlayerStreamTime(p);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	public int currentPosition() {
		int ret = currentPositionInner();
		// Unknown (-1) is reported as 0.
		return ret == -1 ? 0 : ret;
	}

	public int duration() {
		if (dataProviderCreated()) {
			try {
				return _dataProvider.duration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public void setOnCompletionListener(Interfaces.OnCompletionListener listener) {
		_onComplete = listener;
	}

	public boolean isLive() {
		if (dataProviderCreated()) {
			try {
				return _dataProvider.isLive();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Any non-zero state counts as time-shift being available; only 1 counts as being in it, as in
	 * inTimeShiftMode.
	 */
	public boolean hasTimeShiftMode() {
		if (dataProviderCreated()) {
			try {
				return _dataProvider.inTimeShiftMode() != 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean inTimeShiftMode() {
		if (dataProviderCreated()) {
			try {
				return _dataProvider.inTimeShiftMode() == 1;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void seek(int pos) {
		// Clears the pause request, so a seek while paused resumes playback.
		_pausing = false;
		innerSeek(pos);
	}

	/**
	 * Does nothing without a connection. It marks play wanted, stores pos in _oldPos with the seek
	 * flag cleared because the service is told directly, and arms onSeekComplete for the next
	 * ready tick. If the service rejects the seek, the state changes stay but no player is
	 * rebuilt. In MediaPlayer mode the player is closed, then again after play, and rebuilt so it
	 * reads from the new position.
	 */
	private void innerSeek(int pos) {
		Log.v("P2PSPlayer", "seek: " + pos);
		_lastErrMsg = "";
		if (dataProviderCreated()) {
			if (!_usingRaw) {
				closePlayer();
			}
			_ended = false;
			_playing = true;
			_pausing = false;
			_needSeekToOldPos = false;
			_oldPos = pos;
			_onSeekCompleteCalled = false;
			if (_controllerView != null) {
				((IController) _controllerView).statusChanged();
			}
			if (_pausingView != null) {
				_pausingView.setVisibility(View.INVISIBLE);
			}
			try {
				if (!_dataProvider.seek(pos))
					return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				if (!_usingRaw) {
					_dataProvider.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				if (!_usingRaw) {
					closePlayer();
					createPlayer();
				}
				showStatusText();
			} catch (Exception ex) {
				_lastErrMsg = ex.getMessage();
				ex.printStackTrace();
			}
		}
	}

	/**
	 * In raw mode this reports not playing while the service buffers, even though play is wanted.
	 */
	public boolean playing() {
		if (_dataProvider != null && (_player != null || _usingRaw) && _playing) {
			if (_usingRaw) {
				try {
					return !_dataProvider.rawBufferring();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return _playing;
		}
		return false;
	}

	public boolean ended() {
		return _ended;
	}

	public void setOnSeekCompleteListener(Interfaces.OnSeekCompleteListener listener) {
		_onSeekComplete = listener;
	}

	public void setOnPreparedListener(Interfaces.OnPreparedListener listener) {
		_onPrepared = listener;
	}

	/**
	 * Marks play as wanted, then: with no service it binds again and the rest follows from
	 * onServiceConnected; in raw mode it tells the service to play; with a prepared MediaPlayer
	 * and a ready service it starts both. A player still preparing or missing is left to
	 * onPrepared or the timer.
	 */
	public void resume() {
		_lastErrMsg = "";
		_playing = true;
		_pausing = false;
		showStatusText();
		if (_controllerView != null) {
			((IController) _controllerView).statusChanged();
		}
		if (_pausingView != null) {
			_pausingView.setVisibility(View.INVISIBLE);
		}
		if (_dataProvider == null) {
			recreateDataProvider();
		} else if (_usingRaw) {
			if (_dataProvider != null) {
				try {
					_dataProvider.play();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (!_preparing && _player != null) {
			try {
				if (_dataProvider.ready()) {
					_player.start();
					_dataProvider.play();
				}
			} catch (Exception ex) {
				_lastErrMsg = ex.getMessage();
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The flags are set before the player is touched, so a player still preparing pauses right
	 * after onPrepared. Failures are kept in _lastErrMsg for the debug text.
	 */
	public void pause() {
		_lastErrMsg = "";
		_playing = false;
		_pausing = true;
		showStatusText();
		if (_controllerView != null) {
			((IController) _controllerView).statusChanged();
		}
		if (_pausingView != null) {
			_pausingView.setVisibility(View.VISIBLE);
			_pausingView.requestLayout();
		}
		if (_usingRaw) {
			if (_dataProvider != null) {
				try {
					_dataProvider.pause();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (_player != null && !_preparing) {
			try {
				_player.pause();
				try {
					_dataProvider.pause();
				} catch (RemoteException e) {
					e.printStackTrace();
					_lastErrMsg = e.getMessage();
				}
			} catch (IllegalStateException ex1) {
				_lastErrMsg = ex1.getMessage();
			}
		}
	}

	/**
	 * Closes the service and player and resets all playback state. Removing every handler message
	 * stops the timer until the next connection restarts it. The item list is kept, so a later
	 * resume replays the same files.
	 */
	public void stop() {
		if (_player != null) {
			Log.v("P2PSPlayer", "Stop current player: " + _player.hashCode()
					+ ", playercount=" + _activePlayerCount);
		} else {
			Log.v("P2PSPlayer", "Stop no player");
		}

		closeService();
		_playing = false;
		_preparing = false;
		_seeking = false;
		_pausing = false;
		_needSeekToOldPos = false;
		_currentPos = 0;
		_oldPos = 0;
		_videoWidth = 0;
		_videoHeight = 0;
		_everReady = false;
		_onPreparedCalled = false;
		_onSeekCompleteCalled = true;
		_handler.removeCallbacksAndMessages(null);
		if (_controllerView != null) {
			((IController) _controllerView).statusChanged();
		}
		if (_pausingView != null) {
			_pausingView.setVisibility(View.INVISIBLE);
		}
		if (_loadingView != null) {
			_loadingView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Clears both the local list and the service's list, keeping their indexes in step.
	 */
	public void clear() {
		_items.clear();
		if (_dataProvider != null) {
			try {
				_dataProvider.clear();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (_controllerView != null) {
			((IController) _controllerView).playSourceChanged();
		}
	}

	/**
	 * Returns null when not connected or when the lookup throws.
	 */
	public P2PSMgr.P2PSFileInfo getCurrentFileInfo() {
		P2PSMgr.P2PSFileInfo info = null;
		if (_dataProvider == null) {
			Log.e("P2PSService", "Service is not init");
		} else {
			try {
				info = P2PSMgr.getFileInfo(_dataProvider, _dataProvider.getCurrentPlayVsid());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public IP2PSRemote getService() {
		return _dataProvider;
	}

	public boolean pausing() {
		return _pausing;
	}

	public void release() {
		this.stop();
	}

	/**
	 * Negative means the video's own ratio and 0 fills the view; any other value, such as 16/9, is
	 * used directly. An unchanged value skips the layout pass.
	 */
	public void setDisplayAspectRatio(double aspectRatio) {
		if (_aspectRatio == aspectRatio)
			return;
		_aspectRatio = aspectRatio;
		_updateAspect(-1, -1);
	}

	public void setOnBufferingUpdateListener(
			Interfaces.OnBufferingUpdateListener onBufferingUpdateListener) {
		_onBufferingUpdate = onBufferingUpdateListener;
	}

	public void setOnVideoSizeChangedListener(Interfaces.OnVideoSizeChangedListener l) {
		_onVideoSizeChanged = l;
	}

	public void setOnPlayError(Interfaces.OnErrorListener l) {
		_onPlayError = l;
	}

	public void enableDebugKey(boolean b) {
		_enableDebugKey = b;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys move the debug text; a long enough up/down sequence toggles it
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (_enableDebugKey) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					if (_enableDebugMsg) {
						FrameLayout.LayoutParams layoutParam = (LayoutParams) _debugText
								.getLayoutParams();
						layoutParam.topMargin -= 50;
						_debugText.setLayoutParams(layoutParam);
					}

					// The counter grows only when presses alternate starting with up; two ups in a
					// row or a down without an up resets it. Eleven alternating presses (up, down,
					// ..., up) reach 11 > 10 and toggle the debug text. A gap over 2 s also resets
					// it.
					if (_debugKeyStateDown) {
						_debugKeyCount = 0;
						_debugKeyStateDown = false;
					} else {
						_debugKeyStateDown = true;
						_debugKeyCount++;
					}
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (_enableDebugMsg) {
						FrameLayout.LayoutParams layoutParam = (LayoutParams) _debugText
								.getLayoutParams();
						layoutParam.topMargin += 50;
						_debugText.setLayoutParams(layoutParam);
					}
					if (_debugKeyStateDown) {
						_debugKeyCount++;
						_debugKeyStateDown = false;
					} else {
						_debugKeyCount = 0;
						_debugKeyStateDown = false;
					}
				}
				if (_debugKeyCount > 10) {
					_debugKeyCount = 0;
					_debugKeyStateDown = false;
					if (_enableDebugMsg) {
						enableDebugText(false);
					} else {
						enableDebugText(true);
					}
				}
				_handler.removeMessages(msgInvalidateDebugKey);
				_handler.sendEmptyMessageDelayed(msgInvalidateDebugKey, 2000);
			}
		}
		// The volume handling above runs even when handleKey is false; the key is then not
		// consumed here.
		if (!handleKey) {
			super.onKeyDown(keyCode, event);
			return false;
		}

		// Enter or center toggles pause, showing the controller when pausing; the event still goes
		// to the controller below.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (!pausing()) {
					pause();
					showController(true);
				} else {
					resume();
				}
				break;
			}
		}
		if (_controllerView != null) {
			return _controllerView.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!handleKey) {
			super.onKeyUp(keyCode, event);
			return false;
		}
		if (_controllerView != null) {
			return _controllerView.onKeyUp(keyCode, event);
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the new size explicitly instead of reading getWidth and getHeight.
		_updateAspect(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private Interfaces.OnErrorListener _onPlayError = null;

	private void callError(Exception e, String msg) {
		if (_onPlayError != null) {
			_onPlayError.onError(e, msg);
		}
	}

	/**
	 * Kept alongside the service's list so a new connection can be refilled, with the same
	 * indexes.
	 */
	private List<PlayItem> _items = new ArrayList<PlayItem>();

	public int fileCount() {
		return _items.size();
	}

	/**
	 * Index -1 appends, and an index equal to the count also appends; indexes below -1 or above
	 * the count are rejected. When connected, the service gets the same index; otherwise the item
	 * is sent on the next connection.
	 */
	public boolean addFile(String playURL, String streamerURL, String opts,
			int playStart, int playDuration, int index, int fileType) {
		if (index != -1 && index < 0 || index > _items.size())
			return false;
		PlayItem item = new PlayItem(playURL, streamerURL, opts, playStart,
				playDuration, fileType);
		if (index == -1) {
			_items.add(item);
		} else {
			_items.add(index, item);
		}
		if (_dataProvider != null) {
			try {
				_dataProvider.addFile(playURL, streamerURL, opts, playStart,
						playDuration, index, fileType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (_controllerView != null) {
			((IController) _controllerView).playSourceChanged();
		}
		return true;
	}

	/**
	 * Removes the same index from the local list and, when connected, from the service.
	 */
	public boolean removeFile(int index) {
		if (index < 0 || index >= _items.size())
			return false;
		_items.remove(index);
		if (_dataProvider != null) {
			try {
				_dataProvider.removeFile(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (_controllerView != null) {
			((IController) _controllerView).playSourceChanged();
		}
		return true;
	}

	/**
	 * useTS and usePadding choose the URL in createPlayer, bufferEmptyToEnd is read by checkEOF,
	 * traditionalMode by afterDataPrividerCreated, and handleKey decides whether key events are
	 * handled here.
	 */
	public boolean useTS = false;
	public boolean usePadding = false;
	public boolean bufferEmptyToEnd = false;
	public boolean traditionalMode = false;
	public boolean handleKey = false;

	
	/**
	 * Resets to the defaults, then applies the first table entry whose name prefixes the hardware
	 * string. The fields are read when the player is built or the service connects, so a change
	 * applies from then on.
	 */
	public void setupPlayPolicy(boolean isLive) {
		useTS = false;
		usePadding = true;
		bufferEmptyToEnd = false;
		traditionalMode = false;

		String boxType = getBoxType();
		for (int n = 0; n < gAndroidBoxPolicy.length; n++) {
			if (boxType.startsWith(gAndroidBoxPolicy[n].name)) {
				usePadding = gAndroidBoxPolicy[n].padding;
				bufferEmptyToEnd = gAndroidBoxPolicy[n].bufferEmptyToEnd;
				traditionalMode = gAndroidBoxPolicy[n].traditionalMode;
				if (isLive) {
					if (gAndroidBoxPolicy[n].liveUseTS) {
						useTS = true;
					} else {
						useTS = false;
					}
				} else {
					if (gAndroidBoxPolicy[n].vodUseTS) {
						useTS = true;
					} else {
						useTS = false;
					}					
				}
				break;
			}
		}
	}

	/**
	 * 0 until the first size report, and stop sets it back to 0.
	 */
	public int getVideoWidth() {
		return _videoWidth;
	}

	public int getVideoHeight() {
		return _videoHeight;
	}

	public SurfaceView getSurfaceView() {
		return _sf;
	}
}
