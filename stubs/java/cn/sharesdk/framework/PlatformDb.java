// Stand-in for ShareSDK's PlatformDb: the signed-in user's token and profile as a platform reported them.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

	private final String platformName;
	final Map<String, String> values = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}

	/** seconds the token lasts */
	public long getExpiresIn() {
		String v = get("expiresIn");
		return v == null ? 0 : Long.parseLong(v);
	}

	/** when the token ends, in ms since the epoch */
	public long getExpiresTime() {
		String v = get("expiresTime");
		return v == null ? 0 : Long.parseLong(v);
	}
}
