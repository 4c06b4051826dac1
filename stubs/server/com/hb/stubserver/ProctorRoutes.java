// Stand-in backend (see StubServer): the proctor endpoints of com.hb.prefakestudy (agreement, reference photo, check-in, face compare); data under seed key "proctor".
package com.hb.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Users are named by data.userId, as the module sends it. Check-in (web/cheat/interception) asks for a photo
 * (cheat=true and a code, kept until a compare passes) when the record point is one of its config's "recordPoints"; web/cheat/push
 * compares that photo with the user's reference photo. The face compare is a plain stand-in for the recognition
 * engine: both JPEGs sampled on an 8x8 grid in grey, same person when the mean difference is under {@link #SAME_FACE}.
 */
final class ProctorRoutes {

	static final int SAME_FACE = 24;

	private ProctorRoutes() {
	}

	static void register(StubServer server) {
		// GET_RULE is the module's default path, getRule the one the app core sets (com.hb.weex ApiConstants)
		StubServer.Route ruleRoute = call -> {
			JSONObject rule = new JSONObject();
			rule.put("protocolUrl", server.data("proctor").getString("protocol"));
			rule.put("isRead", user(server, call).getBooleanValue("protocolRead"));
			rule.put("triggerForm", server.data("proctor").getIntValue("triggerForm"));
			call.reply(rule);
		};
		server.route("home/proctor/GET_RULE", ruleRoute);
		server.route("home/proctor/getRule", ruleRoute);
		server.route("home/proctor/setProtolStatus", call -> {
			user(server, call).put("protocolRead", true);
			call.reply(new JSONObject());
		});
		server.route("home/proctor/getPhotoMsg", call -> {
			JSONObject user = user(server, call);
			JSONObject msg = new JSONObject();
			msg.put("photoUrl", user.getString("photo").isEmpty() ? ""
					: server.url() + "/proctor/photo?userId=" + call.data().getString("userId") + "&v=" + user.getIntValue("ability"));
			msg.put("ability", user.getIntValue("ability"));
			call.reply(msg);
		});
		server.route("proctor/photo", call -> {
			JSONObject user = server.data("proctor").getJSONObject("users").getJSONObject(call.param("userId"));
			if (user == null || user.getString("photo").isEmpty())
				throw new StubServer.Status(404);
			call.send(200, "image/jpeg", Base64.getMimeDecoder().decode(user.getString("photo")));
		});
		server.route("home/proctor/changePhoto", call -> {
			JSONObject user = user(server, call);
			String photo = call.data().getString("photoFile");
			if (user.getIntValue("ability") <= 0)
				call.reply(403, "修改基准照片已达到上限", null);
			else if (image(photo) == null)
				call.reply(400, "照片无法识别", null);
			else {
				user.put("photo", photo.replaceAll("\\s", ""));
				user.put("ability", user.getIntValue("ability") - 1);
				call.reply(new JSONObject());
			}
		});
		server.route("web/cheat/interception", call -> {
			JSONObject data = call.data();
			user(server, call);
			JSONObject config = server.data("proctor").getJSONObject("configs").getJSONObject(data.getString("configId"));
			JSONObject result = new JSONObject();
			result.put("cheat", config != null && config.getJSONArray("recordPoints").contains(data.getString("recordPoint")));
			if (result.getBooleanValue("cheat")) {
				String code = UUID.randomUUID().toString();
				server.data("proctor").getJSONObject("checks").put(code, data.getString("userId"));
				result.put("code", code);
			}
			call.reply(result);
		});
		server.route("web/cheat/push", call -> {
			JSONObject data = call.data();
			Object userId = server.data("proctor").getJSONObject("checks").get(data.getString("code"));
			if (userId == null) {
				call.reply(404, "签到码无效", null);
				return;
			}
			String reference = server.data("proctor").getJSONObject("users").getJSONObject((String) userId).getString("photo");
			JSONObject result = new JSONObject();
			result.put("state", reference.isEmpty() ? 3 : 2);
			result.put("verify", !reference.isEmpty() && difference(image(reference), image(data.getString("photo"))) < SAME_FACE);
			if (result.getBooleanValue("verify")) // a failed compare is taken again with the same code
				server.data("proctor").getJSONObject("checks").remove(data.getString("code"));
			call.reply(result);
		});
	}

	/** The proctor record of data.userId; an unknown user is answered with HTTP 401. */
	private static JSONObject user(StubServer server, Call call) {
		JSONObject user = server.data("proctor").getJSONObject("users").getJSONObject(call.data().getString("userId"));
		if (user == null)
			throw new StubServer.Status(401);
		return user;
	}

	private static BufferedImage image(String base64) throws Exception {
		return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
	}

	/** Mean difference (0-255) of the two images' grey values on an 8x8 grid; 255 when one is missing. */
	static int difference(BufferedImage a, BufferedImage b) {
		if (a == null || b == null)
			return 255;
		long sum = 0;
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				sum += Math.abs(grey(a, x, y) - grey(b, x, y));
		return (int) (sum / 64);
	}

	private static int grey(BufferedImage image, int x, int y) {
		int rgb = image.getRGB(x * image.getWidth() / 8, y * image.getHeight() / 8);
		return (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
	}
}
