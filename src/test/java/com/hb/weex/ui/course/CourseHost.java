/*
 * Sets up a course-page test: the stub server, zhangsan signed in through AutoLogin, a connected
 * Wi-Fi network, storage and camera permissions, and the P2P video service. open plays the JS
 * page's part: it creates WXPageActivity once and routes through WXRouterModule. Every activity it
 * starts goes into a shared list, so turn can send a configuration change to one page and stop can
 * destroy them all. stop must run at the end of each test: it destroys the pages, then the video
 * service, and only then stops the server.
 */
package com.hb.weex.ui.course;

import static com.hb.weex.login.AutoLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.stubserver.StubServer;
import com.hb.vplayer.P2PSServiceHost;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.weex.WXPageActivity;
import com.hb.weex.weex.module.WXRouterModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welbetor.P2PSService;

/** Test host of the course pages: stubs/server on the app's port, zhangsan signed in by the auto-login, on Wi-Fi, the video player's service. */
public class CourseHost {

	public final StubServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Field initializers run before the constructor body, so the video service is started before
	 * the stub server and the login.
	 */
	private final P2PSService videoService = P2PSServiceHost.start(app);
	/**
	 * Created on the first open and reused by the open calls that follow.
	 */
	public WXPageActivity page;

	public CourseHost() throws Exception {
		server = StubServer.startForApp();
		AppManager.getInstance().onDestroy(); // signed out: an earlier test's login stays in the app's singletons
		LoginCookieHolder.setLoginCookieModel(null);
		AutoLoginTest.store(0, "zhangsan", "123456", "", "");
		// A null handler: the wait below checks for the login instead of a result message.
		new AutoLogin().autoLogin(app, null);
		// Both are awaited, because the ConfigManager user id is set after the login itself
		// completes.
		waitFor(() -> AppManager.getInstance().isUserLogin()
				&& "u1001".equals(ConfigManager.getInstance().getApplicationContext().getUserId()));
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}

	/** The course page params the JS page hands the router. */
	public static Map<String, Object> params(int courseType, String idKey, String id) {
		Map<String, Object> params = new HashMap<>();
		params.put(".mParamLessonId", "course-01");
		params.put(".PARAM_PACKAGE_ID", "pkg-01");
		params.put(".mParamCourseName", "临床护理基础");
		params.put(".mParamCourseType", courseType);
		params.put(".mParamPlayModel", "1");
		params.put(idKey, id);
		return params;
	}

	/** Opens a native page as the JS page does: routerModule.openNativePage from the page host. */
	public Activity open(String tag, Map<String, Object> params) throws Exception {
		if (page == null)
			page = (WXPageActivity) start(new Intent(app, WXPageActivity.class));
		WXRouterModule router = new WXRouterModule();
		router.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
		router.initModule();
		router.openNativePage(tag, params);
		// Builds whichever activity the router started from the page host.
		return start(shadowOf(page).getNextStartedActivity());
	}

	/** The user has studied every courseware of the course so far (as the study server stores it). */
	public void studied(double schedule) {
		// Overwrites the entries for the five coursewares in u1001's progress with position 0 and
		// the given schedule. For example, schedule 100 stores {"position":0,"schedule":100.0}.
		com.alibaba.fastjson.JSONObject mine = server.data("study").getJSONObject("progress").getJSONObject("u1001");
		for (String courseware : new String[] { "cw11", "cw1", "cw2", "cw3", "cw5" })
			mine.put(courseware, com.alibaba.fastjson.JSON.parseObject("{\"position\":0,\"schedule\":" + schedule + "}"));
	}

	/** Says yes to the prompt of unanswered pop questions and answers them (pq-1, pq-2) right, one after the other. */
	public void answerLeakedQuestions() throws Exception {
		waitFor(() -> prompt() != null);
		assertEquals("您尚有2道课程练习未作答，请先作答。", ((TextView) prompt().findViewById(R.id.tv_content_small)).getText().toString());
		prompt().findViewById(R.id.btn_ok).performClick();
		// The correct option tags for pq-1 and pq-2, in the order the questions appear.
		int[] right = { 1, 0 };
		for (int answered = 1; answered <= 2; answered++) {
			Dialog question = ShadowDialog.getLatestDialog();
			LinearLayout content = question.findViewById(com.hb.paper.R.id.layout_pop_question_content);
			waitFor(() -> content.getChildCount() > 0);
			option(content, right[answered - 1]).performClick();
			question.findViewById(com.hb.paper.R.id.btn_sure).performClick();
			// A copy of the counter, because the lambda below can capture only an effectively
			// final variable.
			int count = answered;
			// The next question is handled only once the server has recorded this answer and the
			// dialog shows its close button.
			waitFor(() -> server.data("paper").getJSONArray("popAnswers").size() == count
					&& question.findViewById(com.hb.paper.R.id.btn_close).isShown());
			question.findViewById(com.hb.paper.R.id.btn_close).performClick();
		}
	}

	/**
	 * The prompt is the first showing dialog that has a tv_content_small view. It returns null
	 * while no such dialog is shown.
	 */
	private static Dialog prompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(R.id.tv_content_small) != null)
				return dialog;
		return null;
	}

	/**
	 * A depth-first search that returns the first LinearLayout whose tag equals the Integer tag.
	 * Views with a null or non-Integer tag never match.
	 */
	private static View option(ViewGroup group, int tag) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof LinearLayout && Integer.valueOf(tag).equals(child.getTag()))
				return child;
			if (child instanceof ViewGroup && option((ViewGroup) child, tag) != null)
				return option((ViewGroup) child, tag);
		}
		return null;
	}

	/**
	 * Static, so every CourseHost adds to the same list. stop clears it.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	/**
	 * Records the controller so that turn and stop can later reach this activity's lifecycle.
	 */
	public static Activity start(Intent intent) throws Exception {
		ActivityController<?> page = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		started.add(page);
		return page.get();
	}

	/** The device turns as the page asks (its requested orientation) and the page hears of it, as a page that handles its own turns does. */
	public static void turn(Activity page) {
		int asked = page.getRequestedOrientation();
		// Landscape and sensor landscape switch the qualifiers to "+land". Every other request,
		// unspecified included, switches them to "+port".
		RuntimeEnvironment.setQualifiers(asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? "+land" : "+port");
		// Only the controller that owns this page gets the configuration change.
		for (ActivityController<?> started : started)
			if (started.get() == page)
				started.configurationChange();
	}

	/** Closes the pages (their players stop) and the video service, lets the requests on their way end, then stops the server. */
	public void stop() throws InterruptedException {
		// Each page goes through pause, stop and destroy in that order, so its player stops.
		for (ActivityController<?> page : started)
			page.pause().stop().destroy();
		started.clear();
		// Destroyed after the pages, so no player is still using the service.
		videoService.onDestroy();
		// Idles, waits 200 ms and idles again, so responses still arriving on other threads have
		// their posted callbacks run before the server goes away.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
