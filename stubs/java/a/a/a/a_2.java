// Stand-in for the fir.im update SDK's checker (obfuscated a.a.a.a): fir.im cannot be reached from here, so each check reports failure.
package a.a.a;

import android.content.Context;

public class a_2 {

	private String apiToken;

	public void init(Context context, String apiToken) {
		this.apiToken = apiToken;
	}

	public void checkForUpdateInFIR(String appId, b callback) {
		callback.onStart();
		callback.onFail(new Exception("fir.im update check is not available (app " + appId + ", token set: " + (apiToken != null) + ")"));
		callback.onFinish();
	}
}
