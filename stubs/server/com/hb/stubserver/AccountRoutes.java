// Stand-in backend (see StubServer): the account endpoints of the start and login jobs; data under seed key "account".
package com.hb.stubserver;

import com.alibaba.fastjson.JSONObject;

final class AccountRoutes {

	private AccountRoutes() {
	}

	static void register(StubServer server) {
		server.route("user/userInfo/getUserInfo", call -> {
			JSONObject data = new JSONObject();
			data.put("userInfo", server.data("account").getJSONObject("users").get(call.userId()));
			call.reply(data);
		});
		server.route("user/userInfo/loginOut", call -> {
			call.userId();
			server.closeSession(call.cookie("JSESSIONID"));
			call.reply(new JSONObject());
		});
		server.route("home/mobileHome/getApplicationContext", call -> {
			JSONObject context = (JSONObject) server.data("account").getJSONObject("applicationContext").clone();
			String userId = server.sessionUser(call.cookie("JSESSIONID"));
			context.put("userId", userId == null ? "" : userId);
			call.reply(context);
		});
		server.route("home/mobileRegister/haveBindWeiXin", call -> {
			JSONObject request = call.data();
			JSONObject data = new JSONObject();
			data.put("haveBind", CasRoutes.account(server, "unionId", request.getString("unionId")) != null
					|| CasRoutes.account(server, "openId", request.getString("openId")) != null);
			call.reply(data);
		});
		server.route("home/mobileHome/findRegion",
				call -> call.reply(server.data("account").getJSONObject("regions")));
	}
}
