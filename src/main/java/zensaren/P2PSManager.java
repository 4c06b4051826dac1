/*
 * Java face of a native peer-to-peer download manager that handles cache roots, cached files keyed
 * by vsid, downloads and a polled event queue. The constructor only zeroes the handle and passes
 * nothing to the native side; open(jsonOptions) is the call that hands over the options.
 */
package zensaren;

import welbetor.Interfaces;

public class P2PSManager
{
	/**
	 * One event record that pullEvent fills in place, so a caller can reuse one instance across
	 * pulls.
	 */
	public static class P2PSMgrEventInfo
	{
		public int eventCode;
		public String vsid;
		public String eventId;

		public P2PSMgrEventInfo() {
		}
	}

	public P2PSManager()
	{
		_handle = 0;
	}

	public native boolean open(String jsonOptions);
	public native void close();
	public native void setAllowP2P(boolean allow);
	public native void allowDownload(boolean allow);
	public native boolean addCacheRoot(String path, boolean rfc);
	public native boolean removeCacheRoot(String path, boolean rfc);
	public native String getCacheRoots();
	public native boolean cacheSpaceTooSmall();
	public native boolean existsFile(String vsid);
	public native boolean removeFile(String vsid);
	public native String getFileInfo(String vsid);
	public native String getFiles();
	public native boolean createDownload(String url, String url245, String extra, int type, int duration);
	public native boolean setDownloadType(String vsid, int type, boolean isCritical, String extra);
	public native void setMaxDownload(int max);
	public native int getMaxDownloads();
	public native void enableEventsQueue(boolean enable);
	/**
	 * Fills info with the next queued event; false when the queue is empty.
	 */
	public native boolean pullEvent(P2PSMgrEventInfo info);
	public native void readHttpRtmfpFile(String url, String ua, String contentType, Interfaces.OnHttpResponse cb);

	private long _handle;

	static {
		// Both classes load the same library, and a repeated System.loadLibrary of one name in the
		// same class loader does nothing. A load failure is printed, not thrown.
		try{
			System.loadLibrary("p2psclient");
		}catch(Error e) {e.printStackTrace();}
	}
}
