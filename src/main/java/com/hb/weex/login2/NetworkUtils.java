/*
 * Reports connectivity from ConnectivityManager's active network. A missing or unconnected network
 * reads as NETWORK_NONE and WiFi as NETWORK_WIFI. Any other connected type, not only cellular,
 * reads as NETWORK_MOBILE.
 */
package com.hb.weex.login2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 0 无网络, 1 WIFI, 2 移动网络 */
	public static int getNetworkState(Context context) {
		if (!isNetworkAvailable(context)) {
			return NETWORK_NONE;
		}
		return activeNetwork(context).getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the connectivity service is unavailable, which callers then treat as no
		// network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
