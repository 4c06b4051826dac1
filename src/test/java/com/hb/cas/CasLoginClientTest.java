/*
 * Drives CasLoginClient against the stub server's CAS and business endpoints, then checks the
 * result code and what the login leaves in the static LoginCookieHolder. A right password gives
 * 200 and a session cookie that the business side accepts. A wrong password or an unreachable
 * service host gives 501, and a bound third-party openId logs in.
 */
package com.hb.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.login.CasLoginClient;
import com.hb.cas.net.model.ResultObject;
import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CasLoginClientTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		// LoginCookieHolder is static, so clearing it keeps one test's cookie from leaking into
		// the next.
		LoginCookieHolder.setLoginCookieModel(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Built as AccountNetwork builds it: CAS domain = casServerUrl + portSuffix, service on the server domain. */
	private CasLoginClient client(String loginFormat) {
		CasLoginClient client = new CasLoginClient(loginFormat, "%s/web/sso/auth", server.host(), "", server.url(), "");
		// An empty listener is set; the tests read the outcome only from the returned
		// ResultObject.
		client.setOnLoginAbnormal(() -> {
		});
		return client;
	}

	@Test
	public void rightPasswordLogsInAndLeavesSessionCookie() throws Exception {
		ResultObject result = client("%s/login").accountLogin(null, "zhangsan", "123456");

		assertEquals(200, result.getHead().getCode());
		assertEquals("JSESSIONID", LoginCookieHolder.getLoginCookieModel().getJSEESSIONID());
		// the cookie, sent as the app's HttpUtils send it, opens the user's session on the business side
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/user/userInfo/getUserInfo").openConnection();
		// The cookie string is sent by hand, and a 200 with u1001 in the body shows the session is
		// zhangsan's.
		c.setRequestProperty("Cookie", LoginCookieHolder.getLoginCookieModel().getCookie());
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"userId\":\"u1001\""));
	}

	@Test
	public void wrongPasswordEndsIn501WithoutCookie() {
		ResultObject result = client("%s/login").accountLogin(null, "zhangsan", "654321");

		assertEquals(501, result.getHead().getCode());
		// A failed login still leaves a cookie model, but its id value is empty.
		assertEquals("", LoginCookieHolder.getLoginCookieModel().getIdValue());
	}

	@Test
	public void unreachableServiceSideEndsIn501() throws Exception {
		// Starting and stopping a second server yields a host with nothing listening. It is passed
		// as the service host while the CAS URL stays on the live server.
		StubServer gone = new StubServer().start(0);
		String closedHost = gone.host();
		gone.stop();
		CasLoginClient client = new CasLoginClient("%s/login", "%s/web/sso/auth", closedHost, "", server.url(), "");
		client.setOnLoginAbnormal(() -> {
		});

		assertEquals(501, client.accountLogin(null, "zhangsan", "123456").getHead().getCode());
	}

	@Test
	public void boundWeChatAccountLogsInByOpenId() {
		ResultObject result = client("%s/appOpenIdLogin").accountLoginThirdParty(null, "44", "wx-union-1001",
				"wx-open-1001", "access-token", "", "", "0");

		// Success is judged only by code 200 and a non-empty cookie id value.
		assertEquals(200, result.getHead().getCode());
		assertTrue(LoginCookieHolder.getLoginCookieModel().getIdValue().length() > 0);
	}
}
