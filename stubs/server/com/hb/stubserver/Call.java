// Stand-in backend (see StubServer): one request to it and the helpers that answer it.
package com.hb.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Call {

	public final String method;
	/** The request path without its leading slashes, e.g. "user/userInfo/getUserInfo". */
	public final String path;
	public final String body;
	private final Map<String, String> params = new HashMap<>();
	private final StubServer server;
	private final HttpExchange exchange;

	Call(StubServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.exchange = exchange;
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		parse(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(body);
	}

	private void parse(String query) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** A query (or form) parameter, null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The "data" of the request {"head":{...},"data":{...}}: GET parameter requestString, else the POST body. */
	public JSONObject data() {
		String text = param("requestString") != null ? param("requestString") : body;
		JSONObject request = text.isEmpty() ? null : JSON.parseObject(text);
		JSONObject data = request == null ? null : request.getJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	public String cookie(String name) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers != null)
			for (String header : headers)
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv[0].equals(name) && kv.length == 2)
						return kv[1];
				}
		return null;
	}

	/** The user of the JSESSIONID cookie; a call without a valid session is answered with HTTP 401. */
	public String userId() {
		String user = server.sessionUser(cookie("JSESSIONID"));
		if (user == null)
			throw new StubServer.Status(401);
		return user;
	}

	/** Answers {"head":{"code":200,"message":"成功"},"data":data}. */
	public void reply(Object data) throws IOException {
		reply(200, "成功", data);
	}

	public void reply(int code, String message, Object data) throws IOException {
		JSONObject head = new JSONObject();
		head.put("code", code);
		head.put("message", message);
		JSONObject result = new JSONObject();
		result.put("head", head);
		result.put("data", data);
		json(result);
	}

	/** Answers the object as it stands, without the envelope. */
	public void json(Object result) throws IOException {
		send(200, "application/json;charset=UTF-8", JSON.toJSONString(result));
	}

	/** Adds a response header under its exact name: Headers.add would send "Set-cookie", which the app's readers miss. */
	@SuppressWarnings("unchecked")
	public void header(String name, String value) {
		try {
			Field map = Headers.class.getDeclaredField("map");
			map.setAccessible(true);
			((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A request header, null when absent. */
	public String requestHeader(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public void send(int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void send(int status, String contentType, String text) throws IOException {
		send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}
}
