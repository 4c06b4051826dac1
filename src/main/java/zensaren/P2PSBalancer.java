/*
 * Wraps a native library that picks a URL from lists handed to it through open and addUrls. The
 * callback form of getBestUrl polls. When the native call yields null or an empty string, it posts
 * a message that retries 100 ms later with resetErrCount false. This repeats until a URL comes
 * back, and only then does the callback run.
 */
package zensaren;

import android.os.Handler;
import android.os.Message;

public class P2PSBalancer
{
	public interface IOnGetBaseURLCallback {
		void onUrl(P2PSBalancer balancer, String url);
	}
	
	public P2PSBalancer()
	{
		_handle = 0;
	}

	public native void open(String[] urls);
	public native void close();
	public native void addUrls(String[] urls, boolean crossStunAddrs);
	public native String getBestUrl(boolean resetErrCount);
	public void getBestUrl(IOnGetBaseURLCallback callback, boolean resetErrCount)
	{
		String url = getBestUrl(resetErrCount);
		if (url == null || url.equals(""))
		{
			Message msg = new Message();
			msg.obj = callback;
			msg.what = RETRY_GET_URL_MSG;
			_handler.sendMessageDelayed(msg, 100);
		}
		else 
		{
			callback.onUrl(this, url);
		}
	}
	
	public native String syncHostToUrl(String host, String parentUrl);

	private long _handle;
	
	private final static int RETRY_GET_URL_MSG = 100;
	/**
	 * A Handler built with no Looper binds to the constructing thread's looper. That thread must
	 * therefore have a Looper, and retries and their callbacks run on it.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == RETRY_GET_URL_MSG)
			{
				getBestUrl((IOnGetBaseURLCallback)msg.obj, false);
			}
		}
	};
	
	static {
		// A load failure is only printed, so the native methods later throw UnsatisfiedLinkError.
		try{
			System.loadLibrary("p2psclient");
		}catch(Error e) {e.printStackTrace();}
	}
}
