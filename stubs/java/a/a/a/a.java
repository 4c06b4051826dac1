// Stand-in for the fir.im update SDK's checker (obfuscated a.a.a.a): asks the update server of the update_host setting (stubs/server) for the app's latest version and hands its JSON to the callback on the main thread.
package a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class a {

	private Context context;
	private String apiToken;

	public void init(Context context, String apiToken) {
		this.context = context;
		this.apiToken = apiToken;
	}

	public void checkForUpdateInFIR(final String appId, final b callback) {
		callback.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				Exception error = null;
				try {
					URL url = new URL("http://" + context.getString(com.hb.weex.R.string.update_host) + "/fir/apps/latest?id="
							+ URLEncoder.encode(appId, "UTF-8") + "&api_token=" + URLEncoder.encode(apiToken, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					if (conn.getResponseCode() != 200) {
						throw new IOException("version check answered HTTP " + conn.getResponseCode());
					}
					try (InputStream in = conn.getInputStream()) {
						result = new String(in.readAllBytes(), "UTF-8");
					}
				} catch (Exception e) {
					error = e;
				}
				final String json = result;
				final Exception failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callback.onSuccess(json);
						} else {
							callback.onFail(failure);
						}
						callback.onFinish();
					}
				});
			}
		}).start();
	}
}
