/*
 * Wraps a bound Android service that creates and tracks file downloads and reads remote files. The
 * constructor starts and binds the service, and it rebinds 5 seconds after a failed attach or a
 * disconnect. Once connected, it configures the service and registers remote listener stubs, which
 * forward file-list, progress and finish events to the caller's listeners through a Handler.
 * Public methods forward to the remote interface held in _intf and return defaults when it is null
 * or a RemoteException occurs. JSON replies are parsed into P2PSFileInfo records. Pending
 * create-download and read-file callbacks sit in two maps guarded by this object's lock, so
 * teardown can fail them in bulk.
 */
package welbetor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbetor.aidl.OnFileDownloadCreatedListener;
import welbetor.aidl.OnFileDownloadFailedListener;
import welbetor.aidl.OnFileDownloadFinishedListener;
import welbetor.aidl.OnFileDownloadProgressListener;
import welbetor.aidl.OnFileListChangedListener;
import welbetor.aidl.OnHttpResponse;

public class P2PSMgr {
    
    /**
     * Holds the two caller callbacks of one createDownload request, stored under its event id so
     * that a disconnect or close can fail every request still pending.
     */
    static class OnCreateDownload {
    	Interfaces.OnFileDownloadCreatedListener onCreate;
    	Interfaces.OnFileDownloadFailedListener onFailed;
    }
    
    /**
     * Counts how many in-flight readHttpRtmfpFile calls share one callback object; the map entry
     * is dropped only when the count returns to zero.
     */
    static class ReferenceCount {
    	int count;
    	ReferenceCount(int val) { count = val; }
    	void inc() { ++count; }
    	/**
    	 * Returns the count after decrementing, so the caller can test for zero in one step.
    	 */
    	int dec() { --count; return count; }
    }

    private Context _appCtx;
    /**
     * Created in the constructor with new Handler(), so it is tied to the constructing thread's
     * Looper; every posted listener call and every delayed init retry runs there.
     */
    private Handler _handler;

    private Interfaces.OnServiceReadyListener _onServiceReady;
    private Interfaces.OnFileListChangedListener _onFileListChanged;
    private Interfaces.OnFileDownloadProgressListener _onFileDownloadProgress;
    private Interfaces.OnFileDownloadFinishedListener _onFileDownloadFinished;

    /**
     * Keyed by the event id generated in createDownload. An entry leaves the map when the service
     * reports created or failed, or when the whole map is swapped out by
     * cancelAllCreateDownloadCallback.
     */
    private Map<String, OnCreateDownload> _downloadCallbacks = new HashMap<String, OnCreateDownload>();
	/**
	 * Keyed by the callback object itself, so repeated reads with the same callback share one
	 * ReferenceCount.
	 */
	private Map<Interfaces.OnHttpResponse, ReferenceCount> _readFileCB = new HashMap<Interfaces.OnHttpResponse, ReferenceCount>();
    /**
     * Sent to the service through enableLocalStorage on every successful connect, including
     * reconnects.
     */
    private boolean _enableLocalStorage;

    private ServiceConnection _svcConn;

    /**
     * Null until onServiceConnected succeeds, and reset by a disconnect or by close; every public
     * forwarding method checks it first.
     */
    private IP2PSRemote _intf;

    /**
     * Runs once per delivered response. Example: a callback registered by two reads has count 2;
     * the first response leaves 1 and keeps the entry, and the second reaches 0 and removes it.
     */
    private void _removeReadFileCB(Interfaces.OnHttpResponse fileCallback) {
        synchronized(this) {
        	ReferenceCount ref = _readFileCB.get(fileCallback);
        	if(ref != null && ref.dec() == 0) {
                _readFileCB.remove(fileCallback);
        	}
        }
    }

    /**
     * Swaps in a fresh map under the lock and then fires the callbacks outside it, so callbacks
     * run without holding the lock and any new registration goes into the new map. Each pending
     * onFailed receives an empty string because no vsid exists yet.
     */
    private void cancelAllCreateDownloadCallback() {
    	Map<String, OnCreateDownload> oldMap;
        synchronized(this) {
        	oldMap = _downloadCallbacks;
            _downloadCallbacks = new HashMap<String, OnCreateDownload>();
        }

        if(oldMap != null) {
	        for(OnCreateDownload cb : oldMap.values()) {
	        	if(cb.onFailed != null) {
	        		cb.onFailed.onFailed("");
	        	}
	        }
        }
    }

    /**
     * Each distinct callback receives one error signal (error true, no data), whatever its
     * reference count. Clearing the map first means a later response for that read finds no entry
     * to decrement.
     */
    private void cancelAllReadFileCB() {
    	Map<Interfaces.OnHttpResponse, ReferenceCount> oldMap;
        synchronized(this) {
        	oldMap = _readFileCB;
            _readFileCB = new HashMap<Interfaces.OnHttpResponse, ReferenceCount>();
        }

        if(oldMap != null) {
	        for(Interfaces.OnHttpResponse cb : oldMap.keySet()) {
	        	cb.onData(true, false, null);
	        }
        }
    }

    /**
     * A random UUID string per call, so concurrent createDownload requests get distinct keys in
     * _downloadCallbacks.
     */
    static private String createEventId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Filled by fillFileInfo from one JSON object returned by the service.
     */
    public static class P2PSFileInfo {
        public String vsid;

        public String vid;

        public int downloadPolicy;

        public String extra;

        public boolean forPlay;

        public boolean forDownload;

        public boolean live;

        public long onDiskSize;

        public long totalFileSize;

        public int percent;

        public long useTime;

        public String root;

        public int duration;

        public String urls;
        public String streamers;
        public String name;
        public String tags;
        public String description;

        public String page;
        public String fromType;
        public String thumbnail;
        public String captions;

        public String movieLevelName;
        public int movieLevel;
        public int rate;
        public int rateCount;

        public int pformat;
        public int format;

        public P2PFileSubStreamInfo[] streams;
    }

    public static class P2PFileSubStreamInfo {
        public String vsid;

        public String definition;
        public String lang;
        public String format;

        public String videoCodec;
        public String audioCodec;

        public String externalLink;

        public int width;
        public int height;
        public int dataRate;
        public int fps;
    }

    public static final int DOWNLOAD_TYPE_NONE = 0;
    public static final int DOWNLOAD_TYPE_PAUSE = 1;
    public static final int DOWNLOAD_TYPE_NORMAL = 2;
    public static final int DOWNLOAD_TYPE_ASAP = 3;

    public static final int ALLOW_DOWNLOAD_DENY = 0;
    public static final int ALLOW_DOWNLOAD_WIFI = 1;
    public static final int ALLOW_DOWNLOAD_ALL = 2;

    /**
     * Keys read with get* are required and throw JSONException if they are missing or mistyped;
     * opt* keys default to 0 or an empty string. For example, a reply without "vid" throws and the
     * caller yields null or false, while a missing "duration" just gives 0.
     */
    private static void fillFileInfo(final JSONObject obj, P2PSFileInfo sfi) throws JSONException {
        sfi.vsid = obj.getString("vsid");
        sfi.vid = obj.getString("vid");
        sfi.downloadPolicy = obj.getInt("downloadPolicy");
        sfi.extra = obj.getString("extra");
        sfi.forDownload = obj.getBoolean("forDownload");
        sfi.forPlay = obj.getBoolean("forPlay");
        sfi.live = obj.getBoolean("live");
        sfi.onDiskSize = obj.getLong("onDiskSize");
        sfi.percent = obj.getInt("percent");
        sfi.root = obj.getString("root");
        sfi.useTime = obj.getLong("useTime");
        sfi.totalFileSize = obj.optLong("totalFileSize");
        sfi.duration = obj.optInt("duration");
        sfi.pformat = obj.optInt("pformat");
        sfi.format = obj.optInt("format");
        sfi.urls = obj.optString("urls");
        sfi.streamers = obj.optString("streamers");
        sfi.name = obj.optString("name");
        sfi.tags = obj.optString("tags");
        sfi.description = obj.optString("description");
        sfi.page = obj.optString("page");
        sfi.fromType = obj.optString("fromType");
        sfi.thumbnail = obj.optString("thumbnail");
        sfi.captions = obj.optString("captions");
        sfi.movieLevelName = obj.optString("movieLevelName");
        sfi.movieLevel = obj.optInt("movieLevel");
        sfi.rate = obj.optInt("rate");
        sfi.rateCount = obj.optInt("rateCount");

        // streams stays null when the key is absent or not an array. Each element must be an
        // object, or getJSONObject throws and aborts the whole parse.
        JSONArray strms = obj.optJSONArray("streams");
        if (strms != null) {
            final int count = strms.length();
            sfi.streams = new P2PFileSubStreamInfo[count];
            for (int i = 0; i < count; ++i) {
                P2PFileSubStreamInfo is = new P2PFileSubStreamInfo();
                JSONObject str = strms.getJSONObject(i);

                is.vsid = str.optString("vsid");
                is.definition = str.optString("definition");
                is.lang = str.optString("lang");
                is.format = str.optString("format");
                is.videoCodec = str.optString("videoCodec");
                is.audioCodec = str.optString("audioCodec");
                is.externalLink = str.optString("externalLink");
                is.width = str.optInt("width");
                is.height = str.optInt("height");
                is.dataRate = str.optInt("dataRate");
                is.fps = str.optInt("fps");

                sfi.streams[i] = is;
            }
        }
    }

    /**
     * Static form that takes the remote interface explicitly. It returns null when intf is null,
     * the call throws, the reply is null or empty, or the JSON cannot be parsed.
     */
    static public P2PSFileInfo getFileInfo(IP2PSRemote intf, String id) {
        P2PSFileInfo res = null;
        if (intf != null) {
            String result = null;
            try {
                result = intf.getFileInfo(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (result != null && !result.equals("")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    P2PSFileInfo sfi = new P2PSFileInfo();
                    fillFileInfo(obj, sfi);
                    res = sfi;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * new Handler() requires a Looper on the constructing thread, and init() begins binding
     * immediately.
     */
    public P2PSMgr(Context context) {
        _appCtx = context;
        _handler = new Handler();
        _enableLocalStorage = true;
        init();
    }

    /**
     * The storage flag is only sent to the service later, once onServiceConnected runs.
     */
    public P2PSMgr(Context context, boolean storage) {
        _appCtx = context;
        _handler = new Handler();
        _enableLocalStorage = storage;
        init();
    }

    /**
     * True only after onServiceConnected has attached the interface, until a disconnect or close
     * clears it.
     */
    public boolean ready() {
        return _intf != null;
    }

    /*
    lifecycle
     */
    private void init() {
        // Prevents a second start and bind when init is re-entered while a connection still
        // exists.
        if (_intf != null) {
            Log.e("P2PSService", "Service is already there");
            return;
        } else {
            Log.v("P2PSService", "Initializing P2PService for download");
        }

        Intent intent = new Intent(_appCtx, P2PSService.class);
        // The service is started as well as bound, so the unbindService in close() alone does not
        // stop it.
        _appCtx.startService(intent);

        // bind
        _svcConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If the binder cannot be turned into the interface, this tears down through
                // close() and schedules init again in 5 seconds.
                try {
					_intf = IP2PSRemote.Stub.asInterface(service);
				} catch (Throwable e) {
					e.printStackTrace();
                    Log.e("P2PSService", "Failed to bind to service interface, restart in 5s");
					close();
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    }, 5000);
					return;
				}

                // Each configuration call has its own try, so one failing remote call does not
                // skip the steps after it.
                try {
                    _intf.enableLocalStorage(_enableLocalStorage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    _intf.setBackground(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    // Remote stubs are called on a binder thread; each one posts to _handler. The
                    // caller's listener field is read when the Runnable runs, so a listener set or
                    // cleared later still applies.
                    _intf.setOnFileListChangedListener(new OnFileListChangedListener.Stub() {
                        @Override
                        public void onChanged(final String id) {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (_onFileListChanged != null) {
                                        _onFileListChanged.onChanged(id);
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    _intf.setOnFileDownloadProgressListener(new OnFileDownloadProgressListener.Stub() {
                        @Override
                        public void onProgress(final String id, final int percent) {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (_onFileDownloadProgress != null) {
                                        _onFileDownloadProgress.onProgress(id, percent);
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    _intf.setOnFileDownloadFinishedListener(new OnFileDownloadFinishedListener.Stub() {
                        @Override
                        public void onDownloadFinished(final String vsid) {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (_onFileDownloadFinished != null) {
                                        _onFileDownloadFinished.onDownloadFinished(vsid);
                                    }
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    // Event pulling starts only after all three remote listeners are registered;
                    // close() stops it.
                    _intf.startPullEvents();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Runs directly on the thread delivering onServiceConnected, not through _handler,
                // and only once per successful connect.
                if (_onServiceReady != null) {
                    _onServiceReady.onServiceReady();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // On disconnect, this drops the interface, unbinds, fails every pending create and
                // read callback, and retries init after 5 seconds. The new connection then reruns
                // the whole configuration in onServiceConnected.
                _intf = null;
                try {
                    _appCtx.unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _svcConn = null;
                cancelAllCreateDownloadCallback();
				cancelAllReadFileCB();
                Log.e("P2PSService", "Service crash, restart in 5s");
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                }, 5000);
            }
        };
        try {
            intent = new Intent(_appCtx, P2PSService.class);
            // A false result means no connection callback will arrive; it is only logged, and no
            // retry is scheduled here.
            if(!_appCtx.bindService(intent, _svcConn, Context.BIND_AUTO_CREATE)) {
                Log.e("P2PSService", "Bind to manager failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Detaches the remote listeners and stops events while _intf is still usable, then unbinds and
     * clears the interface. Pending create-download callbacks are then failed with an empty vsid.
     */
    public void close() {
        Log.v("P2PSService", "Closing P2PSMgr");
        if (_intf != null) {
            try {
                _intf.setBackground(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                _intf.setOnFileListChangedListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                _intf.setOnFileDownloadProgressListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                _intf.stopPullEvents();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (_svcConn != null) {
            try {
                _appCtx.unbindService(_svcConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            _svcConn = null;
        }
        _intf = null;
        cancelAllCreateDownloadCallback();
    }

    /*
    event listener
     */
    public void setOnServiceReadyListener(Interfaces.OnServiceReadyListener listener) {
        // Only consulted at connect time, so it must be set before the connection arrives to be
        // notified.
        _onServiceReady = listener;
    }

    public void setOnFileListChangedListener(Interfaces.OnFileListChangedListener listener) {
        // Like the other event listeners, it is read when each event is delivered, so it can be
        // set before or after the connection.
        _onFileListChanged = listener;
    }

    public void setOnFileDownloadProgressListener(Interfaces.OnFileDownloadProgressListener listener) {
        _onFileDownloadProgress = listener;
    }

    public void setOnFileDownloadFinishedListener(Interfaces.OnFileDownloadFinishedListener listener) {
        _onFileDownloadFinished = listener;
    }

    /*
    download management
     */
    public boolean createDownload(final String id, final String name, String extra, final int downloadPolicy, final int downloadType, final Interfaces.OnFileDownloadCreatedListener onCreate, final Interfaces.OnFileDownloadFailedListener onFailed) {

        // parse extra as JSON if possible and tag it with a new event id
        JSONObject ext = null;
        // Non-empty extra is parsed as JSON; if parsing fails, its text is discarded. Example:
        // "{\"a\":1}" becomes {"a":1,"event_id":"<uuid>"}, while "abc", null or "" become
        // {"event_id":"<uuid>"}. An existing event_id key is overwritten.
        if(extra != null && !extra.equals("")) {
            try {ext = new JSONObject(extra);} catch(Exception e) {}
            if(ext == null) {
                ext = new JSONObject();
            }
            try {
                ext.put("event_id", createEventId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ext = new JSONObject();
            try {
                ext.put("event_id", createEventId());
            }catch(JSONException e) {e.printStackTrace();}
        }
        // Read back from the JSON so that the key in _downloadCallbacks matches the id sent to the
        // service inside extra.
        final String eventId = ext.optString("event_id", "");
        extra = ext.toString();

        // Without a service, onFailed is still delivered asynchronously on the Handler thread, and
        // the method returns false.
        if (_intf == null) {
            Log.e("P2PSService", "Service is not init");
            if (onFailed != null) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed.onFailed("");
                    }
                });
            }
            return false;
        }

        final String finalExtra = extra;

        try {
        	// Registered before the remote call, so a disconnect while the request is outstanding
        	// still fails it through cancelAllCreateDownloadCallback.
        	if(onCreate != null || onFailed != null) {
	        	synchronized(this) {
	                OnCreateDownload cb = new OnCreateDownload();
	                cb.onCreate = onCreate;
	                cb.onFailed = onFailed;
	                _downloadCallbacks.put(eventId, cb);
	        	}
        	}

            // Returns the service's own result. Each stub removes the map entry before posting the
            // caller's callback, so a later bulk cancel will not fire it again.
            return _intf.createDownload(id, name, finalExtra, downloadPolicy, downloadType, new OnFileDownloadCreatedListener.Stub() {
                @Override
                public void onCreated(final String vsid) {
                    Log.v("P2PSService", "Download was created: " + vsid);
                    removeCreateDownloadCallback(eventId);
                    if (onCreate != null) {
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onCreate.onCreated(vsid);
                            }
                        });
                    }
                }
            }, new OnFileDownloadFailedListener.Stub() {
                @Override
                public void onFailed(final String vsid) {
                    Log.e("P2PSService", "Download was failed: " + vsid);
                    removeCreateDownloadCallback(eventId);
                    if (onFailed != null) {
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFailed.onFailed(vsid);
                            }
                        });
                    }
                }
            });
        } catch (RemoteException e) {
            // On RemoteException the entry is removed, onFailed is posted with an empty vsid, and
            // execution falls through to return false.
            e.printStackTrace();
            removeCreateDownloadCallback(eventId);
            Log.e("P2PSService", "Service exception: " + e.getMessage());
            if (onFailed != null) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed.onFailed("");
                    }
                });
            }
        }

        return false;
    }
	public boolean getFiles(List<P2PSFileInfo> out) {
        // out is cleared first, so when the method returns false it is empty, or partly filled if
        // parsing fails midway.
        out.clear();
        if (_intf == null) {
            return false;
        }
        String result = null;
        try {
            result = _intf.getFiles();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        if (result != null && !result.equals("")) {
            try {
                JSONObject obj = new JSONObject(result);
                // Expects a reply of the form {"files":[...]}; a missing "files" key or a bad
                // element makes the whole call return false.
                JSONArray files = obj.getJSONArray("files");
                for (int i = 0; i < files.length(); ++i) {
                    obj = files.getJSONObject(i);
                    P2PSFileInfo sfi = new P2PSFileInfo();
                    fillFileInfo(obj, sfi);
                    out.add(sfi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns false both when disconnected and when the remote call throws.
     */
    public boolean setDownloadType(String vsid, int downloadPolicy, boolean delete) {
        boolean res = false;
        if (_intf != null) {
            try {
                res = _intf.setDownloadType(vsid, downloadPolicy, delete);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * false is the default when disconnected or when the call fails, so it cannot be told apart
     * from a real false.
     */
    public boolean getAllowDownloadBackground() {
        boolean res = false;
        if (_intf != null) {
            try {
                res = _intf.getAllowDownloadBackground();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * A no-op when disconnected; a remote failure is only logged.
     */
    public void allowDownload(int allowMode, boolean asap) {
        if (_intf != null) {
            try {
                _intf.allowDownload(allowMode, asap);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The default of 0 when disconnected equals ALLOW_DOWNLOAD_DENY.
     */
    public int getAllowDownload() {
        int res = 0;
        if (_intf != null) {
            try {
                res = _intf.getAllowDownload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public boolean isCurrentAllowDownload() {
        boolean res = false;
        if (_intf != null) {
            try {
                res = _intf.isCurrentAllowDownload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 0 when disconnected or when the call fails.
     */
    public int getMaxDownloads() {
        int res = 0;
        if (_intf != null) {
            try {
                res = _intf.getMaxDownloads();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public void setMaxDownload(int maxDownloads) {
        if (_intf != null) {
            try {
                _intf.setMaxDownload(maxDownloads);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    file management
     */
    public P2PSFileInfo getFileInfo(String id) {
        // Same steps as the static getFileInfo, but it uses this manager's current interface; any
        // failure gives null.
        P2PSFileInfo res = null;
        if (_intf != null) {
            String result = null;
            try {
                result = _intf.getFileInfo(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (result != null && !result.equals("")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    P2PSFileInfo sfi = new P2PSFileInfo();
                    fillFileInfo(obj, sfi);
                    res = sfi;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * false when disconnected, when the call throws, or when the service reports false.
     */
    public boolean removeFileByID(String id) {
        boolean res = false;
        if (_intf != null) {
            try {
                res = _intf.removeFileByID(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * false when disconnected, so a missing service reads as enough space.
     */
    public boolean cacheSpaceTooSmall() {
        boolean res = false;
        if(_intf != null) {
            try {
                res = _intf.cacheSpaceTooSmall();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public boolean existsFile(String vsid) {
        boolean res = false;
        if (_intf != null) {
            try {
                res = _intf.existsFile(vsid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * Tolerates a null id; the removal happens under the same lock as every other access to the
     * map.
     */
    private void removeCreateDownloadCallback(String eventId) {
    	if(eventId != null) {
            synchronized(this) {
            	_downloadCallbacks.remove(eventId);
            }
    	}
    }

    /**
     * Looks up and removes the entry under the lock, then calls the listener outside it on the
     * calling thread, not via _handler. It returns silently when the entry was already handled or
     * cancelled.
     */
    private void sendCreateDownloadCallback(String eventId, String vsid, boolean succ) {
    	if(eventId != null) {
    		OnCreateDownload on;
            synchronized(this) {
            	on = _downloadCallbacks.get(eventId);
            	if(on == null)
            		return;
            	_downloadCallbacks.remove(eventId);
            }
            
            if(succ) {
                if(on.onCreate != null) {
                    on.onCreate.onCreated(vsid);
                }
            } else {
                if(on.onFailed != null) {
                	on.onFailed.onFailed(vsid);
            	}
        	}
    	}
    }

    /**
     * Each call adds one to the callback's count before the remote read. The response either goes
     * straight to cb on the binder thread when onMainThread is false, or is posted to _handler;
     * the count is decremented just before cb runs.
     */
    public void readHttpRtmfpFile(String url, String ua, String contentType, final boolean onMainThread, final Interfaces.OnHttpResponse cb) {
        // Disconnected: an error is posted to the Handler thread and nothing is registered in
        // _readFileCB.
        if (_intf == null) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onData(true, false, null);
                }
            });
            return;
        }

        synchronized(this) {
        	ReferenceCount ref = _readFileCB.get(cb);
        	if(ref != null) {
        		ref.inc();
        	} else {
        		ref = new ReferenceCount(1);
        		_readFileCB.put(cb, ref);
        	}
        }

        try {
            _intf.readHttpRtmfpFile(url, ua, contentType, new OnHttpResponse.Stub() {

                @Override
                public void onData(final boolean bError, final boolean bRtmfp, final byte[] buffer) {
                    if (!onMainThread) {
                        _removeReadFileCB(cb);
                        cb.onData(bError, bRtmfp, buffer);
                    } else {
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                _removeReadFileCB(cb);

                                cb.onData(bError, bRtmfp, buffer);
                            }
                        });
                    }
                }
            });
        } catch (RemoteException e) {
            // On RemoteException the count is decremented and the error goes through _handler,
            // whatever onMainThread says.
            e.printStackTrace();

            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _removeReadFileCB(cb);

                    cb.onData(true, false, null);
                }
            });
        }
    }
}
