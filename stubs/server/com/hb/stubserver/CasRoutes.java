// Stand-in backend (see StubServer): the CAS login steps of com.hb.cas and the business server's ticket check; data under seed key "cas".
package com.hb.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1. GET login (password) or appOpenIdLogin (WeChat) ?TARGET=service: a page holding
 *    {@code ssoLogin={lt: '…', execution: '…', eventId: '…'}} and {@code url: '<submit url>',}.
 * 2. POST the same path with lt, execution, _eventId and the credentials: {code:603, location: TARGET?ticket=…}
 *    when they match an account, else {code:610, location: TARGET}.
 * 3. GET web/sso/auth?ticket=…: {state, msg}; a valid ticket opens a session and sets the JSESSIONID cookie.
 */
final class CasRoutes {

	private static final String EXECUTION = "e1s1";
	private static final String EVENT = "submit";

	/** lt of a login page handed out and not yet submitted → its TARGET */
	private final Map<String, String> pages = new ConcurrentHashMap<>();
	/** service ticket → userId */
	private final Map<String, String> tickets = new ConcurrentHashMap<>();
	private final StubServer server;

	private CasRoutes(StubServer server) {
		this.server = server;
	}

	static void register(StubServer server) {
		CasRoutes cas = new CasRoutes(server);
		server.route("login", call -> cas.login(call, false));
		server.route("appOpenIdLogin", call -> cas.login(call, true));
		server.route("web/sso/auth", cas::auth);
	}

	/** The account of seed "cas".accounts whose key has the value, or null. */
	static JSONObject account(StubServer server, String key, String value) {
		if (value == null || value.isEmpty())
			return null;
		for (Object o : server.data("cas").getJSONArray("accounts")) {
			JSONObject account = (JSONObject) o;
			if (value.equals(account.getString(key)))
				return account;
		}
		return null;
	}

	private void login(Call call, boolean openId) throws Exception {
		if (!"POST".equals(call.method)) {
			String target = call.param("TARGET");
			if (target == null)
				throw new StubServer.Status(400);
			String lt = "LT-" + UUID.randomUUID();
			pages.put(lt, target);
			call.send(200, "text/html;charset=UTF-8", "<script>var ssoLogin={lt: '" + lt + "', execution: '"
					+ EXECUTION + "', eventId: '" + EVENT + "'};\n$.ajax({type: 'POST', url: '" + server.url() + "/"
					+ call.path + "', data: ssoLogin, success: " + call.param("callback") + "});</script>");
			return;
		}
		String target = call.param("lt") == null ? null : pages.remove(call.param("lt"));
		JSONObject result = new JSONObject();
		if (target == null || !EXECUTION.equals(call.param("execution")) || !EVENT.equals(call.param("_eventId"))) {
			result.put("code", 500);
			call.json(result);
			return;
		}
		JSONObject account;
		if (openId) {
			account = account(server, "unionId", call.param("unionId"));
			if (account == null)
				account = account(server, "openId", call.param("openId"));
		} else {
			account = account(server, "account", call.param("account"));
			if (account != null && !account.getString("password").equals(call.param("password")))
				account = null;
		}
		String location = target;
		if (account != null) {
			String ticket = "ST-" + UUID.randomUUID();
			tickets.put(ticket, account.getString("userId"));
			location += (target.contains("?") ? "&" : "?") + "ticket=" + ticket;
		}
		result.put("code", account != null ? 603 : 610);
		result.put("location", location);
		call.json(result);
	}

	private void auth(Call call) throws Exception {
		String userId = call.param("ticket") == null ? null : tickets.remove(call.param("ticket"));
		JSONObject result = new JSONObject();
		result.put("state", userId != null);
		result.put("msg", userId != null ? "登录成功" : "登录失败");
		if (userId != null)
			call.header("Set-Cookie", "JSESSIONID=" + server.openSession(userId) + "; Path=/");
		call.json(result);
	}
}
