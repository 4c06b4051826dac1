/*
 * Drives AutoLogin, AccountDao, logout and the 601 re-login against a StubServer started in setUp,
 * and each test stores an account row first. autoLogin results arrive as Message.what values on a
 * main-looper handler and are collected in results. waitFor polls a condition while idling the
 * main looper, so those posted messages and other main-thread work get to run. setUp also resets
 * the current user, the cookie and the database, so each test starts logged out.
 */
package com.hb.weex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alibaba.fastjson.JSON;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.prefakestudy.ui.monitor.AgreementActivity;
import com.hb.stubserver.StubServer;
import com.hb.weex.AppManager;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.sqlite.account.AccountDao;
import com.hb.weex.sqlite.model.DBAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Splash auto-login from the stored account, the encrypted account store, logout and the 601 re-login. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	private StubServer server;
	private final List<Integer> results = new ArrayList<>();
	/**
	 * Records each message's what in arrival order. Tests read only the first one, which the
	 * assertions below treat as 0 on success and 1 on failure.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(msg.what);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
		Application app = RuntimeEnvironment.getApplication();
		AppManager.getInstance().setContext(app);
		AppManager.getInstance().onDestroy();
		LoginCookieHolder.setLoginCookieModel(null);
		ActiveAndroid.initialize(new Configuration.Builder(app).addModelClasses(DBAccount.class).create());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Flag 0 is used below with an account and password, flag 1 with a WeChat unionId and openId.
	 * The model is serialized to JSON and handed to AccountDao for storing.
	 */
	public static void store(int flag, String account, String password, String unionId, String openId) {
		AccountInfoModel model = new AccountInfoModel();
		model.setLoginFlag(flag);
		model.setAccount(account);
		model.setPassword(password);
		model.setUnionId(unionId);
		model.setOpenId(openId);
		DBAccount dbAccount = new DBAccount();
		dbAccount.setAccountJson(JSON.toJSONString(model));
		AccountDao.saveDBAccount(dbAccount, false);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 10 s. Each round runs pending main-looper work and then sleeps 20 ms,
		// because the handler's messages are only delivered when the looper is idled. The
		// assertTrue fails with "timed out" once the deadline passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private int autoLogin() throws InterruptedException {
		// Clearing results first makes results.get(0) the reply to this call rather than to an
		// earlier one.
		results.clear();
		new AutoLogin().autoLogin(RuntimeEnvironment.getApplication(), handler);
		waitFor(() -> !results.isEmpty());
		return results.get(0);
	}

	@Test
	public void passwordAccountLogsInAndStoresTheUserEncrypted() throws Exception {
		store(0, "zhangsan", "123456", "", "");

		assertEquals(0, autoLogin());
		assertTrue(AppManager.getInstance().isUserLogin());
		assertEquals("u1001", AppManager.getInstance().getCurrentUser().getUserId());
		waitFor(() -> "u1001".equals(ConfigManager.getInstance().getApplicationContext().getUserId()));
		DBAccount row = AccountDao.findDBAccountByUserId("u1001");
		assertEquals("张三", row.getUsername());
		// The raw row must not contain the plain password, yet getLastAccount still returns it, so
		// the value is stored in another form and restored on read.
		assertFalse(row.getAccountJson().contains("123456"));
		assertEquals("123456", AccountDao.getLastAccount().getAccountJsonObject().getPassword());
		// the next start restores the user from the store
		AppManager.getInstance().onDestroy();
		AppManager.getInstance().onInit();
		assertEquals("张三", AppManager.getInstance().getCurrentUser().getName());
	}

	@Test
	public void weChatAccountLogsInWhenBound() throws Exception {
		store(1, "", "", "wx-union-1001", "wx-open-1001");

		assertEquals(0, autoLogin());
		assertEquals("u1001", AppManager.getInstance().getCurrentUser().getUserId());
	}

	@Test
	public void wrongOrClearedPasswordFails() throws Exception {
		store(0, "zhangsan", "654321", "", "");
		// The stub server refuses 654321, so the first result is the failure code 1.
		assertEquals(1, autoLogin());

		store(0, "zhangsan", "123456", "", "");
		assertEquals(0, autoLogin());
		// After accoutTimeout the user is logged out, and the same stored account no longer logs
		// in.
		AutoLogin.accoutTimeout();
		assertFalse(AppManager.getInstance().isUserLogin());
		assertEquals(1, autoLogin());
	}

	@Test
	public void changedPasswordIsUsedByTheNextAutoLogin() throws Exception {
		store(0, "zhangsan", "123456", "", "");
		assertEquals(0, autoLogin());
		// Changes the password on the stub server, so the old stored one would now be refused.
		server.data("cas").getJSONArray("accounts").getJSONObject(0).put("password", "newpass");

		assertTrue(AccountDao.updatePasswordByUserId("u1001", "newpass"));
		String stored = AccountDao.findDBAccountByUserId("u1001").getPassword();
		assertTrue(AccountDao.updatePasswordByUserId("u1001", "newpass"));
		// the same password stored again is other text, so equal values show no pattern
		assertNotEquals(stored, AccountDao.findDBAccountByUserId("u1001").getPassword());

		assertEquals(0, autoLogin());
	}

	@Test
	public void logoutEndsTheSessionAndRemembersTheAccountName() throws Exception {
		store(0, "zhangsan", "123456", "", "");
		assertEquals(0, autoLogin());
		// The session id is read before logout so the wait below can check that the server dropped
		// exactly that session.
		String session = LoginCookieHolder.getLoginCookieModel().getIdValue();
		assertTrue(AccountDao.updatePasswordByUserId("u1001", "newpass")); // a changed password is cleared too

		AutoLogin.logout(null, new Handler(Looper.getMainLooper()));

		waitFor(() -> server.sessionUser(session) == null);
		assertFalse(AppManager.getInstance().isUserLogin());
		AccountInfoModel remembered = AccountDao.getLastAccount().getAccountJsonObject();
		assertEquals("zhangsan", remembered.getAccount());
		assertEquals(0, remembered.getLoginFlag());
		assertEquals("", remembered.getPassword());
	}

	@Test
	public void code601LogsInAgainWithTheStoredWeChatAccount() throws Exception {
		store(1, "", "", "wx-union-1001", "wx-open-1001");
		ResultObject relogin = JSON.parseObject("{\"head\":{\"code\":601}}", ResultObject.class);

		// A message with what 272 carrying a result whose head code is 601 is handled as if it
		// came from a request. The re-login that follows is asynchronous, hence the waitFor on the
		// login state.
		new NetworkHandler(Looper.getMainLooper()).handleMessage(Message.obtain(null, 272, relogin));

		waitFor(() -> AppManager.getInstance().isUserLogin());
		assertNotEquals("", LoginCookieHolder.getLoginCookieModel().getIdValue());
	}

	@Test
	public void loginSetsUpTheProctorPagesTheJsOpens() throws Exception {
		store(0, "zhangsan", "123456", "", "");
		assertEquals(0, autoLogin());
		// The user id in ConfigManager may be set later than the login result, so the test waits
		// for it before opening AgreementActivity.
		waitFor(() -> "u1001".equals(ConfigManager.getInstance().getApplicationContext().getUserId()));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("type", 1);
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();

		WebView web = agreement.findViewById(com.hb.prefakestudy.R.id.agreement_webview);
		// The web view receives its content asynchronously; the check then looks for the expected
		// agreement title in the loaded data.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("监控拍摄协议"));
	}
}
