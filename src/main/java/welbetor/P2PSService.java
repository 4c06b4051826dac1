/*
 * Runs a bound Android service that wraps a P2PSManager for downloads, cache roots and P2P
 * sharing, plus at most one P2PSClient playback session, and exposes both to other processes
 * through the IP2PSRemote stub built in onCreate. After onCreate, the methods that touch _mgr,
 * _client or _player do so while holding the service's monitor, so binder threads, the
 * connectivity receiver and the handler thread see one consistent state. While the puller is
 * started by a bind, manager events are polled on the handler every 500 ms and turned into calls
 * on the remote listeners that clients registered. Download permission is recomputed from stored
 * preferences, the bind count, the foreground flag and the network type whenever any of these
 * changes.
 */
package welbetor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import zensaren.P2PSClient;
import zensaren.P2PSManager;

import welbetor.aidl.OnBufferingUpdateListener;
import welbetor.aidl.OnFileDownloadCreatedListener;
import welbetor.aidl.OnFileDownloadFailedListener;
import welbetor.aidl.OnFileDownloadFinishedListener;
import welbetor.aidl.OnFileDownloadProgressListener;
import welbetor.aidl.OnFileListChangedListener;
import welbetor.aidl.OnHttpResponse;
import welbetor.aidl.OnVideoSizeChangedListener;

public class P2PSService extends Service {

	
	static final String TAG = "P2PSService";	
	/**
	 * Kept so that a player created later in beginPlay receives a surface set earlier through
	 * setSurface.
	 */
	private Surface _surface;
	/**
	 * Incremented in onBind and decremented in onUnbind; updateAllowDownload treats zero bound
	 * clients like being in the background.
	 */
	private int _appRefCount = 0;
	/**
	 * Starts true, so downloads count as background work until a client calls
	 * setBackground(false); onUnbind forces it back to true when the count reaches zero.
	 */
	private boolean _isBackground = true;
	private Handler _handler;
	private P2PSManager _mgr;
	private P2PSClient _client;	
	/**
	 * Last result of updateAllowDownload, returned by isCurrentAllowDownload without taking the
	 * lock.
	 */
	private boolean _currentAllowDownload = false;	
	private BroadcastReceiver _networkChangedReceiver;
	
	
	protected static final int MSG_PULL_EVENT = 0;	
	/**
	 * True while the 500 ms polling chain should reschedule itself; _stopPullEvents clears it to
	 * end the chain.
	 */
	private boolean _eventPullerStarted = false;	
	private P2PSMediaPlayer _player;
	/**
	 * The single binder that every onBind returns, so all clients share one manager and one
	 * session.
	 */
	private IP2PSRemote.Stub _intfPlay;		
    private OnFileListChangedListener _onFileListChangedListener;
    protected OnFileDownloadProgressListener _onFileDownloadProgressListener;
    protected OnFileDownloadFinishedListener _onDownloadFinished;
    protected OnBufferingUpdateListener _onBufferUpdate;
    protected OnVideoSizeChangedListener _onVideoSizeChanged;
    
    /**
     * Pairs the created and failed callbacks of one pending download so that _handleDownloadEvents
     * can fire the one matching the event code.
     */
    static class DownloadItem{
    	OnFileDownloadCreatedListener _onCreate;
    	OnFileDownloadFailedListener _onFailed;
    }
    
    /**
     * Pending download callbacks keyed by the event_id taken from the vsid JSON passed to
     * createDownload; an entry is removed when its created or failed event arrives, and all
     * entries are cleared in onUnbind.
     */
    Map<String, DownloadItem> _downloadCallbacks 
    			= new HashMap<String, DownloadItem>();    

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Created in onCreate, so polling ticks and messages 100 and 101 run on that thread's
		// looper; the same handler is handed to P2PSMediaPlayer in beginPlay.
		_handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == MSG_PULL_EVENT) {
					_pullEvents();
				}
				// video size changed
				else if (msg.what == 100) {
					_handleVideoSize();
				}
				// buffering update
				else if (msg.what == 101) {
					_handleBufferUpdate();
				}
			}
		};

        // On each connectivity change, recomputes download permission and disables P2P whenever
        // isExpensiveNetwork reports true; the lock keeps this from interleaving with binder
        // calls.
        _networkChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				
				if( action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
					synchronized (P2PSService.this) {
						updateAllowDownload();
						
						if (_mgr != null) {
							_mgr.setAllowP2P(! isExpensiveNetwork());
						}
					}
				}
			}};
			
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(_networkChangedReceiver, intentFilter);
		
		//load config

		SharedPreferences settings = 
				getSharedPreferences("P2PSService", Context.MODE_PRIVATE);
		
		// Cache roots persisted by saveCacheRoot; when null or empty, no cache_root key goes into
		// the manager config.
		Set<String> strSet = settings.getStringSet("cache_root", null);
		
		//starting library

		Log.v(TAG, "Service creating");
		
		_mgr = new P2PSManager();

		JSONObject j = new JSONObject();
		
		if( strSet == null || strSet.size() == 0){
			//do nothing
		}		
		else{
			// Joins the roots with '|' in iterator order, e.g. {"/a", "/b"} gives "/a|/b".
			String cr = null;
			Iterator<String> i = strSet.iterator();
			
			while(i.hasNext()){
				if( cr == null ){
					cr = i.next();	
				}
				else{
					cr += "|" + i.next();
					
				}
			}
			
			try {
				j.put("cache_root", cr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The limits default to 256 pull requests and 32 files when the preferences hold no value.
		try {
			j.put("max_p2p_pull_requests", settings.getInt("max_p2p_pull_requests", 256));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        try {
			j.put("max_p2p_files", settings.getInt("max_p2p_files", 32));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // P2P starts disabled when the current network counts as expensive; the receiver above
        // updates this later.
        try {
			j.put("allow_p2p", ! isExpensiveNetwork());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The manager is opened once with the JSON config, e.g.
		// {"cache_root":"/a|/b","max_p2p_pull_requests":256,"max_p2p_files":32,"allow_p2p":true}.
		_mgr.open(j.toString());
		
		// Most stub methods forward to the protected service methods, which do their own locking;
		// several listener setters store the remote callback under the service lock.
		_intfPlay = new IP2PSRemote.Stub() {

			@Override
			public boolean seek(int pos) {
				return P2PSService.this.seek(pos);
			}

			@Override
			public void play() {
				P2PSService.this.play();
			}

			@Override
			public void pause() {
				P2PSService.this.pause();
			}

			@Override
			public boolean setDownloadType(String vsid, int type,
					boolean isCritical) {
				return P2PSService.this.setDownloadType(vsid, type, isCritical);
			}

			@Override
			public boolean ready() {
				return P2PSService.this.ready();
			}
			

			@Override
			public void setMaxDownload(int max) {
				P2PSService.this.setMaxDownload(max);
			}
			

			@Override
			public void setBackground(boolean background) {
				P2PSService.this.setBackground(background);
			}

			@Override
			public void allowDownload(int wifiOnly, boolean background) {
				P2PSService.this.allowDownload(wifiOnly, background);									
			}

			@Override
			public boolean createDownload(String url, String url245, String vsid, int type, int duration, 
					OnFileDownloadCreatedListener onCreated, OnFileDownloadFailedListener onFailed) {
				return P2PSService.this.createDownload(url, url245, vsid, type, duration, onCreated, onFailed);					
			}

			@Override
			public boolean existsFile(String vsid) {
				return P2PSService.this.existsFile(vsid);					
			}


			@Override
			public boolean addFile(String name, String url, String vsid, int start, int size, int time,int type) {

				return P2PSService.this.addFile(name, url, vsid, start,size, time, type);
										
			}

			@Override
			public boolean fileReady(int index) {
				return P2PSService.this.fileReady(index);					
				
			}

			@Override
			public int duration() {
				return P2PSService.this.duration();					
				
			}

			@Override
			public String getStatus() {
				return P2PSService.this.getStatus();					
			}

			@Override
			public int getOutSidePlayerStreamTime(int time) {
				return P2PSService.this.getOutSidePlayerStreamTime(time);					

			}

			@Override
			public double getOutSidePlayerTimeCode(int time) {
				return P2PSService.this.getOutSidePlayerTimeCode(time);					
			}

			@Override
			public int inTimeShiftMode() {
				return P2PSService.this.inTimeShiftMode();					
			}

			@Override
			public boolean stopped() {
				return P2PSService.this.stopped();					
			}

			@Override
			public boolean isLive() {
				return P2PSService.this.isLive();					
			}

			@Override
			public boolean isEof() {
				return P2PSService.this.isEof();					
			}

			@Override
			public boolean bufferring() {
				return P2PSService.this.bufferring();					
			}

			@Override
			public boolean error() {
				return P2PSService.this.error();
			}

			// Returns null when no playback session is open.
			@Override
			public String getCurrentPlayVsid() {
				synchronized (P2PSService.this) {
					if( _client == null ){
						return null;
					}
					
					return _client.getCurrentPlayVsid();
				}
			}

			@Override
			public boolean removeFile(int index) {
				return P2PSService.this.removeFile(index);					
			}

			@Override
			public boolean removeFileByID(String vsid) {
								
				return P2PSService.this.removeFileByID(vsid) ;					
			}

			@Override
			public int fileCount() {
				return P2PSService.this.fileCount();					
			}

			@Override
			public void endPlay() {
				P2PSService.this.endPlay();					
			}

			@Override
			public boolean beginPlay(String method) {
				return P2PSService.this.beginPlay(method);					
			}

			// Calling this twice does no harm, because _startPullEvents returns early while the
			// puller is running.
			@Override
			public void startPullEvents() {
				synchronized (P2PSService.this) {
					P2PSService.this._startPullEvents();
				}
			}

			@Override
			public void stopPullEvents() {
				synchronized (P2PSService.this) {
					P2PSService.this._stopPullEvents();
				}
			}

			@Override
			public int port() {
				return P2PSService.this.port();					
			}

			@Override
			public String getFileInfo(String id) {
				return P2PSService.this.getFileInfo(id);					
			}

			@Override
			public String getFiles() {
				return P2PSService.this.getFiles();					
			}

			@Override
			public int getAllowDownload() {
				return P2PSService.this.getAllowDownload();					
			}

			@Override
			public boolean getAllowDownloadBackground() {
				return P2PSService.this.getAllowDownloadBackground();					
			}

			@Override
			public boolean rawBufferring() {
				return P2PSService.this.rawBufferring();					
			}

			@Override
			public long getRawBufferLength() {
				return P2PSService.this.getRawBufferLength();					

			}

			@Override
			public int getRawTime() {
				return P2PSService.this.getRawTime();					
			}

			@Override
			public boolean noSignal() {
				return P2PSService.this.noSignal();					
			}

			@Override
			public void setOnBufferingUpdateListener(
					final OnBufferingUpdateListener onBufferUpdate) {
				synchronized (P2PSService.this) {
					_onBufferUpdate = onBufferUpdate; 
				}
			}

			@Override
			public void setOnVideoSizeChangedListener(
					final OnVideoSizeChangedListener onVideoSizeChanged) {
				synchronized (P2PSService.this) {
					_onVideoSizeChanged = onVideoSizeChanged;
				}
			}

			@Override
			public void setOnFileListChangedListener(final OnFileListChangedListener onFileListChanged) {
				synchronized (P2PSService.this) {					
					_onFileListChangedListener = onFileListChanged;
				}
			}

			@Override
			public void setOnFileDownloadProgressListener( final OnFileDownloadProgressListener onProgress) {
				synchronized (P2PSService.this) {
					_onFileDownloadProgressListener = onProgress;
				}
			}

			@Override
			public void setSurface(Surface surface) {				
				P2PSService.this.setSurface(surface);
			}

			@Override
			public String getCacheRoots() {				
				return P2PSService.this.getCacheRoots();
			}

			@Override
			public boolean addCacheRoot(String path, boolean rfc)
					{
				return P2PSService.this.addCacheRoot(path, rfc);				
			}

			@Override
			public boolean removeCacheRoot(String path, boolean rfc){
				return P2PSService.this.removeCacheRoot(path, rfc);
			}

			@Override
			public void setOnFileDownloadFinishedListener(OnFileDownloadFinishedListener onDownload) {
				_onDownloadFinished = onDownload;				
			}

			@Override
			public boolean usingRaw() {
				return P2PSService.this.usingRaw();
			}

			@Override
			public boolean cacheSpaceTooSmall() {
				return P2PSService.this.cacheSpaceTooSmall();
			}

			@Override
			public void setAllowP2P(boolean mode) {
				P2PSService.this.setAllowP2P(mode);				
			}

			@Override
			public boolean enableLocalStorage(boolean readyCallback) {
				return P2PSService.this.enableLocalStorage(readyCallback);
			}

			@Override
			public boolean isCurrentAllowDownload() {
				return _currentAllowDownload;
			}

			@Override
			public String getSupportedVideoCodecList() {
				return P2PSService.this.getSupportedVideoCodecList();
			}

			@Override
			public int getMaxDownloads() {
				return P2PSService.this.getMaxDownloads();
			}

			@Override
			public void clear() {
				P2PSService.this.clear();
			}

			@Override
			public void readHttpRtmfpFile(String url245, String mark,
					String KeyPrefix, final OnHttpResponse _cb) throws RemoteException {
				// Without a manager, the callback is answered at once with err set and no content.
				// Otherwise the manager's response goes through an adapter that logs any
				// RemoteException instead of letting it escape to the manager's caller.
				synchronized(P2PSService.this) {
					if( _mgr == null ){
						_cb.onData(true, false, null);
						
						return;
					}

					_mgr.readHttpRtmfpFile(url245, mark, KeyPrefix, new Interfaces.OnHttpResponse() {									
						@Override
						public void onData(boolean err, boolean timeout, byte[] content) {
							try {
								_cb.onData(err, timeout, content);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
				}				
			}
		};
		
		// _appRefCount is still 0 here, so when allow_download_background is false the manager
		// starts with downloads off until a bound client calls setBackground(false).
		updateAllowDownload();
		
		Log.v(TAG, "Service creation is done");

	}

	/**
	 * Undoes one onBind; when the count reaches zero, it marks the service as background and stops
	 * event polling. Every unbind drops all remote listeners and pending download callbacks and
	 * ends any playback session, whether or not other clients remain bound.
	 */
	@Override
	public boolean onUnbind (Intent intent){
		
		Log.v(TAG, "Service unbind");
		
		synchronized (this) {
			
			this._appRefCount--;
			
			if( _appRefCount == 0 ){
				this._isBackground = true;
				this._stopPullEvents();	
			}
			
			updateAllowDownload();
			
			
			_onVideoSizeChanged = null;
			_onFileListChangedListener = null;
			_onFileDownloadProgressListener = null;
			_onBufferUpdate = null;
			_onDownloadFinished = null;
			_downloadCallbacks.clear();
			
		}
		
		endPlay();		
		
		return super.onUnbind(intent);
	}

	/**
	 * Counts the client and starts event polling, then returns the shared stub.
	 */
	@Override
	public IBinder onBind(Intent intent) {		
		Log.v(TAG, "Service bind");
		
		synchronized (this) {
			_appRefCount++;
			
			this._startPullEvents();
		}
		return _intfPlay;
	}

	public class P2PSBinder extends Binder {
		public P2PSService getService() {
			return P2PSService.this;
		}
	}

	/**
	 * Tears down in dependency order: polling first so no tick reaches a closed manager, then the
	 * player built on the client, then the client opened on the manager, and finally the manager.
	 */
	@Override
	public void onDestroy() {
		
		Log.v(TAG, "Service is destroying");
		
		synchronized (this) {
			_stopPullEvents();
			
			if (_player != null) {
				_player.stop();
				_player = null;
			}
					
			if (_client != null) {
				_client.close();
				_client = null;
			}
			
			if (_mgr != null) {
				_mgr.close();
				_mgr = null;
			}
		}
		
		unregisterReceiver(_networkChangedReceiver);
		
		Log.v(TAG, "Service destroy");
		
		super.onDestroy();
	}

	/**
	 * Returns 0 when no session is open.
	 */
	protected int port() {
		synchronized (this) {
			if (_client == null)
				return 0;

			return _client.port();
		}
	}

	//////////////////////////////////////////////////////////////////////
	// setting

	private void saveCacheRoot(String path, boolean isAdding){
		// Writes synchronously with commit, so the change is stored before the caller's lock is
		// released.
		SharedPreferences settings = 
				getSharedPreferences("P2PSService", Context.MODE_PRIVATE);
		
		// The stored set is copied into a new TreeSet before it is changed. Adding an existing path or
		// removing an absent one still rewrites the set.
		Set<String> strSet = settings.getStringSet("cache_root", null);
		
		if( strSet == null ){
			strSet = new TreeSet<String>();
		}
		else{
			strSet = new TreeSet<String>(strSet);
		}
		
		if( isAdding ){
			strSet.add(path);
		}
		else{
			strSet.remove(path);
		}

		SharedPreferences.Editor settingsEdit = settings.edit();					
		settingsEdit.putStringSet("cache_root", strSet);
		settingsEdit.commit();		
	}	


	/**
	 * Defaults to 2, which updateAllowDownload treats as allowed on any network.
	 */
	protected int getAllowDownload(){
		
		synchronized (this) {
			SharedPreferences settings = 
					getSharedPreferences("P2PSService", Context.MODE_PRIVATE);					
			
			return settings.getInt("allow_download", 2);
		}
	}
	
	/**
	 * Defaults to true, meaning downloads may continue while no client is in the foreground.
	 */
	protected boolean getAllowDownloadBackground(){
		
		synchronized (this) {
			SharedPreferences settings = 
					getSharedPreferences("P2PSService", Context.MODE_PRIVATE);					
			
			return settings.getBoolean("allow_download_background", true);
		}
	}
	
	/**
	 * Only persists the values; allowDownload calls updateAllowDownload right after to apply them.
	 */
	protected void saveAllowDownload(int wifiOnly, boolean background){
		synchronized (this) {
			SharedPreferences settings = 
					getSharedPreferences("P2PSService", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor settingsEdit = settings.edit();					
				
			settingsEdit.putInt("allow_download", wifiOnly);
			settingsEdit.putBoolean("allow_download_background", background);
			settingsEdit.commit();		
		}
	}
	
	private String getAppName(){
		return this.getApplication().getPackageName();
	}
	
	/**
	 * Parses /proc/mounts, whose lines hold device, mount point and filesystem type, and turns
	 * each vfat mount point into mount point + "/" + package name + "/download". Returns null when
	 * the file is empty, when there is no vfat mount, or when anything throws.
	 */
	private List<String> getExtCachePath(){
		
		List<String> list = null;
		
		try {
			
			String str = readFileAsString("/proc/mounts");
			
			if( str == null || str.equals("") ){
				return null;
			}
			
			String []lines = str.split("\\n");
			
			if( lines == null || lines.length == 0 ){
				return null;				
			}
			
			for(int i = 0; i < lines.length; ++i){
				
				if( lines[i] == null ){
					continue;
				}
				
				String l = lines[i].trim();
				
				if( l.equals("") ){
					continue;
				}
				
				// Fields are split on single spaces, so m[1] is the mount point and m[2] the
				// filesystem type; lines with fewer than three fields are skipped.
				String []m = l.split(" ");
				
				if( m == null || m.length < 3 ){
					continue;
				}
				
				if( ! m[2].equals("vfat") ){
					continue;
				}
				
				if( list == null ){
					list = new LinkedList<String>();					
				}
				
				list.add(m[1] + "/" + getAppName() + "/download");
			}
			
						
		} catch (Throwable e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
		
	}
		
	/**
	 * Returns the primary external storage directory plus /<package name>/download, or null when
	 * that storage is not mounted or the lookup throws.
	 */
	private String getInnerCachePath(){
			
		try {
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sd = Environment.getExternalStorageDirectory(); 
				
				return sd.toString() + "/" + getAppName() + "/download";
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
		
	}

	/**
	 * Adds (isAdd true) or removes each vfat mount path and the primary external storage path as
	 * cache roots, creating a missing directory first even when removing. Each change the manager
	 * accepts is persisted. Returns true if at least one add or remove succeeded, and false at
	 * once with no manager.
	 */
	protected boolean enableLocalStorage(boolean isAdd) {
		synchronized (this) {
			
			if (_mgr == null ) {
				return false;
			}
				
			boolean hasAdded = false;			
			
			List<String> path = getExtCachePath();
			
			if( path != null ){
				
				for(int i = 0; i < path.size(); ++i){
					
					String p = path.get(i);
					
					Log.v(TAG, "Using SD card root: " + p);
					
					try {
						
						File file = new File(p);
						
						// After mkdirs the path is checked again with isDirectory, so a path that
						// could not be created is skipped rather than handed to the manager.
						if (!file.exists()) {
							file.mkdirs();
							file = new File(p);
						}
						
						if (file.isDirectory()) {
							
							if (isAdd) {
								// Adding passes true and removing passes false as the manager's
								// second flag; hasAdded records success in either direction.
								if( _mgr.addCacheRoot(p, true) ){
									saveCacheRoot(p, true);
									hasAdded = true;
								}
								
							} else {
								if( _mgr.removeCacheRoot(p, false) ){
									saveCacheRoot(p, false);

									hasAdded = true;
								}
								
							}
						}
					} catch (Throwable e) {
						// A failure on one path is logged and the loop moves on to the next path.
						e.printStackTrace();
					}					
				}
				
			}
			
		
			String innerPath = getInnerCachePath();
			
			if( innerPath != null){
			
				Log.v(TAG, "Using user cache root: " + innerPath);
				
				try {
					
					File file = new File(innerPath);
					
					if (!file.exists()) {
						file.mkdirs();
						file = new File(innerPath);
					}
					
					if (file.isDirectory()) {
						
						if (isAdd) {
							if( _mgr.addCacheRoot(innerPath, true) ){
								saveCacheRoot(innerPath, true);
								hasAdded = true;
							}
							
						} else {
							if( _mgr.removeCacheRoot(innerPath, false) ){
								saveCacheRoot(innerPath, false);
								hasAdded = true;
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
			
			return hasAdded;

		}
	}	
	
	//////////////////////////////////////////////////////////////////////

	
	//////////////////////////////////////////////////////////////////////	
	// tuner
	
	protected boolean beginPlay(String method) {
		
		// Opens a session only when none exists and the manager is open. "raw" survives only on
		// SDK 16 or later, "tsserver" always survives, and any other method becomes null. A null
		// or empty method then picks "raw" on SDK 16+ and "tsserver" below. E.g. "raw" on SDK 15
		// becomes "tsserver", and "foo" on SDK 19 becomes "raw".
		synchronized (this) {
			
			if( _client != null ){
				Log.d(TAG, "_client is there");
				return false;
			}
			
			if (_mgr == null) {
				Log.d(TAG, "_mgr is not created");
				return false;
			}
			
			_client = new P2PSClient();
			
			if (method != null) {
				if (method.equals("raw")) {

					if (android.os.Build.VERSION.SDK_INT >= 16) {
					}
					else{
						method = null;
					}
				} else if (method.equals("tsserver")) {

				} else {
					method = null;
				}
			}
			

			if (method == null || method.equals("")) {
				
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					method = "raw";
				}
				else{
					method = "tsserver";
				}
			} 

			// On failure the new client is closed and cleared so a later beginPlay can try again,
			// and the method returns false.
			if( ! _client.open(this, _mgr, method) ){
				Log.d(TAG, "_client.open failed");
				_client.close();
				_client = null;
			}
			else {
				
				// Any earlier player is stopped before it is replaced. Only the raw method gets a
				// P2PSMediaPlayer, built with the stored surface and the handler; with tsserver,
				// _player stays null and the raw* queries return their no-player defaults.
				if (_player != null) {
					_player.stop();
					_player = null;
				}
				
				if (method.equals("raw")) {
					_player = new P2PSMediaPlayer(getApplicationContext(), _client,
							_surface, _handler);
				} 

				Log.d(TAG, "beginPlay ok");
				return true;
			}
			
		}
		
		return false;
	}

	/**
	 * Stops the player before closing the client it was built on, then frees the client's data
	 * items; with no session it only logs.
	 */
	protected void endPlay() {
		synchronized (this) {
			
			if( _client == null ){
				Log.d(TAG, "endPlay no _client");
				return;
			}
			
			if (_player != null) {
				_player.stop();
				_player = null;
			}

			_client.close();
			_client.freeAllDataItems();
			_client = null;			
			
			Log.d(TAG, "endPlay OK");
		}
	}

	protected boolean seek(int pos) {

		synchronized (this) {
			if (_client == null)
				return false;
			
			// The running player stops before the client moves, so its play thread takes no frame
			// of the new position; a successful seek then restarts it.
			if( _player != null ){
				_player.stop();
			}
			
			boolean ret = _client.seek(pos);
			
			if( ret && _player != null ){
				_player.start();
			}
			
			return ret;
		}
		
	}

	/**
	 * Play and pause drive the client and, under the raw method, the player as well; with no
	 * session they do nothing.
	 */
	protected void play() {
		synchronized (this) {
			if( _client == null ){
				return;
			}

			_client.play();
			
			if( _player != null ){
				_player.resume();
			}
		}
	}

	protected void pause() {
		
		synchronized (this) {
			if( _client == null ){
				return;
			}
			
			_client.pause();
			
			if( _player != null ){
				_player.pause();
			}
		}
		
	}

	protected boolean bufferring() {
		
		synchronized (this) {
			if( _client == null ){
				Log.d(TAG, "bufferring no _client");
				return false;
			}
			
			return _client.bufferring();
			
		}
		
	}

	/**
	 * With a raw player the answer comes from the player's end-of-stream state, otherwise from the
	 * client; no session counts as stopped.
	 */
	protected boolean stopped() {
		
		synchronized (this) {
			if( _client == null ){
				return true;
			}

			if( _player != null ){
				return _player.eof();
			}
			
			return _client.stopped();
		}
		
	}

	protected boolean isLive() {
		
		synchronized (this) {
			if( _client == null ){
				return false;
			}
			
			return _client.isLive();
		}
	}

	/**
	 * Gives the same answer as stopped in every state.
	 */
	protected boolean isEof() {
		
		synchronized (this) {
			if( _client == null ){
				return true;
			}

			if( _player != null ){
				return _player.eof();
			}
			
			return _client.stopped();
		}
	}
	
	/**
	 * Returns 0 without a session, like inTimeShiftMode and the two time conversions below.
	 */
	protected int duration() {
		synchronized (this) {
			if( _client == null ){				
				return 0;
			}
			
			return _client.duration();			
		}
	}
	
	protected int inTimeShiftMode() {
		synchronized (this) {
			if( _client == null ){				
				return 0;
			}
			
			return _client.inTimeShiftMode();			
		}
	}

	protected double getOutSidePlayerTimeCode(int nTime) {
		synchronized (this) {
			if( _client == null ){				
				return 0.0;
			}
			
			return _client.getOutSidePlayerTimeCode(nTime);
		}
	}

	protected int getOutSidePlayerStreamTime(int nTimecode) {
		synchronized (this) {
			if( _client == null ){				
				return 0;
			}
			
			return _client.getOutSidePlayerStreamTime(nTimecode);
		}
	}

	protected String getStatus() {
		synchronized (this) {
			if( _client == null ){
				return null;
			}
			
			return _client.getStatus();
		}
	}

	//////////////////////////////////////////////////////////////////////

	protected boolean ready() {
		synchronized (this) {
			if( _client == null ){
				return false;
			}
			
			return _client.ready();
		}
	}

	//////////////////////////////////////////////////////////////////////
	// vod

	protected boolean addFile(String vsid, String path, String name, int start, int len, int time, int type) {
		
		// Works on the current session's file list and fails when no session is open.
		synchronized (this) {
			
			if( _client == null ){
				Log.d(TAG, "addFile no _client");
				return false;
			}			
			
			Log.d(TAG, "addFile: " + vsid);
			
			return _client.addFile(vsid, path, name, start, len, time, type);			
			
		}
	}
	
	/**
	 * Asks the manager rather than the session, so it works with no playback open.
	 */
	protected boolean existsFile(String vsid) {
		
		synchronized (this) {
			if ( _mgr == null ) {
				return false;
			}
			
			return _mgr.existsFile(vsid);
		}
	}
	

	protected void clear() {
		synchronized (this) {
			if( _client == null ){
				Log.d(TAG, "clear no _client");
				return;
			}
			
			_client.clear();
			
			Log.d(TAG, "clear OK");
		}								
	}
	
	
	protected int fileCount() {
		
		synchronized (this) {

			if( _client == null ){
				return 0;
			}
			
			return _client.fileCount();
		}

	}

	protected boolean removeFile(int index) {
			
		synchronized (this) {

			if( _client == null ){
				return false;
			}
			
			return _client.removeFile(index);
		}

	}
	

	/**
	 * Removes by id through the manager, unlike removeFile, which works on an index in the
	 * session's list.
	 */
	protected boolean removeFileByID( String vsid ) {
		
		synchronized (this) {

			if (_mgr == null) {			
				return false;
			}

			return _mgr.removeFile(vsid);

		}
	}
	
	protected boolean fileReady(int index) {
		
		synchronized (this) {
			if( _client == null ){
				return false;
			}
			
			return _client.fileReady(index);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// event handler

	private void _handleEvents(P2PSManager.P2PSMgrEventInfo ev) {
		
		// Called only from _pullEvents, so the service lock is held during dispatch; event codes
		// other than those listed are ignored.
		switch( ev.eventCode ){
		
		// download created / download failed
		case 6:
		case 7:
		
			_handleDownloadEvents(ev);
			break;
		
		// file list changed
		case 8:
			
			if( _onFileListChangedListener != null ){
				
				try {
					_onFileListChangedListener.onChanged(ev.vsid);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			break;
			
		// download progress
		case 9:
			

			// Progress comes from the "percent" field of the manager's file info JSON. Missing or
			// empty info skips the callback, and a parse or remote error is only logged.
			if( _onFileDownloadProgressListener != null ){
				
				String str = _mgr.getFileInfo(ev.vsid);
				
				if( str == null || str.equals("") ){
					return;						
				}
				
				try {
					JSONObject j = new JSONObject(str);
					_onFileDownloadProgressListener.onProgress(ev.vsid, j.getInt("percent"));
				} catch (Throwable e) {
					e.printStackTrace();
				}				
			}
	
			break;

		// download finished
		case 10:
			
			if( _onDownloadFinished != null ){
				try {
					_onDownloadFinished.onDownloadFinished(ev.vsid);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			break;
		
		
		}
		
		
	}
	
	/**
	 * Each registration fires at most once: the entry is removed before its callback runs, so a
	 * later event with the same event_id finds nothing. Events without an event_id or without a
	 * registration are dropped.
	 */
	private void _handleDownloadEvents(P2PSManager.P2PSMgrEventInfo ev) {
		
		if( ev.eventId == null || ev.eventId.equals("") ){
			return;
		}
		
		DownloadItem item = _downloadCallbacks.get(ev.eventId);
		
		if( item == null ){
			return;
		}
		
		_downloadCallbacks.remove(ev.eventId);		
		
		try {
			
			if( item._onCreate != null && ev.eventCode == 6 ){
				item._onCreate.onCreated(ev.vsid);
			}
			
			if( item._onFailed != null && ev.eventCode == 7 ){
				item._onFailed.onFailed(ev.vsid);
			}

		} 
		catch (Throwable e) {
			e.printStackTrace();
		}
		
	
	}	
	
	/**
	 * Reports the player's current width and height; does nothing without a raw player or a
	 * listener.
	 */
	private void _handleVideoSize() {
		synchronized( this ){

			if( _player == null || _onVideoSizeChanged == null ){
				return;
			}
			
			try {
				_onVideoSizeChanged.onVideoSizeChanged(_player.getWidth(), _player.getHeight());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void _handleBufferUpdate() {
		
		synchronized (this) {

			if( _player == null || _onBufferUpdate == null ){
				return;
			}
			
			try {
				// The player's buffer length divided by 10000 gives the percent. For example,
				// 450000 gives 45, and 1500000 gives 150, which is capped at 100. The value is
				// reported as 100 whenever the player is not buffering.
				long bufferLength = _player.getBufferLength() / 10000;
				int percent = (int)bufferLength;
				
				if( percent > 100 || ! _player.bufferring() ){
					percent = 100;
				}
				
				_onBufferUpdate.onBufferingUpdate(percent);
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Drains all queued manager events into _handleEvents, reusing one info object. It schedules
	 * the next tick in 500 ms only while the puller is started, so after _stopPullEvents a tick
	 * already waiting for the lock does not reschedule.
	 */
	protected void _pullEvents() {
		
		synchronized (this) {
			
			P2PSManager.P2PSMgrEventInfo info = new P2PSManager.P2PSMgrEventInfo();
			
			while( _mgr.pullEvent(info) ){
				
				_handleEvents( info );
				
			}

			if( _eventPullerStarted ){				
				_handler.sendEmptyMessageDelayed(MSG_PULL_EVENT, 500);
			}
		}
		
	}

	/**
	 * Callers hold the service lock. Removing queued ticks before the immediate send keeps a
	 * single polling chain, and the manager's event queue is enabled for _pullEvents to drain.
	 */
	private void _startPullEvents() {
		if( _eventPullerStarted ){
			return;
		}
		
		_eventPullerStarted = true;

		_handler.removeMessages(MSG_PULL_EVENT);
		_handler.sendEmptyMessage(MSG_PULL_EVENT);
		
		_mgr.enableEventsQueue(true);
	}

	/**
	 * Clears the flag and any queued tick and disables the manager's event queue; repeated calls
	 * just repeat these steps.
	 */
	private void _stopPullEvents() {
		_eventPullerStarted = false;
		_handler.removeMessages(MSG_PULL_EVENT);
		_mgr.enableEventsQueue(false);
	}

	
	//////////////////////////////////////////////////////////////////////	
	// others
	
	protected int getRawTime() {
		// Player time divided by 1000 and truncated, e.g. 12345 gives 12; -1 signals no session or
		// no raw player.
		synchronized (this) {
			if( _client == null || _player == null ){
				return -1;
			}

			return (int)(_player.getTime() / 1000);
		}
	}

	protected long getRawBufferLength() {
		synchronized (this) {
			if( _client == null || _player == null ){
				return 0;
			}

			return _player.getBufferLength();
		}
	}
	
	protected boolean rawBufferring() {
		synchronized (this) {
			if( _client == null || _player == null ){
				return false;
			}
			
			return _player.bufferring();
		}
	}

	/**
	 * True exactly when the current session was opened with the raw method.
	 */
	protected boolean usingRaw() {
		synchronized (this) {
			return _player != null;
		}
	}
	
	protected boolean error() {
		
		synchronized (this) {
			if( _client == null ){
				return false;
			}
			
			return _client.error();
		}
		
	}

	protected String getCacheRoots() {
		
		synchronized (this) {
			if( _mgr == null ){
				return null;
			}
			
			return _mgr.getCacheRoots();
		}
		
	}
	
	/**
	 * Persisted only when the manager accepts the path, so the set that onCreate reads on the next
	 * start holds only accepted roots.
	 */
	protected boolean addCacheRoot(String path, boolean rfc) {
		
		synchronized (this) {
			if( _mgr == null ){
				return false;
			}
			boolean ret = _mgr.addCacheRoot(path, rfc);
			if( ret ){
				saveCacheRoot(path, true);
			}
			return ret;
		}
		
	}
	
	protected boolean removeCacheRoot(String path, boolean rfc) {
		synchronized (this) {
			if( _mgr == null ){
				return false;
			}
			
			boolean ret = _mgr.removeCacheRoot(path, rfc);
			
			if( ret ){
				saveCacheRoot(path, false);
			}
			
			return ret;
		}
	}
	
	protected boolean cacheSpaceTooSmall() {
		synchronized (this) {
			if( _mgr == null ){
				return false;
			}
			
			return _mgr.cacheSpaceTooSmall();
		}
	}

	protected boolean noSignal() {
		synchronized (this) {
			if( _client == null ){
				return true;
			}
			
			return _client.noSignal();
		}
	}

	/**
	 * Stored even with no player, so beginPlay can pass it to the next raw player.
	 */
	protected void setSurface(Surface surface) {
		synchronized (this) {
			_surface = surface;
			
			if( _player != null ){
				_player.setSurface( _surface );
			}
			
		}
	}

	protected boolean createDownload(String url, String url245, String vsid,
			int type, int duration, 
			OnFileDownloadCreatedListener onCreated, OnFileDownloadFailedListener onFailed) {
		
		// A failure, whether no manager or a refusal by the manager, is reported to onFailed with
		// an empty id through _handler.post, so it arrives after this call has returned false.
		synchronized (this) {
			if( _mgr == null ){
				
				if( onFailed != null ){
					_handler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								onFailed.onFailed("");
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				return false;
			}
			
			if( ! _mgr.createDownload(url, url245, vsid, type, duration) ){
				
				if( onFailed != null ){
					_handler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								onFailed.onFailed("");
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				return false;
			}
						
			// Callbacks are kept only when vsid is a JSON object with a non-empty event_id.
			// Otherwise, including when vsid is not JSON or lacks that key, the download still
			// starts and true is returned, but onCreated and onFailed are never called.
			if( vsid == null || vsid.equals("") ){
			}
			else{
				try {
					JSONObject j = new JSONObject(vsid);
					String eventId = j.getString("event_id");
					
					if( eventId == null || eventId.equals("") ){
					}
					else{
						DownloadItem item = new DownloadItem();
						item._onCreate = onCreated;
						item._onFailed = onFailed;
						_downloadCallbacks.put(eventId, item);
					}
					
				} catch (Throwable e) {
					e.printStackTrace();
				}				
			}
			
			return true;
			
		}
		
	}

	protected boolean setDownloadType(String vsid, int type, boolean isCritical) {
		synchronized (this) {
			if( _mgr == null ){
				return false;
			}
			
			// The manager call receives an empty string as its fourth argument.
			return _mgr.setDownloadType(vsid, type, isCritical, "");
		}
	}

	protected String getFileInfo(String id) {
		synchronized (this) {
			if( _mgr == null ){
				return null;
			}
			
			return _mgr.getFileInfo(id);
		}
	}

	protected String getFiles() {
		synchronized (this) {
			if( _mgr == null ){
				return null;
			}
			
			return _mgr.getFiles();
		}
	}

	/**
	 * Reapplies the download decision at once, since background mode can turn downloads off when
	 * allow_download_background is false.
	 */
	protected void setBackground(boolean background) {
		synchronized (this) {
			
			this._isBackground = background;
			
			updateAllowDownload();
		}
	}

	protected void allowDownload(int wifiOnly, boolean background) {
		synchronized (this) {
			
			saveAllowDownload(wifiOnly, background);
			updateAllowDownload();	
		}
	}

	protected void setMaxDownload(int max) {
		synchronized (this) {
			if( _mgr == null ){
				return;
			}
						
			_mgr.setMaxDownload(max);
		}
	}

	protected void setAllowP2P(boolean mode){
		synchronized (this) {
			if( _mgr == null ){
				return;
			}
						
			_mgr.setAllowP2P(mode);			
		}
	}

	protected String getSupportedVideoCodecList(){		
		try {
			
			// Any Exception or Error from the codec query yields an empty string.
			return P2PSMediaPlayer.getSupportedVideoCodecList(true);
		}
		catch(Exception ex){
		}
		catch(Error e){
		}
		
		return "";
	}

	protected int getMaxDownloads() {
		synchronized (this) {
			if( _mgr == null ){
				return 0;
			}
			
			return _mgr.getMaxDownloads();
		}
	}

	/**
	 * Returns true for any active network other than Ethernet or Wi-Fi, and false when there is no
	 * active network or the lookup throws.
	 */
	private boolean isExpensiveNetwork(){
		
		ConnectivityManager cm = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				
		boolean wifi = false;
		

		try {
				
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			if (activeNetwork == null) {
				return false;
			}
			
			int ntype = activeNetwork.getType();
			
			if( ntype == ConnectivityManager.TYPE_ETHERNET 
							|| ntype == ConnectivityManager.TYPE_WIFI ) {				
				wifi = false;
			}
			else{
				wifi = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();	
		}		
		
		return wifi;
	}
	
	/**
	 * E.g. with allow_download 2 and allow_download_background false, downloads are allowed once a
	 * bound client has called setBackground(false), and they stop when it goes to the background
	 * or unbinds. With allow_download 1 on a mobile network, downloads stop whatever the other
	 * settings are. The result is cached and pushed to the manager when it is open.
	 */
	protected void updateAllowDownload() {
		synchronized (this) {
			int wifiOnly = getAllowDownload();
			boolean background = getAllowDownloadBackground();
			
			// 0: never download
			boolean allow = wifiOnly != 0;
			
			if( ! background ){
				if( _appRefCount == 0 || _isBackground ){
					allow = false;
				}
			}

			// 1: download only on non-expensive networks
			if( wifiOnly == 1 && isExpensiveNetwork() ){
				allow = false;
			}
			
			_currentAllowDownload = allow;
			
			if( _mgr != null ){
				_mgr.allowDownload(allow);
			}
		}
	}

	/**
	 * Reads the file with a single read of at most 64 KiB and decodes it as UTF-8. An empty read
	 * or an IOException gives "", and the stream is closed in finally whenever it was opened.
	 */
	private static String readFileAsString(String path) {
		
		FileInputStream stream = null;
		String result = "";
		
		try {
			stream = new FileInputStream(new File(path));
			
			byte []bytes = new byte[64 * 1024];
			int n = stream.read(bytes);
			
			if( n <= 0 ){
				return result;
			}

			result = new String(bytes, 0, n, "UTF-8");

		} catch (IOException e) {
			return result;
		}
		finally{
			if( stream != null ){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
		
	}

}
