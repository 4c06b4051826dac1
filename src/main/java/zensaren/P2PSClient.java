/*
 * Java front for a native streaming client: opening, playback control, seeking, file management
 * and status queries all run in the p2psclient library. Java keeps a pool of reusable DataItem
 * buffers in ten free lists, with level i nominally 2^(i+8) bytes, from 256 bytes to 128 KB.
 * _getDataItem takes from the smallest level whose bound covers a request, and releaseDataItem
 * files a buffer under the largest level it can fill. The lists share a lock on this.
 */
package zensaren;

import java.util.LinkedList;
import java.util.List;

public class P2PSClient 
{
	public static class DataItem
	{
        public byte[] data;
        public int size;
        public int type;
        public int dts;
        public int pts;

        /**
         * A 1 MB buffer of type fileBody; this is the shape of the shared _data that get2 refills.
         */
        public DataItem() {
        	data = new byte[1024 * 1024];
        	size = 0;
        	type = RawDataType.fileBody.ordinal();
        }

        public DataItem(int len, int nType) {
        	data = new byte[len];
        	size = 0;
        	type = nType;
        }
	}
	public static enum RawDataType {
		videoMime,
		audioMime, 
		videoCfgData, 
		audioCfgData, 
		videoFrame, 
		audioFrame, 
		fileHeader, 
		fileBody, 
		fileTailer
	}
	
    public final static int formatAuto = 0;
    public final static int formatFPV  = 1;
    public final static int formatFLV  = 2;
    public final static int formatMP4  = 3;
    public final static int formatTS   = 4;
    public final static int formatHLS  = 5;
    public final static int formatVMS  = 6;

	public P2PSClient()
	{
		_handle = 0;
		// All ten lists must exist before any pool method indexes _freeLists by level.
		for (int i=0; i<10; i++)
		{
			_freeLists[i] = new LinkedList<DataItem>();
		}
	}

	public native boolean open(Object appContext, P2PSManager manager, String baseUrl);
	public native void play();
	public native void pause();
	public native boolean seek(int timeMs);
	public native void close();
	public native boolean ready();
	public native boolean noSignal();
	public native boolean stopped();
	public native boolean error();
	public native boolean bufferring();

	public native int port();
	public native boolean isLive();
	public native byte[] get();
	/**
	 * Returns the same _data object on every call, so each fill overwrites what the previous call
	 * returned. Callers must copy it before calling again.
	 */
	public DataItem get2()
	{
		this.fill(_data);
		return _data;
	}
	public native void fill(DataItem d);

	public native int getTime();
	public native int fileCount();
	public native boolean fileReady(int i);
	public native int getOutSidePlayerStreamTime(int playerType);
	public native int inTimeShiftMode();
	public native String getCurrentPlayVsid();
	public native int getRaw(List<DataItem> datas, int maxCount);
	public void  releaseDataItem(DataItem d)
	{
		// A 1000-byte buffer lands in level 1, since 512 <= 1000 < 1024. Buffers under 256 bytes
		// or of 256 KB and above are dropped.
		int lev = _calcSizeLevelToRelease(d.data.length);
		if (lev == -1)
			return;
		List<DataItem> l = _freeLists[lev];
		// buffer size of one item at this level
		int itemLen = (int) Math.pow(2.0, lev + 8);
		// The cap uses the level's nominal size, not the real buffer lengths. At level 9 (128 KB)
		// an add is allowed while 128K * count <= 1 MB, so up to 9 items are kept.
		synchronized (this) {
			if (itemLen * l.size() <= MAX_FREE_LIST_TOTAL_LEN)
				l.add(d);	
		}
	}
	public void freeAllDataItems() {
		synchronized (this) {
			for (int i=0; i<10; i++)
				_freeLists[i].clear();
		}
	}
	public native boolean addFile(String absoluteUrl, String url, String vsid, int format, int start, int length, int id);
	public native boolean removeFile(int id);
	public native String getStatus();
	public native void clear();

	public native double getTimeCode();
	public native double getOutSidePlayerTimeCode(int playerType);
	public native int duration();

	private long _handle;
	private DataItem _data = new DataItem();
	/**
	 * Indexed by size level 0..9; guarded by synchronized(this).
	 */
	private List<DataItem> _freeLists[] = new List[10];
	private final static int MAX_FREE_LIST_TOTAL_LEN = 1024*1024;
	
	/**
	 * Returns the smallest i with size <= 256 << i: 256 gives 0, 300 gives 1 (bound 512), and
	 * anything over 128 KB gives -1.
	 */
	private int _calcSizeLevelToGet(int size)
	{
		int bound = 256;
		for (int i = 0; i<10 ; i++) 
		{
			if (size<=bound)
				return i;
			bound <<= 1;
		}
		return -1;
	}
	
	/**
	 * Returns the largest i with size >= 256 << i. Every pooled buffer is therefore at least its
	 * level's bound and can serve any request routed to that level. For example, 300 gives 0 and
	 * 200000 gives 9.
	 */
	private int _calcSizeLevelToRelease(int size)
	{
		if (size >= 256*1024)
			return -1;
		int bound = 128*1024;
		for (int i=9; i>=0; i--)
		{
			if (size>=bound)
				return i;
			bound >>= 1;
		}
		return -1; 
	}
	
	/**
	 * Requests over 128 KB bypass the pool. A reused buffer can be up to nearly twice the level's
	 * bound. Its size is reset to 0 and its type overwritten, but data keeps the bytes it held
	 * before.
	 */
	private DataItem _getDataItem(int size, int type)
	{
		DataItem  ret = null; 
		int lev = _calcSizeLevelToGet(size);
		if (lev == -1)
			ret = new DataItem(size, type);
		else 
		{
			List<DataItem> l = _freeLists[lev];
			synchronized (this) {
				if (l.isEmpty())
					ret = new DataItem(size, type);
				else {
					ret = l.get(0);
					ret.size = 0;
					ret.type = type;
					l.remove(0);
				}
			}
		}
		return ret;
	}

	static {
		try{
			System.loadLibrary("p2psclient");
		}catch(Error e) {e.printStackTrace();}
	}
}
