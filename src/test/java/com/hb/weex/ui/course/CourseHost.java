package com.hb.weex.ui.course;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.stubserver.StubServer;
import com.hb.weex.AppManager;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.weex.WXPageActivity;
import com.hb.weex.weex.module.WXRouterModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

/** Test host of the course pages: stubs/server on the app's port, zhangsan signed in by the auto-login, on Wi-Fi. */
public class CourseHost {

	public final StubServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	public WXPageActivity page;

	public CourseHost() throws Exception {
		server = StubServer.startForApp();
		LoginCookieHolder.setLoginCookieModel(null);
		AutoLoginTest.store(0, "zhangsan", "123456", "", "");
		new AutoLogin().autoLogin(app, null);
		AutoLoginTest.waitFor(() -> AppManager.getInstance().isUserLogin()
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
			page = Robolectric.buildActivity(WXPageActivity.class).setup().get();
		WXRouterModule router = new WXRouterModule();
		router.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
		router.initModule();
		router.openNativePage(tag, params);
		return start(shadowOf(page).getNextStartedActivity());
	}

	/** The user has studied every courseware of the course to the end (as the study server stores it). */
	public void studiedAll() {
		com.alibaba.fastjson.JSONObject mine = server.data("study").getJSONObject("progress").getJSONObject("u1001");
		for (String courseware : new String[] { "cw11", "cw1", "cw2", "cw3", "cw5" })
			mine.put(courseware, com.alibaba.fastjson.JSON.parseObject("{\"position\":0,\"schedule\":100.0}"));
	}

	public static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	public void stop() {
		server.stop();
	}
}
