/*
 * Tests single native screens against the stub server, with the same signed-out reset as
 * AutoLoginTest plus AppConfig.init. It covers the guide's skip to the splash, the splash's
 * auto-login into WXPageActivity, the session-expiry handling in QuestionWebviewActivity's
 * handler, and the questionnaire's URL decoding and its JS bridge. Activities are built directly,
 * and the JS page's part is played by calling its modules on the current SDK instance.
 */
package com.hb.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alibaba.fastjson.JSON;
import com.alibaba.weex.commons.util.AppConfig;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.stubserver.StubServer;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.sqlite.model.DBAccount;
import com.hb.weex.ui.account.WelcomeActivity;
import com.hb.weex.ui.guide.HelpActivity;
import com.hb.weex.ui.questionnaire.QuestionWebviewActivity;
import com.hb.weex.weex.WXPageActivity;
import com.hb.weex.weex.module.WXBusinessModule;
import com.hb.weex.weex.module.WXRouterModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The native screens of the start (guide, splash) and the base classes' session expiry; the questionnaire page. */
@RunWith(RobolectricTestRunner.class)
public class AppPagesTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
		app = RuntimeEnvironment.getApplication();
		AppManager.getInstance().setContext(app);
		AppManager.getInstance().onDestroy();
		LoginCookieHolder.setLoginCookieModel(null);
		ActiveAndroid.initialize(new Configuration.Builder(app).addModelClasses(DBAccount.class).create());
		AppConfig.init(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void guideShowsOnFirstStartOnlyThenGoesToTheSplash() {
		// 0 marks a first start, so the guide stays open this time.
		ConfigManager.getInstance().setFirstStartFlag(0);
		HelpActivity guide = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertFalse(guide.isFinishing());

		guide.findViewById(R.id.btn_skip).performClick();

		assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The skip has marked the first start as done, so a second guide finishes at once.
		assertTrue(Robolectric.buildActivity(HelpActivity.class).setup().get().isFinishing());
	}

	@Test
	public void splashLogsInWithTheStoredAccountThenOpensThePageHost() throws Exception {
		AutoLoginTest.store(0, "zhangsan", "123456", "", "");
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AutoLoginTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		assertEquals(WXPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(AppManager.getInstance().isUserLogin());
	}

	@Test
	public void expiredSessionIsToldAfterEachLoginAndTheJsPageGoesToLogin() throws Exception {
		// Built first so that getCurrentWXSDKInstance returns its instance to the modules and the
		// expiry handler.
		Robolectric.buildActivity(WXPageActivity.class).setup();
		QuestionWebviewActivity screen = Robolectric.buildActivity(QuestionWebviewActivity.class,
				new Intent(app, QuestionWebviewActivity.class).putExtra("questionUrlStr", "about:blank")).setup().get();

		// Runs the expiry twice. The toast count must equal the loop count, so each expiry toasts
		// exactly once even though each sends two messages.
		for (int expiry = 1; expiry <= 2; expiry++) {
			// the JS page, rendered anew after each expiry, sets up its modules and logs in
			WXRouterModule router = new WXRouterModule();
			router.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
			router.initModule();
			WXBusinessModule business = new WXBusinessModule();
			business.mWXSDKInstance = router.mWXSDKInstance;
			List<Object> answers = new CopyOnWriteArrayList<>();
			business.accountLogin("zhangsan", "123456", answers::add);
			AutoLoginTest.waitFor(() -> !answers.isEmpty());
			assertTrue(AppManager.getInstance().isUserLogin());
			// Code 401 with the account name as its message. The handler is expected to replace
			// that message with the reminder text.
			ResultObject expired = JSON.parseObject("{\"head\":{\"code\":401,\"message\":\"zhangsan\"}}", ResultObject.class);

			// Delivers the result under what 513 straight to the handler, as the screen's request
			// callback would.
			screen.handler.handleMessage(Message.obtain(screen.handler, 513, expired));
			screen.handler.handleMessage(Message.obtain(screen.handler, 513, expired)); // a second request of the same session

			assertFalse(AppManager.getInstance().isUserLogin());
			assertEquals(expiry, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.login_overdue_remind), ShadowToast.getTextOfLatestToast());
			assertEquals(app.getString(R.string.login_overdue_remind), expired.getHead().getMessage());
			// The JS page is sent to login by an event fired on the SDK instance with path
			// "/login".
			assertTrue(router.mWXSDKInstance.getFiredEvents().stream().anyMatch(event -> "/login".equals(event.second.get("path"))));
		}
	}

	@Test
	public void questionnaireLoadsTheDecodedUrlAndTheJsBridgeClosesIt() throws Exception {
		String url = "http://127.0.0.1:18080/questionnaire?id=q1";
		// The URL is passed encoded, and the screen must decode it before loading, as the equality
		// below checks.
		Intent intent = new Intent(app, QuestionWebviewActivity.class).putExtra("questionUrlStr", URLEncoder.encode(url, "UTF-8"));
		QuestionWebviewActivity screen = Robolectric.buildActivity(QuestionWebviewActivity.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.question_webview);

		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("callJava");
		java.lang.reflect.Method htmlCallJava = bridge.getClass().getMethod("htmlCallJava");
		htmlCallJava.setAccessible(true); // as the WebView's JS engine calls it
		htmlCallJava.invoke(bridge);
		// The bridge's htmlCallJava is expected to finish the screen.
		assertTrue(screen.isFinishing());
	}
}
