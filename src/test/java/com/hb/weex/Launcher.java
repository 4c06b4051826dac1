/*
 * Drives the app from its manifest launcher activity to a playing course video in one Robolectric
 * run, against the stub server. Each screen comes from the activity its predecessor started, built
 * through start. The test plays the Weex JS page's part by calling WXBusinessModule and
 * WXRouterModule directly on the current SDK instance. shot draws each screen reached into a PNG.
 * The P2P service host and the Wi-Fi network are set up just before the video is tapped, and torn
 * down in reverse once the player fragment is removed.
 */
package com.hb.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.stubserver.StubServer;
import com.hb.vplayer.P2PSServiceHost;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.weex.WXPageActivity;
import com.hb.weex.weex.module.WXBusinessModule;
import com.hb.weex.weex.module.WXRouterModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import welbetor.P2PSService;

/**
 * The start: Robolectric hosts the app (MyApplication, the manifest's launcher: the guide, then the splash) with
 * stubs/server running, and plays the Weex JS page's part (login through businessModule, a course page through
 * routerModule), then taps a video of its catalog. Each screen reached is written to target/launcher-N-name.png.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		// The server is stopped in the finally block, so a failed step does not leave it running
		// for later tests.
		StubServer server = StubServer.startForApp();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// Storage permissions are granted up front so no screen stops at a permission request.
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

			// the manifest's launcher activity: the guide at the first start, left through its skip button as a user does
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			// Resolves the launcher from the manifest instead of naming a class, so the test
			// follows whatever activity the manifest declares.
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
			main.setClassName(app, launcher.activityInfo.name);
			Activity guide = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
			shot(guide, "1-guide");
			guide.findViewById(R.id.btn_skip).performClick();

			// the splash, which tries the auto-login (no stored account yet), then opens the page host
			Activity splash = start(shadowOf(guide).getNextStartedActivity());
			shot(splash, "2-splash");
			// Runs one second of the splash's posted work on the looper. waitFor then keeps idling
			// until the splash has started its next activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			AutoLoginTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			WXPageActivity page = (WXPageActivity) start(shadowOf(splash).getNextStartedActivity());
			shot(page, "3-page-host");

			// the JS page: login through businessModule
			List<Object> answers = new CopyOnWriteArrayList<>();
			WXBusinessModule business = new WXBusinessModule();
			// Each module is wired to the instance WXPageActivity currently renders, as the SDK
			// would do for the JS page.
			business.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
			business.initModule();
			business.accountLogin("zhangsan", "123456", answers::add);
			AutoLoginTest.waitFor(() -> !answers.isEmpty());
			// The callback's first answer is a map, and this flow expects its "status" to be 6.
			assertEquals(6, ((Map<?, ?>) answers.get(0)).get("status"));

			// then a course page through routerModule, with the params the page reads
			WXRouterModule router = new WXRouterModule();
			router.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
			router.initModule();
			Map<String, Object> params = new HashMap<>();
			// The keys begin with a dot and the values mix strings and an Integer, exactly as the
			// page passes them.
			params.put(".mParamLessonId", "course-01");
			params.put(".PARAM_TRAIN_ID", "class-01");
			params.put(".PARAM_PACKAGE_ID", "pkg-01");
			params.put(".mParamCourseName", "临床护理基础");
			params.put(".mParamCourseType", 2);
			params.put(".mParamPlayModel", "1");
			router.openNativePage("CourseDetailActivity", params);
			Activity course = start(shadowOf(page).getNextStartedActivity());
			ExpandableListView catalog = course.findViewById(R.id.expand_listview);
			// filled, and the loading block over the page while it fetches the course's resources gone
			AutoLoginTest.waitFor(() -> catalog.getExpandableListAdapter().getGroupCount() > 0
					&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			shot(course, "4-course");

			// a video of the catalog on Wi-Fi (player type 1, as the page sets it; the host runs the P2P engine's service)
			ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A connected Wi-Fi network is the condition under which the test expects the catalog
			// video to play with player type 1.
			shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// Started before the tap, so the player's bind finds the registered binder.
			P2PSService videoService = P2PSServiceHost.start(app);
			// Group 1 must be expanded and laid out, which the idle below does, before its child
			// row exists as a view.
			catalog.expandGroup(1);
			shadowOf(Looper.getMainLooper()).idle();
			// getChildAt counts only the rows on screen, so the flat position is made relative to
			// the first visible one. For example, flat position 3 with row 0 first visible gives
			// child 3.
			int video = catalog.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
			catalog.performItemClick(catalog.getChildAt(video - catalog.getFirstVisiblePosition()), video, 0);
			FragmentManager fragments = ((FragmentActivity) course).getSupportFragmentManager();
			StudyViewFactoryFragment player = (StudyViewFactoryFragment) fragments.findFragmentById(R.id.layout_player);
			// The condition reads the player fragment's state while playUntil advances the looper
			// along with the wall clock.
			P2PSServiceHost.playUntil(() -> player.isPlaying() && player.getCurPosition() >= 13); // on from the stored 12 s
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the control bar's next update
			shot(course, "5-video");
			// commitNow removes the fragment synchronously, so the player has stopped before its
			// service is destroyed.
			fragments.beginTransaction().remove(player).commitNow(); // the player stops
			videoService.onDestroy();
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds the activity named by the intent's component, with that intent, and runs setup to
	 * take it through create, start and resume.
	 */
	private static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Draws the activity's window into target/launcher-NAME.png. */
	private static void shot(Activity activity, String name) throws Exception {
		// Runs pending work first so the drawn window includes the latest layout and posted
		// updates.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because Bitmap.createBitmap throws for a width
		// or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must exist, otherwise FileOutputStream throws
		// FileNotFoundException.
		try (OutputStream out = new FileOutputStream(new File("target", "launcher-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
