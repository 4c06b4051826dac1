// Stand-in for ShareSDK's Platform (sign-in service): authorize() signs in as the account set in assets/sharesdk.properties.
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;

	private final PlatformDb db = new PlatformDb(getName());
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/** false asks for the platform's own app (SSO); the stand-in has no app to ask, so both ways sign in alike. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the "&lt;platform name&gt;.*" keys of assets/sharesdk.properties into the PlatformDb and
	 * reports onComplete; without a configured userID it reports onError.
	 */
	public void authorize() {
		Properties settings = new Properties();
		try {
			Context context = MobSDK.getContext();
			InputStream in = context.getAssets().open("sharesdk.properties");
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			listener.onError(this, ACTION_AUTHORIZING, e);
			return;
		}
		String prefix = getName() + ".";
		HashMap<String, Object> res = new HashMap<String, Object>();
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				String name = key.substring(prefix.length());
				db.values.put(name, settings.getProperty(key));
				res.put(name, settings.getProperty(key));
			}
		}
		if (db.getUserId() == null) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("no " + prefix + "userID in sharesdk.properties"));
			return;
		}
		db.values.put("expiresTime", String.valueOf(System.currentTimeMillis() + db.getExpiresIn() * 1000));
		// Reported at once on the caller's thread, whereas ShareSDK reports authorize results
		// later, on another thread.
		listener.onComplete(this, ACTION_AUTHORIZING, res);
	}
}
