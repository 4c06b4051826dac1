/*
 * Starts WXPageActivity under Robolectric and calls the Weex modules the way the JS would. setUp
 * gives the app to AppManager and AppConfig, registers the Demo tag for the router and builds the
 * page, which becomes the current page and instance. The module() helper attaches a module to that
 * current instance; the tests then read the events fired on it or the answers JS callbacks
 * collect. Native results, such as a picked photo, are fed back through the page's shadow.
 */
package com.hb.weex.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.webkit.WebView;

import com.alibaba.weex.commons.util.AppConfig;
import com.alibaba.weex.extend.component.HBWeb;
import com.hb.weex.AppManager;
import com.hb.weex.ui.demo.DemoActivity;
import com.hb.weex.weex.module.WXPhotoModule;
import com.hb.weex.weex.module.WXRouterModule;
import com.hb.weex.weex.module.WXShareSDKModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Weex page host and the modules the JS calls: routerModule, photoModule, shareSDKModule. */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

	private Application app;
	private WXPageActivity page;
	/**
	 * Collects what modules pass to the JS callbacks, in call order.
	 */
	private final List<Object> answers = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppManager.getInstance().setContext(app);
		AppConfig.init(app);
		// Registers the Demo tag for DemoActivity, so openNativePage("Demo", …) can resolve it.
		WXRouterModule.addNativePageTag("Demo", DemoActivity.class);
		// setup runs the page's create, start and resume, so it renders before any test runs.
		page = Robolectric.buildActivity(WXPageActivity.class).setup().get();
	}

	/** A module as the engine makes it for the current page instance, after the JS called initModule. */
	private <T extends WXModule> T module(T module) {
		// The current instance at call time; after another page is built, new modules follow that
		// page.
		module.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
		return module;
	}

	private List<Pair<String, Map<String, Object>>> events() {
		return WXPageActivity.getCurrentWXSDKInstance().getFiredEvents();
	}

	@Test
	public void pageHostRendersTheLaunchUrlOrTheIntentsBundle() {
		WXSDKInstance first = WXPageActivity.getCurrentWXSDKInstance();
		assertEquals("http://127.0.0.1:18080/weex/index.js", first.getBundleUrl());
		assertEquals(page, WXPageActivity.getCurrentWxPageActivity());

		page.refresh();
		// A refresh renders into a new instance with a new id.
		assertNotEquals(first.getInstanceId(), WXPageActivity.getCurrentWXSDKInstanceId());

		Intent intent = new Intent(app, WXPageActivity.class).setData(Uri.parse("file:///sdcard/course.js"));
		Robolectric.buildActivity(WXPageActivity.class, intent).setup();
		// A data URI on the intent replaces the launch URL as the bundle.
		assertEquals("file:///sdcard/course.js", WXPageActivity.getCurrentWXSDKInstance().getBundleUrl());
	}

	@Test
	public void routerOpensNativePagesAndTalksToTheJsPage() throws Exception {
		WXRouterModule router = module(new WXRouterModule());
		router.initModule();
		HashMap<String, Object> params = new HashMap<>();
		params.put("courseId", "c1");

		router.openNativePage("Demo", params);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(DemoActivity.class.getName(), started.getComponent().getClassName());
		// Each param becomes an intent extra under its own key, alongside the from-Weex flag.
		assertEquals("c1", started.getSerializableExtra("courseId"));
		assertTrue(started.getBooleanExtra(".PARAM_ISFROMWEEX", false));

		WXRouterModule.openJSPage(page, "/login", null, null);
		WXRouterModule.backJSPage(WXPageActivity.getCurrentWXSDKInstanceId(), page, "Demo", null);
		// Both calls fire events on the current instance, so openJSPage comes first and backPage
		// second.
		assertEquals("openJSPage", events().get(0).first);
		assertEquals("/login", events().get(0).second.get("path"));
		assertEquals("backPage", events().get(1).first);
		assertEquals("Demo", events().get(1).second.get("from"));

		router.actionNativeBack(WXPageActivity.class.getName());
		// The page whose class name is given finishes.
		assertTrue(page.isFinishing());
	}

	@Test
	public void selectedPhotoComesBackToThePhotoModulesCallback() throws Exception {
		WXPhotoModule photo = module(new WXPhotoModule());
		photo.initModule();
		module(new WXRouterModule()).initModule();
		File picture = new File(app.getCacheDir(), "picked.jpg");
		// An empty file, so the returned URI names an existing file.
		new FileOutputStream(picture).close();

		photo.selectPhoto(answers::add);
		// The pick button on the shown dialog starts the chooser for a result.
		ShadowDialog.getLatestDialog().findViewById(com.hb.prefakestudy.R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		assertEquals("file://" + picture.getPath(), ((Map<?, ?>) answers.get(0)).get("path"));
	}

	@Test
	public void weChatSignInHandsTheUserToJs() {
		module(new WXShareSDKModule()).weChatLogin(answers::add);

		// The answer is read at once after the call returns, so the callback has run by then.
		Map<?, ?> answer = (Map<?, ?>) answers.get(0);
		assertEquals(1, ((Map<?, ?>) answer.get("header")).get("state"));
		Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) answer.get("msg")).get("user");
		assertEquals("wx-union-1001", user.get("unionid"));
		assertEquals("wx-open-1001", user.get("openid"));
	}

	@Test
	public void hbwebComponentShowsItsSrc() {
		HBWeb web = new HBWeb(WXPageActivity.getCurrentWXSDKInstance(), new WXDomObject(), null);

		web.setUrl("http://127.0.0.1:18080/notice.html");

		// The shadow WebView records the URL that setUrl loaded.
		assertEquals("http://127.0.0.1:18080/notice.html", shadowOf((WebView) web.getHostView()).getLastLoadedUrl());
	}
}
