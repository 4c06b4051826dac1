/*
 * Java face of a native activation client: the constructor opens a native session from an app
 * context, a server list and a CA file, and the other methods query or restore that session's
 * state through JNI.
 */
package zensaren;

public class P2PSActivate
{
	/**
	 * authUrls: the activation servers' URLs joined by "|"; caCrtPath: the root CA file for TLS.
	 */
	public P2PSActivate(Object appContext, String authUrls, String caCrtPath)
	{
		_handle = 0;
		open(appContext, authUrls, caCrtPath);
	}

	private native boolean open(Object appContext, String authUrls, String caCrtPath);
	public native void close();
	public native String activateStatus();
	public native byte[] getActivateState();
	public native void setActivateState(byte[] state);
	public native String getBalancers();
	public native String allocServer(String kind, boolean reset);
	public native long getCreateTime();
	public native long getExpiredTime();
	public native long getServerTime();
	public native String getExtra(String name);
	public native String getUID();
	public static native String getMac(String iface);

	private long _handle;

	static {
		// A load failure is only printed, so the class still initializes, and the native calls,
		// open in the constructor included, then throw UnsatisfiedLinkError.
		try{
			System.loadLibrary("p2psclient");
		}catch(Error e) {e.printStackTrace();}
	}
}
