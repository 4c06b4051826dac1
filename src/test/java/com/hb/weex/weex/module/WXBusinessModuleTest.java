/*
 * Calls WXBusinessModule's JS methods the way a Weex page would, against a StubServer, and checks
 * what comes back. setUp builds a WXPageActivity, and newModule binds the module to that page's
 * current WXSDKInstance. Answers sent to JS collect in answers through callback, and events fired
 * at the page are read back with event(). Answers can arrive after a call returns, so checks wait
 * through AutoLoginTest.waitFor. Every test starts with no login cookie, a reset AppManager and a
 * fresh ActiveAndroid database, and tests that need a user call login() first.
 */
package com.hb.weex.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alibaba.weex.commons.util.AppConfig;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.net.download.sqlite.model.DBDownLoad;
import com.hb.paper.net.model.exam.EventSubmitQuestionAnswerResult;
import com.hb.stubserver.StubServer;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.net.model.event.RelearnNotify;
import com.hb.weex.sqlite.model.DBAccount;
import com.hb.weex.ui.demo.DemoActivity;
import com.hb.weex.ui.exam.ExamPaperResultctivity;
import com.hb.weex.weex.WXPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.GrantPermissionActivity;

/** businessModule's @JSMethods, called as the JS page calls them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WXBusinessModuleTest {

	private StubServer server;
	private Application app;
	private WXPageActivity page;
	private WXBusinessModule business;
	/**
	 * Every answer any callback gives is appended here in arrival order, whatever its type.
	 * answer(i) waits for entry i, and login() clears the list so a test's own answers start at 0.
	 */
	private final List<Object> answers = new ArrayList<>();
	private final JSCallback callback = answers::add;
	private RelearnNotify relearn;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
		app = RuntimeEnvironment.getApplication();
		AppManager.getInstance().setContext(app);
		AppManager.getInstance().onDestroy();
		LoginCookieHolder.setLoginCookieModel(null);
		// Only these model classes get tables, created when the database opens, so DAO calls on
		// any other model would find no table.
		ActiveAndroid.initialize(new Configuration.Builder(app).addModelClasses(DBAccount.class, DBStudyRecord.class, DBDownLoad.class).create());
		AppConfig.init(app);
		// The page has to exist before newModule, which takes the page's current WXSDKInstance.
		// setup() runs the activity through create, start and resume.
		page = Robolectric.buildActivity(WXPageActivity.class).setup().get();
		business = newModule();
	}

	@After
	public void tearDown() {
		// Only relearnNoticeReachesTheCoursePages registers this object, and unregistering here
		// keeps onRelearn from receiving posts made in later tests.
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	/** The module as the engine makes it for the current page, after the JS called initModule. */
	private WXBusinessModule newModule() {
		WXBusinessModule module = new WXBusinessModule();
		// Set before initModule because the init test reads the setServerHost and UpdateAppContext
		// events from this same current instance.
		module.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
		module.initModule();
		return module;
	}

	/**
	 * Waits until more than index answers exist, then casts entry index to a Map. A String answer
	 * such as the account name would throw ClassCastException here, so such answers are read from
	 * answers directly.
	 */
	private Map<?, ?> answer(int index) throws Exception {
		AutoLoginTest.waitFor(() -> answers.size() > index);
		return (Map<?, ?>) answers.get(index);
	}

	/**
	 * Scans every event fired at the current instance and keeps the last one with that name, or
	 * null if none fired. After a failed and then a successful login, updateLoginState reads 1,
	 * not -1.
	 */
	private Map<String, Object> event(String name) {
		Map<String, Object> found = null;
		for (android.util.Pair<String, Map<String, Object>> e : WXPageActivity.getCurrentWXSDKInstance().getFiredEvents())
			if (e.first.equals(name))
				found = e.second;
		return found;
	}

	private void login() throws Exception {
		business.accountLogin("zhangsan", "123456", callback);
		// Passing answers.size() waits for the first answer after those already there. 6 is the
		// status the successful login in passwordLoginAnswersTheCallbackAndTellsThePages also
		// gets.
		assertEquals(6, answer(answers.size()).get("status"));
		answers.clear();
	}

	@Test
	public void initHandsTheJsPageItsHostsAndTheAppContext() throws Exception {
		Map<String, Object> hosts = event("setServerHost");
		assertEquals("http://127.0.0.1:18080/", hosts.get("host"));
		assertEquals("http://127.0.0.1:18080", hosts.get("picHost"));
		assertTrue(event("UpdateAppContext").get("data").toString().contains("\"superMarketStatus\":1"));
		business.getServerHost(callback);
		assertEquals(hosts.get("host"), answer(0).get("host"));
	}

	@Test
	public void passwordLoginAnswersTheCallbackAndTellsThePages() throws Exception {
		business.accountLogin("zhangsan", "654321", callback);
		assertEquals(Arrays.asList(0, "账号或密码错误"), Arrays.asList(answer(0).get("status"), answer(0).get("message")));
		assertEquals(-1, event("updateLoginState").get("state"));

		business.accountLogin("zhangsan", "123456", callback);
		Map<?, ?> userInfo = (Map<?, ?>) answer(1).get("userInfo");
		assertEquals("u1001", ((com.hb.weex.net.model.user.UserModel) userInfo.get("userInfo")).getUserId());
		assertEquals(6, answer(1).get("status"));
		assertEquals(1, event("updateLoginState").get("state"));
		// Weex finds JS methods by name: one accountLogin, the one that answers
		int jsLogins = 0;
		// Each annotated three-argument accountLogin adds 1 and any other annotated overload adds
		// 100. The sum is therefore 1 only when exactly one version is annotated and it takes the
		// callback; an extra annotated two-argument version would give 101.
		for (Method m : WXBusinessModule.class.getMethods())
			if (m.getName().equals("accountLogin") && m.isAnnotationPresent(JSMethod.class))
				jsLogins += m.getParameterTypes().length == 3 ? 1 : 100;
		assertEquals(1, jsLogins);
	}

	@Test
	public void weChatLoginGoesOnWithTheSignedInUsersIds() throws Exception {
		WXShareSDKModule share = new WXShareSDKModule();
		share.mWXSDKInstance = WXPageActivity.getCurrentWXSDKInstance();
		share.weChatLogin(callback);
		Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) answer(0).get("msg")).get("user");

		business.accountLoginByWXUnionId((String) user.get("unionid"), (String) user.get("openid"), null, callback);

		assertEquals(6, answer(1).get("status"));
		assertEquals("u1001", AppManager.getInstance().getCurrentUser().getUserId());
	}

	@Test
	public void logoutRefreshesThePageAndTheAccountNameStays() throws Exception {
		login();
		String before = WXPageActivity.getCurrentWXSDKInstanceId();

		business.loginOut();

		assertNotEquals(before, WXPageActivity.getCurrentWXSDKInstanceId());
		business.requestUserLoginAccount(callback);
		// The account name comes back as a plain String, so it is read from answers rather than
		// through answer().
		assertEquals("zhangsan", answers.get(0));
	}

	@Test
	public void areaPickerAnswersCodesAndNames() throws Exception {
		business.selectArea(callback);
		AutoLoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.options1) != null);
		NumberPicker cities = ShadowDialog.getLatestDialog().findViewById(R.id.options1);
		cities.setValue(1);
		// NumberPicker.setValue does not call the value-change listener, so the listener is called
		// by hand. That lets the picker refill the district wheel for the second city before a
		// district is picked.
		shadowOf(cities).getOnValueChangeListener().onValueChange(cities, 0, 1);
		NumberPicker districts = ShadowDialog.getLatestDialog().findViewById(R.id.options2);
		districts.setValue(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();

		assertEquals(Arrays.asList("350000", "厦门市", "350206", "湖里区"), Arrays.asList(answer(0).get("provinceCode"),
				answer(0).get("cityName"), answer(0).get("districtCode"), answer(0).get("districtName")));
	}

	@Test
	public void examAndHomeworkEntryLogInAndTheResultPageFollowsTheExam() throws Exception {
		login();
		business.examLogin(new HashMap<>(), callback);
		// Each entry answers true. Waiting for one answer before the next call keeps the two
		// answers in a known order.
		AutoLoginTest.waitFor(() -> answers.size() == 1);
		business.homeWorkLogin(new HashMap<>(), callback);
		AutoLoginTest.waitFor(() -> answers.size() == 2);
		assertEquals(Arrays.asList(true, true), answers);
		assertEquals("u1001", com.hb.paper.ExamManager.getInstance().getCurrentUser().getUserId());

		EventSubmitQuestionAnswerResult result = new EventSubmitQuestionAnswerResult();
		result.setSuccess(true);
		result.setTrainingClassId("class-01");
		// A successful submit result posted under this tag makes the module open
		// ExamPaperResultctivity with the result's trainingClassId.
		EventBus.getDefault().post(result, ".SUBMIT_QUESTION_ANSWER_RESULT");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// take it below.
		AutoLoginTest.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent shown = shadowOf(page).getNextStartedActivity();
		assertEquals(ExamPaperResultctivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("class-01", shown.getStringExtra("trainingClassId"));

		business.onBackExam(null);
		assertEquals(DemoActivity.class.getName(), event("backPage").get("from"));
	}

	@Test
	public void leakedPopQuestionsAreAskedThenTheCallbackAnswers() throws Exception {
		login();
		business.didPopQuestionCallBack("{\"interceptMode\":0,\"showAnswer\":true,\"verificationForm\":1,"
				+ "\"questionList\":[{\"questionId\":\"pq-1\",\"courseId\":\"course-01\",\"verificationFormValue\":2}]}", callback);
		LinearLayout content = ShadowDialog.getLatestDialog().findViewById(com.hb.paper.R.id.layout_pop_question_content);
		AutoLoginTest.waitFor(() -> content.getChildCount() > 0);

		option(content, 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.hb.paper.R.id.btn_sure).performClick();
		// The submit has finished once the StubServer's paper data holds one pop answer; only
		// after that is the close button waited for and clicked.
		AutoLoginTest.waitFor(() -> server.data("paper").getJSONArray("popAnswers").size() == 1);
		AutoLoginTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.hb.paper.R.id.btn_close).isShown());
		ShadowDialog.getLatestDialog().findViewById(com.hb.paper.R.id.btn_close).performClick();

		assertEquals("200", answer(0).get("result"));
	}

	/**
	 * Depth-first search for a LinearLayout whose tag equals the Integer tag, so a String tag "1"
	 * never matches; returns null when no view matches. A match inside a nested group is found by
	 * one recursive call and fetched again by a second, identical one.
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

	@Subcriber(tag = ".SINGLECOURSE_RELEARN")
	public void onRelearn(RelearnNotify notify) {
		relearn = notify;
	}

	@Test
	public void relearnNoticeReachesTheCoursePages() throws Exception {
		EventBus.getDefault().register(this);

		business.relearnNotify(3, "请重新学习", "course-01");

		AutoLoginTest.waitFor(() -> relearn != null);
		assertEquals(Arrays.asList(3, "请重新学习", "course-01"),
				Arrays.asList(relearn.getCode(), relearn.getMessage(), relearn.getCourseId()));
	}

	@Test
	public void studySettingsKeepTheWifiSwitchAndClearTheUsersRecords() throws Exception {
		login();
		// Gives the logged-in user a record for clearStudyCache to remove. getSubmitList with the
		// same ids must then find nothing.
		StudyRecordDao.saveInitData("u1001", "class-01", "course-01", "cw-01", "pc-01", 0, 0, null);

		business.updatePlayInWifiState(true);
		business.getPlayInWifiState(callback);
		business.clearStudyCache();

		assertEquals(true, answer(0).get("isPlayInWifiState"));
		assertTrue(StudyRecordDao.getSubmitList("u1001", "class-01", "course-01", "cw-01").isEmpty());
	}

	@Test
	public void updateCheckFindsTheNewerBuild() throws Exception {
		business.hasNewVersion(callback);

		assertEquals(true, answer(0).get("hasNewVersion"));
	}

	@Test
	public void phoneCallDialsOnceGrantedAndALaterPicturesGrantDialsNothing() throws Exception {
		// Both permissions are denied, so each call first opens GrantPermissionActivity. Only
		// CALL_PHONE is granted later, so storage stays denied.
		shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		business.callTel("0591-87000001");
		assertEquals(GrantPermissionActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		GrantPermissionActivity.mGrantedListener.onGrantSuccess();
		assertEquals("tel:0591-87000001", shadowOf(page).getNextStartedActivity().getDataString());

		business.savePicToMobile("http://127.0.0.1:18080/files/study/cw3-2.png", callback);
		assertEquals(GrantPermissionActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// mGrantedListener is one static field, and this call reaches whatever the picture request
		// put there. It must start no second dialing and, with storage still denied, send no
		// answer.
		GrantPermissionActivity.mGrantedListener.onGrantSuccess();

		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void pictureIsSavedForTheGallery() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		business.savePicToMobile("http://127.0.0.1:18080/files/study/cw3-2.png", callback);

		assertEquals(1, answer(0).get("result"));
		assertTrue(new File((String) answer(0).get("localPath")).length() > 0);
	}
}
