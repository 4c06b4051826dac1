// Stand-in for ShareSDK's entry point: one Platform object per name (only WeChat exists here).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	/** The same object for the same name, so its PlatformDb keeps what authorize() put there; null for unknown names. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null && Wechat.NAME.equals(name)) {
			platform = new Wechat();
			platforms.put(name, platform);
		}
		return platform;
	}
}
