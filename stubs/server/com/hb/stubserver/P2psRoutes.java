// Stand-in backend (see StubServer): the self-update descriptor and installer of b00li.update.Update; data under seed key "p2psUpdate".
package com.hb.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class P2psRoutes {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	private P2psRoutes() {
	}

	static void register(StubServer server) {
		// {verCode, name, hashCode (MD5 of the installer), fileSize, installer}
		server.route("p2ps/update/app.json", call -> {
			JSONObject update = server.data("p2psUpdate");
			byte[] file = installer(update);
			JSONObject info = new JSONObject();
			info.put("verCode", update.getString("verCode"));
			info.put("name", update.getString("name"));
			info.put("hashCode", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))));
			info.put("fileSize", file.length);
			info.put("installer", update.getString("installer"));
			call.json(info);
		});
		// "Range: bytes=N-" resumes: 206 with the bytes from N
		server.route("p2ps/update/installer", call -> {
			byte[] file = installer(server.data("p2psUpdate"));
			String range = call.requestHeader("Range");
			Matcher m = range == null ? null : RANGE.matcher(range);
			if (m != null && m.matches() && Long.parseLong(m.group(1)) < file.length) {
				int from = Integer.parseInt(m.group(1));
				call.header("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
				call.send(206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, file.length));
			} else {
				call.send(200, "application/vnd.android.package-archive", file);
			}
		});
	}

	private static byte[] installer(JSONObject update) throws Exception {
		return Files.readAllBytes(Paths.get(update.getString("file")));
	}
}
