/*
 * Keeps a license activation session with P2PSActivate alive. The constructor restores the cached
 * activation state and uid from private SharedPreferences, copies the bundled CA certificate into
 * the app data directory, and builds the activator from auth URLs tagged with a hardware
 * fingerprint. It then polls once per second on the Handler. Each poll persists any changed state,
 * maps the status string to an AUTHR_RESULT code and posts it to the registered IUserLicense
 * listener. Most accessors go straight to the current activator, so they rely on createActivater
 * having produced one.
 */
package b00li.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import b00li.util.MD5Util;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import zensaren.P2PSActivate;

public class UserLicense {
	private Handler _handler;
	private SharedPreferences _sharedPreferences;
	private SharedPreferences.Editor _editor;
	private String _userInfoStr;
	private Context _app;
	private P2PSActivate _activater;
	private IUserLicense _userIntf;
	private int _appHashCode;
	private String _packageName;
	private int _appVersion;
	public static final String TAG="UserLicense ";
	private String[] _authUrls;
	/**
	 * Counts nested Looper.loop calls in getWIFIAddress; while it is nonzero, the posted runnable
	 * throws to end the inner loop.
	 */
	private volatile int _looping = 0;
	/**
	 * Cached result of getWIFIAddress; once set, even to an empty string, the wifi lookup is not
	 * repeated.
	 */
	private String _wifiMac = null;
	
	public UserLicense(Context context, String[] authUrls, String strApplicatoinLicName)
	{
		// Set first because createActivater reads it to append app_name.
		_appLicName = strApplicatoinLicName;
		_app = context;
		_authUrls = authUrls;
		_sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		_editor = _sharedPreferences.edit();
		_userInfoStr = _sharedPreferences.getString("userInfo", null);
		String uid = _sharedPreferences.getString("uid", null);
		// Binds to the calling thread's Looper, so the constructor must run on a thread that has
		// one; polling and listener callbacks then run on that thread.
		_handler = new Handler();
		try {
			PackageInfo pinfo = _app.getPackageManager().getPackageInfo(_app.getPackageName(), PackageManager.GET_SIGNATURES);
			// If the package lookup fails, these fields keep their defaults (0, null, 0), and
			// those values go into the fingerprint.
			_appHashCode = pinfo.signatures[0].hashCode();
			_packageName = _app.getPackageName();
			_appVersion = pinfo.versionCode;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		//Load root CA.
		copyCrtFile();
		
		// Reuses the uid saved by an earlier validateUserInfo and passes no cid; the certificate
		// is copied first because the activator is given its path.
		createActivater(uid, null);
		if(_userInfoStr!=null && !_userInfoStr.equals(""))
		{
			_activater.setActivateState(decryptBASE64(_userInfoStr));
		}
		// bForce true makes the first poll save, validate and notify even when the restored state
		// is unchanged.
		loadUserInfo(true);

		_startLoaderLoop();
	}
	
	private void _startLoaderLoop()
	{
		// Each run reschedules itself, giving one chain about every 1000 ms; a second call without
		// clearing the Handler starts a parallel chain.
		this._handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadUserInfo(false);
				_startLoaderLoop();				
			}
		}, 1000);
	}
	
	private String _appLicName = null;	
	
	/**
	 * Overwrites the certificate on every construction; failures are only logged, which can leave
	 * the file partial or absent.
	 */
	private void copyCrtFile()
	{
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = _app.getAssets().open("ca.crt");
			out = new FileOutputStream(getCrtPath());
			byte[] buffer = new byte[4096];
			int n = 0;
			while(-1!=(n=in.read(buffer)))
			{
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				if(out!=null)
					out.close();
				if(in!=null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Joins one entry per auth URL with "|"; for URLs {A, B}, fingerprint m, version 3 and uid u,
	 * the result is "A&hardware=m&ver=3&id=u|B&hardware=m&ver=3&id=u". If the constructor throws,
	 * _activater remains null.
	 */
	private void createActivater( String uid, String cid )
	{
		if(_activater!=null)
		{
			_activater.close();
			_activater = null;
		}
		
		String mac = getUserMac();
		String m_strAuthBaseUrls = "";
		for(int i=0; i<_authUrls.length; ++i)
		{
			if(m_strAuthBaseUrls.length()!=0)
				m_strAuthBaseUrls+="|";
			m_strAuthBaseUrls+=_authUrls[i];	
			
			m_strAuthBaseUrls+="&hardware="+mac+"&ver="+_appVersion;
			
			if(uid!=null && uid.length()!=0)
				m_strAuthBaseUrls+="&id="+uid;
			if(cid!=null && cid.length()!=0)
				m_strAuthBaseUrls+="&cid="+cid;
			if(_appLicName!=null)
				m_strAuthBaseUrls+="&app_name="+_appLicName;
		}
		Log.v("UserLicense", "Send: "+m_strAuthBaseUrls);
		
		try {
			_activater = new P2PSActivate(_app, m_strAuthBaseUrls, getCrtPath());
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Plain Base64 decoding with DEFAULT flags; no cipher is involved.
	 */
	protected static byte[] decryptBASE64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }
	
	protected static String encryptBASE64(byte[] key) {
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

	/**
	 * Finds "\nSerial" in /proc/cpuinfo, skips those 7 characters, then takes the text between the
	 * next ':' and newline, trimmed; "\nSerial\t: 00ab\n" gives "00ab". Returns "" if any marker
	 * is missing.
	 */
	private String getCPUID()
	{
		String strCpuInfo = "";
		try
		{
			StringBuffer sb = new StringBuffer(2048);
			BufferedReader bReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			char[] buffer = new char[1024];
			int n = 0;
			while(-1!=(n=bReader.read(buffer)))
			{
				sb.append(String.valueOf(buffer, 0, n));
			}
			bReader.close();
			
			strCpuInfo = sb.toString();
			int nPos = strCpuInfo.indexOf("\nSerial");
			if(nPos == -1)
				return "";
			nPos+=7;
			nPos = strCpuInfo.indexOf(":", nPos);
			if(nPos == -1)
				return "";
			nPos++;
			int nEnd = strCpuInfo.indexOf("\n", nPos);
			if(nEnd == -1)
				return "";
			strCpuInfo=strCpuInfo.substring(nPos, nEnd).trim();
			Log.v("CPUID", strCpuInfo);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			strCpuInfo="";
		}
		return strCpuInfo;
	}
	
	private String getEthAddress()
	{
		String strCpuInfo = "";
		try
		{
			StringBuffer sb = new StringBuffer(1000);
			BufferedReader bReader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
			char[] buffer = new char[1024];
			int n = 0;
			while(-1!=(n=bReader.read(buffer)))
			{
				sb.append(String.valueOf(buffer, 0, n));
			}
			bReader.close();
			// Returns the file contents as read, including any trailing newline.
			return sb.toString();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			strCpuInfo="";
		}
		return strCpuInfo;
	}
	
	private String getWIFIAddress()
	{
		if(_wifiMac!=null)
			return _wifiMac;
		String wifiInfo = "";
		WifiManager wifiMagager = (WifiManager) _app.getSystemService(Context.WIFI_SERVICE);
		do {
			if (wifiMagager == null) {
				wifiInfo = "";
				break;
			}
			String strInfo = "";
			// Tries up to 50 times to get a non-null MAC from the connection info.
			for(int i=0; i<50; ++i)
			{
				if (!wifiMagager.isWifiEnabled())// 如果wifi没打开
				{
					// Turns wifi on so the connection info can report a MAC.
					wifiMagager.setWifiEnabled(true); // 强制打开一次
				}
				
				WifiInfo info = wifiMagager.getConnectionInfo();
				if(info!=null)
				{
					strInfo = info.getMacAddress();
					if(strInfo!=null)
						break;
				}
				if(strInfo==null || strInfo.equals(""))
				{
					// This runnable throws only while a nested loop is active, which unwinds the
					// Looper.loop below after about 100 ms. The catch swallows the exception, so
					// the thread waits while still dispatching messages.
					_handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(_looping!=0)
								throw new RuntimeException("Quit loop");
						}
					}, 100);
				}
				else
					break;
				_looping+=1;
				try
				{
					_app.getMainLooper();
					Looper.loop();
				}
				catch(Exception e)
				{
					
				}
				_looping-=1;
			}
			// After 50 failed tries this may be null or empty; null becomes "" below.
			wifiInfo = strInfo;
		} while (false);
		
		if(wifiInfo==null)
			wifiInfo = "";
		
		_wifiMac = wifiInfo;
		return wifiInfo;
	}
	
	private void loadUserInfo(boolean bForce)
	{
		// "notload" means no answer yet, so nothing is saved or reported.
		String status = _activater.activateStatus();
		if(status.equals("notload"))
			return;
		Log.v("UserLicense", "status="+status);
		// These error statuses skip saving the state and notify the listener on every poll while
		// they persist.
		if(status.equals("internal")||status.equals("badparam")||
		   status.equals("ec_customer_not_found")||
		   status.equals("ec_no_not_found")||
		   status.equals("ec_product_mismatch"))
		{
			validateUserInfo();
		}
		else
		{
			String newState = encryptBASE64(_activater.getActivateState());
			// Saves and notifies only when the Base64 state differs from the cached copy, unless
			// forced.
			if(_userInfoStr==null||!newState.equals(_userInfoStr)||bForce)
			{
				Log.v("UserLicense", "User state changed, status="+status);
				_userInfoStr = newState;
				_editor.putString("userInfo", newState);
				_editor.commit();
				validateUserInfo();
			}
		}
	}
	
	public static final int AUTHR_RESULT_OK = 0;
	public static final int AUTHR_RESULT_NOT_FOUND = 1007;
	public static final int AUTHR_RESULT_EXPIRED = 1008;
	public static final int AUTHR_RESULT_DISABLED = 1009;
	public static final int AUTHR_RESULT_BADHARDWARE = 1010;
	public static final int AUTHR_RESULT_CUSTOMER_NOT_FOUND = 1011;
	public static final int AUTHR_RESULT_NO_NOT_FOUND = 1012;
	public static final int AUTHR_RESULT_PRODUCT_MISMATCH = 1013;
	public static final int AUTHR_RESULT_SERVERERROR = 1014;
	public static final int AUTHR_RESULT_NETWORK_ERROR = 1015;
	/**
	 * Saves a non-empty uid, then maps the status string to a code; any unlisted status yields -1.
	 */
	private int validateUserInfo()
	{
		int result=1014;
		String status = _activater.activateStatus();
		
		String uid = getUID();
		if(uid!=null&&!uid.equals(""))
		{
			_editor.putString("uid", uid);
			_editor.commit();
		}
		
		if(status.equals("ok"))
			result = AUTHR_RESULT_OK;
		else if(status.equals("badparam"))
			result = AUTHR_RESULT_SERVERERROR;	
		else if(status.equals("notfound"))
			result = AUTHR_RESULT_NOT_FOUND;
		else if(status.equals("internal"))
			result = AUTHR_RESULT_SERVERERROR;
		else if(status.equals("expired"))
			result = AUTHR_RESULT_EXPIRED;
		else if(status.equals("disabled"))
			result = AUTHR_RESULT_DISABLED;
		else if(status.equals("badhardware"))
			result = AUTHR_RESULT_BADHARDWARE;
		else if(status.equals("ec_product_mismatch"))
			result = AUTHR_RESULT_PRODUCT_MISMATCH;
		else if(status.equals("ec_customer_not_found"))
			result = AUTHR_RESULT_CUSTOMER_NOT_FOUND;
		else if(status.equals("ec_no_not_found"))
			result = AUTHR_RESULT_NO_NOT_FOUND;
		else result = -1;
		
		final  int loadedCode = result;
		// Defers the callback to the Handler thread; a listener set later still receives it if it
		// is set before the post runs.
		this._handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(_userIntf!=null)
					_userIntf.onUserInfoLoaded(loadedCode);
			}
		});
		
		return result;
	}
	
	public interface IUserLicense
	{
		void onUserInfoLoaded(int errorCode);
	}

	public String activateStatus() {
		return _activater.activateStatus();
	}

	/**
	 * Rebuilds the activator with the trimmed new uid, treating null as empty, and passes the
	 * previously saved uid as cid.
	 */
	public void activateWithUID(String _uid) {
		if(_activater!=null)
		{
			_activater.close();
			_activater = null;
		}
		String uid = _uid;
		if(uid==null)
			uid="";
		uid = uid.trim();
		createActivater(uid, _sharedPreferences.getString("uid", null));
	}

	public void close() 
	{
		if(_activater!=null)
			_activater.close();
		_activater = null;
		// Removes every pending message, which ends the polling chain.
		_handler.removeCallbacksAndMessages(null);
	}

	public String getBalancers() 
	{
		return _activater.getBalancers();
	}

	public String getChannelHost() 
	{
		return _activater.allocServer("channel", true);
	}

	public long getCreateTime() 
	{
		return _activater.getCreateTime();
	}
	
	protected String getCrtPath()
	{
		return _app.getApplicationInfo().dataDir+"/ca.crt";
	}

	public long getExpiredTime() 
	{
		return _activater.getExpiredTime();
	}

	public String getExtra(String strName) 
	{
		return _activater.getExtra(strName);
	}

	public String getLiveVideoHost() 
	{
		return _activater.allocServer("live", true);
	}

	public long getServerTime() 
	{
		return _activater.getServerTime();
	}

	public String getUID() 
	{
		return _activater.getUID();
	}

	public String getUserMac() {
		String ethMac = P2PSActivate.getMac("eth0");
		if(ethMac==null)
			ethMac = "";
		// Fingerprint: MD5 of signature hash, package name, wifi MAC, CPU serial and eth0 MAC, cut
		// to its first 16 characters.
		return MD5Util.MD5(_appHashCode+_packageName+getWIFIAddress()+getCPUID()+ethMac).substring(0, 16);
	}

	public String getVodHost() {
		return _activater.allocServer("vod", true);
	}

	public void pause() 
	{
		// Stops polling without closing the activator.
		_handler.removeCallbacksAndMessages(null);
	}

	public void resume() 
	{
		// Restarts polling; calling it without a prior pause adds a second chain.
		_startLoaderLoop();		
	}

	public void setUserLicenseInterface(IUserLicense userLicense) 
	{
		_userIntf = userLicense;
	}

}
