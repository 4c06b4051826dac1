/*
 * Builds the environment every study test needs: a stub server on a free port, a login against it,
 * a database and image loader, a StudyController pointed at the server, and a
 * StudyViewFactoryFragment attached to a Robolectric activity. Construction follows a fixed order:
 * sign-in and controller settings come first, then the activity and factory, and last the fetch of
 * the course's play list. Tests call open to show a courseware, waitFor or idle to let the main
 * looper run, progress to read what the server stored, and stop to tear everything down.
 */
package com.hb.studycontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.login.CasLoginClient;
import com.hb.common.android.logging.ImageUtils;
import com.hb.net.download.sqlite.model.DBDownLoad;
import com.hb.studycontrol.net.http.HttpUtil;
import com.hb.studycontrol.net.interfaces.ApiConstants;
import com.hb.studycontrol.net.model.RequestObject;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.stubserver.StubServer;
import com.hb.vplayer.P2PSServiceHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import welbetor.P2PSService;

/**
 * Test host: the stub server, a signed-in user, the module set up as the course pages set it up (video player type 1,
 * with its service), and a StudyViewFactoryFragment in an activity.
 */
class StudyHost {

	static final String ANTI_FAKE_PATH = "user/mobileCourseController/getAntiFakeContent";

	final StubServer server;
	final String userId;
	final FragmentActivity activity;
	private final ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class);
	private final P2PSService videoService = P2PSServiceHost.start(RuntimeEnvironment.getApplication());
	final StudyViewFactoryFragment factory = new StudyViewFactoryFragment();
	GetCourseResourceInfoResultData course;

	StudyHost(String account, String password, String userId) throws Exception {
		// Port 0 lets the system choose a free port, which server.url() and server.host() then
		// report.
		server = new StubServer().start(0);
		this.userId = userId;
		// The cookie holder is static and shared between tests, so any cookie left by an earlier
		// test is cleared first.
		LoginCookieHolder.setLoginCookieModel(null);
		// Signs in the given account against the stub server before any study request is made.
		new CasLoginClient("%s/login", "%s/web/sso/auth", server.host(), "", server.url(), "").accountLogin(null, account, password);
		Application app = RuntimeEnvironment.getApplication();
		// Only the two record tables the tests use are registered; ActiveAndroid.dispose in stop
		// closes the database again.
		ActiveAndroid.initialize(new Configuration.Builder(app).addModelClasses(DBDownLoad.class, DBStudyRecord.class).create());
		ImageUtils.initImageLoader(app, app.getCacheDir().getPath());
		StudyController controller = StudyController.getInstance();
		controller.setContext(app);
		// The trailing slash matters because request paths such as user/course/getCoursePlay are
		// appended to it without one.
		controller.setStudyPlatform(6, server.url() + "/");
		controller.setStudyInterfaceParam(server.url() + "/", ApiConstants.initCoursePlayPath, ApiConstants.timingCoursePlayPath, ANTI_FAKE_PATH);
		controller.setVideoPlayerType(1);
		// Fast-forward is allowed by default; VideoPlayerFragmentTest turns it off partway
		// through.
		controller.setIsForward(true);
		activity = page.setup().get();
		// commitNow attaches the factory synchronously, so open can call setData on it straight
		// away.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, factory).commitNow();
		// Fetched once here. open passes this same model to the factory, so a test that edits a
		// courseware in it changes what the running player sees.
		course = course("course-01");
	}

	/** The course's play list, fetched as the course pages fetch it. */
	GetCourseResourceInfoResultData course(String courseId) {
		Map<String, Object> data = new HashMap<>();
		data.put("courseId", courseId);
		RequestObject request = new RequestObject();
		request.setData(data);
		String reply = HttpUtil.postRequestPortal_hb(server.url() + "/", "user/course/getCoursePlay", request.toString());
		// Unwraps the data part of the server reply into the play-list model.
		return ResultObject.getData(JSON.parseObject(reply, ResultObject.class), GetCourseResourceInfoResultData.class);
	}

	/** Opens a courseware as the course pages do (not test mode, small toolbar). */
	void open(String coursewareId) throws Exception {
		// The same factory is reused across calls, and each call replaces the viewer it shows.
		factory.setData(userId, "class-01", "course-01", coursewareId, course, new ArrayList<ChapterModel>(), false, true, false, false);
		// Runs the looper so the viewer fragment is in place when open returns.
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about five seconds in all. It returns quietly
		// if the condition never holds, so callers must assert afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// One last idle lets work posted by whatever made the condition true also run.
		idle();
	}

	/** The stored progress {position, schedule} of the user for a courseware, null when none. */
	JSONObject progress(String coursewareId) {
		// Walks the server's study data by progress, then user id, then courseware id; a user with
		// nothing stored gives null.
		JSONObject mine = server.data("study").getJSONObject("progress").getJSONObject(userId);
		return mine == null ? null : mine.getJSONObject(coursewareId);
	}

	void stop() throws InterruptedException {
		page.pause().stop().destroy(); // the players stop
		videoService.onDestroy();
		idle();
		Thread.sleep(200); // submits still on their way
		// The server stops only after pending submits have had time to arrive. ActiveAndroid is
		// disposed last, so late writes still find the database.
		server.stop();
		ActiveAndroid.dispose();
	}
}
