/*
 * Checks that HttpAdapter requests share the session of the native login and that its cookie is
 * not sent to other hosts. fetch sends a GET through a new HttpAdapter and turns the listener
 * callback into a CompletableFuture, because the adapter answers on its own thread. setUp starts
 * the StubServer and clears the login cookie.
 */
package com.hb.weex.weex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.stubserver.StubServer;
import com.hb.weex.AppManager;
import com.hb.weex.net.interfaces.impl.AccountNetwork;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The JS side's requests go through HttpAdapter with the session of the native login. */
@RunWith(RobolectricTestRunner.class)
public class HttpAdapterTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
		AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		LoginCookieHolder.setLoginCookieModel(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private WXResponse fetch() throws Exception {
		return fetch(AppManager.getInstance().getServerHost() + "user/userInfo/getUserInfo");
	}

	private WXResponse fetch(String url) throws Exception {
		WXRequest request = new WXRequest();
		request.url = url;
		request.method = "GET";
		// onHttpFinish runs on the adapter's pool thread. The future hands the response to the
		// test thread, and get fails after 10 s instead of hanging.
		CompletableFuture<WXResponse> answer = new CompletableFuture<>();
		new HttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
			public void onHttpStart() {
			}

			public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
			}

			public void onHttpFinish(WXResponse response) {
				answer.complete(response);
			}
		});
		return answer.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void jsRequestSharesTheNativeSession() throws Exception {
		// With the cookie cleared in setUp, the user-info request is refused with 401.
		assertEquals("401", fetch().statusCode);

		// Logging in through the native network code sets the session cookie that the next fetch
		// uses.
		assertEquals(200, AccountNetwork.accountLogin("zhangsan", "123456").getHead().getCode());

		WXResponse response = fetch();
		assertEquals("200", response.statusCode);
		assertTrue(new String(response.originalData, "UTF-8").contains("\"userId\":\"u1001\""));

		// a request to another host goes without the session's cookie
		StubServer other = new StubServer().start(0);
		// The route echoes the Cookie header back as text. String.valueOf turns a null header into
		// the text "null", which the assertion expects when no cookie was sent.
		other.route("cookie", call -> call.send(200, "text/plain", String.valueOf(call.requestHeader("Cookie"))));
		try {
			assertEquals("null", new String(fetch(other.url() + "/cookie").originalData, "UTF-8"));
		} finally {
			other.stop();
		}
	}
}
