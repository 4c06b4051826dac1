/*
 * The login helper chains a CAS sign-in, which leaves the session cookie, with the homework login,
 * and it collects the login result through an event-bus subscriber on a fresh instance. await and
 * idle let replies from worker threads reach the main looper. find and all search a view tree
 * depth first, checking each parent before its children.
 */
package com.hb.homework;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hb.cas.login.CasLoginClient;
import com.hb.homework.net.model.exam.HomeworkInterfaceParams;
import com.hb.homework.net.model.exam.HomeworkPlatformInfo;
import com.hb.stubserver.StubServer;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: the app's login steps against the stub server, waiting for the worker threads, finding views. */
public class HomeworkTests {

	/**
	 * Written by onLogin from the event bus; it stays null until the homework login posts its
	 * result.
	 */
	public String loginResult;

	@Subcriber(tag = ".EXAM_LOGIN_RESULT")
	private void onLogin(String result) {
		loginResult = result;
	}

	/** CAS login of zhangsan (u1001), then the homework login of userId as the app sets it up; gives what ".EXAM_LOGIN_RESULT" posts. */
	public static String login(StubServer server, String userId) throws Exception {
		// The CAS account is fixed to zhangsan whatever userId is; only the homework side gets
		// userId.
		CasLoginClient cas = new CasLoginClient("%s/login", "%s/web/sso/auth", server.host(), "", server.url(), "");
		cas.setOnLoginAbnormal(() -> {
		});
		cas.accountLogin(null, "zhangsan", "123456");
		HomeworkTests events = new HomeworkTests();
		// The subscriber is registered before the manager is configured, so a result posted during
		// setup is not missed.
		EventBus.getDefault().register(events);
		HomeworkPlatformInfo info = new HomeworkPlatformInfo();
		info.setExamServeDomain(server.host());
		info.setUserId(userId);
		HomeworkInterfaceParams params = new HomeworkInterfaceParams();
		params.setServerHotExamDomain("http://%s/mobile/");
		HomeworkManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		HomeworkManager.getInstance().setUrlParams(info, params);
		await(() -> events.loginResult != null);
		// Unregistered so the bus keeps no stale subscriber for later logins.
		EventBus.getDefault().unregister(events);
		return events.loginResult;
	}

	/** Runs the main looper until the condition holds (requests run on worker threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds of 10 ms, about 5 s; the final assertTrue turns a timeout into a
		// failure.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	public static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The clickable view under root tagged with the position, as the option rows are. */
	public static void click(View root, int position) {
		find(root, position).performClick();
	}

	private static View find(View view, int position) {
		// A view matches only with a click listener and an Integer tag equal to position. Each
		// parent is tested before its children, so the first match in depth-first order wins.
		if (view.hasOnClickListeners() && Integer.valueOf(position).equals(view.getTag()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), position);
				if (found != null)
					return found;
			}
		// Null when nothing matches, and click then throws NullPointerException.
		return null;
	}

	/** The views of a class under root, in layout order. */
	public static <T extends View> List<T> all(View root, Class<T> type, List<T> into) {
		// root itself is included when it is of the type. Results are appended to into, and the
		// same list is returned.
		if (type.isInstance(root))
			into.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				all(((ViewGroup) root).getChildAt(i), type, into);
		return into;
	}
}
