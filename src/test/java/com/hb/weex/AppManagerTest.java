package com.hb.weex;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.stubserver.StubServer;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.sqlite.model.DBAccount;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Exam and homework entry: the app core sets up the exam and homework modules, which log in to the exam service. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	private StubServer server;
	private final List<String> examLogins = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
		Application app = RuntimeEnvironment.getApplication();
		AppManager.getInstance().setContext(app);
		LoginCookieHolder.setLoginCookieModel(null);
		ActiveAndroid.initialize(new Configuration.Builder(app).addModelClasses(DBAccount.class).create());
		AutoLoginTest.store(0, "zhangsan", "123456", "", "");
		new AutoLogin().autoLogin(app, new Handler(Looper.getMainLooper()));
		AutoLoginTest.waitFor(() -> "u1001".equals(ConfigManager.getInstance().getApplicationContext().getUserId()));
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	@Subcriber(tag = ".EXAM_LOGIN_RESULT")
	public void onExamLogin(String result) {
		examLogins.add(result);
	}

	@Test
	public void examAndHomeworkEntryLogInToTheExamService() throws Exception {
		AppManager.getInstance().initExam();
		AutoLoginTest.waitFor(() -> examLogins.size() == 1);
		AppManager.getInstance().initHomework();
		AutoLoginTest.waitFor(() -> examLogins.size() == 2);

		assertEquals("[true, true]", examLogins.toString());
		assertEquals("u1001", com.hb.paper.ExamManager.getInstance().getCurrentUser().getUserId());
	}
}
