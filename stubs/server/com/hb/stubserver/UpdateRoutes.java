// Stand-in backend (see StubServer): the Pgyer app-update API that com.hb.update asks (version list, APK download) and the fir.im version check of its checker stand-in; data under seed key "update".
package com.hb.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/**
 * POST apiv1/app/viewGroup (_api_key, aId): {code:0, data:[builds of the app]}, the highest appVersionNo marked
 * appIsLastest=1 (others 2), appFileSize = its package's size. GET apiv1/app/install?_api_key&aKey: that build's
 * package. A wrong _api_key is refused (code 1001, HTTP 403 for the download). GET fir/apps/latest?id&api_token (the
 * fir.im checker stand-in a.a.a.a; "fir": {apiToken, apps: fir app id → Pgyer aId}): the app's highest build as
 * FirUpdateModel reads it, its installUrl the download above; a wrong token or id is refused with HTTP 403.
 */
final class UpdateRoutes {

	private UpdateRoutes() {
	}

	static void register(StubServer server) {
		server.route("apiv1/app/viewGroup", call -> {
			JSONObject update = server.data("update");
			JSONObject result = new JSONObject();
			JSONArray builds = update.getJSONObject("apps").getJSONArray(call.param("aId"));
			if (!update.getString("apiKey").equals(call.param("_api_key")) || builds == null) {
				result.put("code", 1001);
				result.put("message", "_api_key or aId not found");
				call.json(result);
				return;
			}
			int latest = 0;
			for (Object build : builds)
				latest = Math.max(latest, ((JSONObject) build).getIntValue("appVersionNo"));
			JSONArray data = new JSONArray();
			for (Object o : builds) {
				JSONObject build = (JSONObject) ((JSONObject) o).clone();
				build.put("appFileSize", build.remove("apk").toString().getBytes(StandardCharsets.UTF_8).length);
				build.put("appIsLastest", build.getIntValue("appVersionNo") == latest ? 1 : 2);
				data.add(build);
			}
			result.put("code", 0);
			result.put("message", "");
			result.put("data", data);
			call.json(result);
		});
		server.route("fir/apps/latest", call -> {
			JSONObject update = server.data("update");
			JSONObject fir = update.getJSONObject("fir");
			JSONArray builds = update.getJSONObject("apps").getJSONArray(fir.getJSONObject("apps").getString(call.param("id")));
			if (!fir.getString("apiToken").equals(call.param("api_token")) || builds == null)
				throw new StubServer.Status(403);
			JSONObject latest = builds.getJSONObject(0);
			for (Object build : builds)
				if (((JSONObject) build).getIntValue("appVersionNo") > latest.getIntValue("appVersionNo"))
					latest = (JSONObject) build;
			JSONObject binary = new JSONObject();
			binary.put("fsize", latest.getString("apk").getBytes(StandardCharsets.UTF_8).length);
			JSONObject result = new JSONObject();
			result.put("name", latest.getString("appName"));
			result.put("version", latest.getString("appVersionNo"));
			result.put("versionShort", latest.getString("appVersion"));
			result.put("changelog", latest.getString("appUpdateDescription"));
			result.put("updated_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(latest.getString("appUpdated")).getTime() / 1000);
			result.put("binary", binary);
			result.put("installUrl", server.url() + "/apiv1/app/install?_api_key=" + update.getString("apiKey") + "&aKey="
					+ latest.getString("appKey"));
			call.json(result);
		});
		server.route("apiv1/app/install", call -> {
			JSONObject update = server.data("update");
			if (!update.getString("apiKey").equals(call.param("_api_key")))
				throw new StubServer.Status(403);
			for (Object app : update.getJSONObject("apps").values())
				for (Object build : (JSONArray) app)
					if (((JSONObject) build).getString("appKey").equals(call.param("aKey"))) {
						call.send(200, "application/vnd.android.package-archive", ((JSONObject) build).getString("apk"));
						return;
					}
			throw new StubServer.Status(404);
		});
	}
}
