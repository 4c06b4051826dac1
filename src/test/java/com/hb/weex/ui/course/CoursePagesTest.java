/*
 * Opens the course detail page through CourseHost, whose StubServer supplies the course, progress
 * and proctor data; tests edit that data before opening the page. The helpers find the page's
 * parts: catalog waits until the chapter list can be tapped, choose and pick tap catalog and popup
 * items, and player and viewer return the player fragment and the video or PDF fragment inside it.
 * P2PSServiceHost.playUntil drives playback until a condition holds. The tests then check
 * position, pause, full screen, face checks and pop questions as the outcome of those taps.
 */
package com.hb.weex.ui.course;

import static com.hb.weex.login.AutoLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ExpandableListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.net.download.thread.DownloadThread;
import com.hb.paper.ui.pop.PopQuestionDialog;
import com.hb.prefakestudy.ui.monitor.PhotoCompareDialog;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.studycontrol.ui.pdfreader.PdfViewerFragment;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerCourseCatalogComboBox;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;
import com.hb.studycontrol.ui.widget.BaseComboBox;
import com.hb.stubserver.StubServer;
import com.hb.vplayer.P2PSServiceHost;
import com.hb.weex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The course page (training class course) opened by the JS page: catalog, introduction, player with face checks and pop questions; the demo login. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest {

	/**
	 * A new CourseHost is built in setUp and stopped in tearDown, so edits to server data in one
	 * test do not reach the next.
	 */
	private CourseHost host;

	@Before
	public void setUp() throws Exception {
		host = new CourseHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** The catalog once the page is ready for a tap: filled, and the loading block that covers the page while it fetches the course's resources gone. */
	private static ExpandableListView catalog(Activity page) throws Exception {
		ExpandableListView catalog = page.findViewById(R.id.expand_listview);
		// getShownDialogs can list dialogs that were already dismissed, so each dialog's isShowing
		// is tested rather than the list being empty.
		waitFor(() -> catalog.getExpandableListAdapter().getGroupCount() == 3
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return catalog;
	}

	@Test
	public void catalogShowsStoredProgressAndPlaysTheChosenCourseware() throws Exception {
		// Gives cw2 a 14 s trial in the server's play list, so playback from the stored 12 s
		// should stop 2 s later. The entry is found by its id, not by its position.
		for (Object cw : host.server.data("study").getJSONObject("courses").getJSONObject("course-01").getJSONArray("coursewarePlayList"))
			if ("cw2".equals(((com.alibaba.fastjson.JSONObject) cw).getString("coursewareId"))) // a trial of 14 s
				((com.alibaba.fastjson.JSONObject) cw).put("canTestListenTime", 14);
		Activity page = host.open("CourseDetailActivity", CourseHost.params(1, ".PARAM_TRAIN_ID", "class-01"));
		ExpandableListView catalog = catalog(page);
		assertNotEquals(host.app.getString(R.string.init_wrong), ShadowToast.getTextOfLatestToast());
		ExpandableListAdapter adapter = catalog.getExpandableListAdapter();
		// Child 0 of group 1 is the video cw2; its progress label must show the stored progress.
		TextView video = (TextView) adapter.getChildView(1, 0, false, null, catalog).findViewById(R.id.tv_progress);
		assertEquals("已学40%", video.getText().toString());

		// Taps the second courseware of the first chapter; the server then records study for cw1
		// under the key that the next line waits for.
		choose(catalog, 0, 1);

		waitFor(() -> host.server.data("study").getJSONObject("records").containsKey("pk-u1001-cw1"));

		// the trial video, from the stored 12 s: the page opened without a courseware keeps its trial from the chapter list
		choose(catalog, 1, 0);
		StudyViewFactoryFragment player = player(page);
		waitFor(player::isPlaying);
		assertFalse(page.findViewById(R.id.btn_play).isShown()); // the cover's play button does not draw over the video
		// Drives playback until the player stops by itself; it must stop at the 14 s trial limit
		// set above.
		P2PSServiceHost.playUntil(() -> !player.isPlaying());
		assertEquals(14, player.getCurPosition());
	}

	/** Taps the courseware (chapter, position in it) in the catalog, its chapter opened first. */
	private static void choose(ExpandableListView catalog, int group, int child) {
		// Children are in the flat list only while their group is expanded. Idling the looper lets
		// the list lay out the new rows before any position is read.
		catalog.expandGroup(group);
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only visible rows, so the flat position is shifted by the first
		// visible one. For choose(0, 1) the header of group 0 is flat row 0 and its children are
		// rows 1 and 2, so with the list at its top, visible row 2 is tapped.
		int at = catalog.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		catalog.performItemClick(catalog.getChildAt(at - catalog.getFirstVisiblePosition()), at, 0);
	}

	/** The course page (type 1) opened on the video cw2, and its cover's play tapped once the page is ready. */
	private Activity openOnTheVideo() throws Exception {
		Map<String, Object> params = CourseHost.params(1, ".PARAM_TRAIN_ID", "class-01");
		params.put(".PARAM_COURSEWARE_ID", "cw2");
		Activity page = host.open("CourseDetailActivity", params);
		catalog(page);
		page.findViewById(R.id.btn_play).performClick();
		return page;
	}

	private static StudyViewFactoryFragment player(Activity page) {
		// The player fragment stays in layout_player for the life of the page. What it shows is
		// swapped inside its own child fragment manager, which viewer reads.
		return (StudyViewFactoryFragment) ((android.support.v4.app.FragmentActivity) page)
				.getSupportFragmentManager().findFragmentById(R.id.layout_player);
	}

	private static StudyViewBaseFragment viewer(StudyViewFactoryFragment player) {
		// Returns the current viewer, video or PDF, so tests look it up again after each switch
		// instead of keeping an old reference.
		return (StudyViewBaseFragment) player.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
	}

	@Test
	public void pausedVideoHoldsItsPositionAndPlayGoesOnFromThere() throws Exception {
		// Stores 9 s as the saved position of cw2 for u1001, so the player should resume from
		// there.
		host.server.data("study").getJSONObject("progress").getJSONObject("u1001").getJSONObject("cw2").put("position", 9);
		Activity page = openOnTheVideo();
		StudyViewFactoryFragment player = player(page);
		P2PSServiceHost.playUntil(() -> player.isPlaying() && player.getCurPosition() == 9); // the stored position
		View play = viewer(player).getControlView().findViewById(R.id.btn_player_play);
		// The control bar's play button toggles: this click pauses, and the click further down
		// resumes.
		play.performClick();

		// A 200 ms wait lets the pause take effect before the position is read.
		long settled = System.currentTimeMillis() + 200;
		P2PSServiceHost.playUntil(() -> System.currentTimeMillis() > settled);
		int paused = player.getCurPosition();
		long pausedUntil = System.currentTimeMillis() + 3000;
		P2PSServiceHost.playUntil(() -> System.currentTimeMillis() > pausedUntil);
		assertFalse(player.isPlaying());
		assertEquals(paused, player.getCurPosition());

		// play goes on from where it paused at the video's pace: the 3 s paused are not skipped
		play.performClick();
		long resumed = System.currentTimeMillis();
		P2PSServiceHost.playUntil(() -> player.getCurPosition() >= paused + 2);
		// If the paused 3 s had been added on resume, paused + 2 would be reached at once. Needing
		// at least 1 s of real time shows the video went on at its own pace.
		assertTrue(System.currentTimeMillis() - resumed >= 1000);
	}

	@Test
	public void nextFromTheVideoOntoAPdfOpensTheReaderAndItsListPicksEitherViewer() throws Exception {
		com.alibaba.fastjson.JSONArray playList = host.server.data("study").getJSONObject("courses")
				.getJSONObject("course-01").getJSONArray("coursewarePlayList");
		// remove(2) takes out the third entry and add(0, ...) puts it first, so next from cw2
		// leads to cw11.
		playList.add(0, playList.remove(2)); // cw2 (video), cw11 (PDF by page), cw1 (PDF by time), ...
		Activity page = openOnTheVideo();
		ExpandableListView catalog = catalog(page);
		StudyViewFactoryFragment player = player(page);
		waitFor(player::isPlaying);

		viewer(player).getControlView().findViewById(R.id.btn_player_next).performClick();
		assertTrue(viewer(player) instanceof PdfViewerFragment); // in place at once, so it hears its init reply however soon that comes
		waitFor(() -> viewer(player) instanceof PdfViewerFragment && viewer(player).getLength() == 3);
		PdfViewerFragment pdf = (PdfViewerFragment) viewer(player);
		assertEquals("cw11", pdf.getParamCourseWareId());
		assertTrue(catalog.isGroupExpanded(0) && !catalog.isGroupExpanded(1)); // the catalog follows
		TextView page1 = pdf.getControlView().findViewById(R.id.pdf_read_progress_left);
		waitFor(() -> "1".equals(page1.getText().toString()));
		// A PDF read by page starts on page 1, with its flip bar at 0.
		assertEquals(0, ((SeekBar) pdf.getControlView().findViewById(R.id.pdf_flip_seekbar)).getProgress());

		// the reader's own list: the PDF read by time is timed, its page shown as 1 of 2
		pick(pdf.getControlView().findViewById(R.id.tv_pdf_course_ware), 2);
		TextView page2 = pdf.getControlView().findViewById(R.id.pdf_read_progress_left);
		waitFor(() -> "1/2".equals(page2.getText().toString()));
		// The flip bar is disabled for a PDF that is read by time.
		assertFalse(pdf.getControlView().findViewById(R.id.pdf_flip_seekbar).isEnabled());

		// and a video from that list takes over from the reader
		pick(pdf.getControlView().findViewById(R.id.tv_pdf_course_ware), 0);
		waitFor(() -> viewer(player) instanceof VideoPlayerFragment && player.isPlaying());
	}

	@Test
	public void leavingFullScreenBringsBackTheTitleBarAndAPdfFromTheFullScreenCatalogOpensUpright() throws Exception {
		Activity page = openOnTheVideo();
		StudyViewFactoryFragment player = player(page);
		waitFor(player::isPlaying);
		View titleBar = page.findViewById(R.id.view_titleBar);

		// Every zoom that changes orientation is followed by CourseHost.turn, so the checks see
		// the page after the turn.
		viewer(player).getControlView().findViewById(R.id.btn_player_zoomin).performClick();
		CourseHost.turn(page);
		assertFalse(titleBar.isShown());
		viewer(player).getControlView().findViewById(R.id.btn_player_zoomout).performClick();
		CourseHost.turn(page);
		assertTrue(titleBar.isShown());

		// full screen again, and a PDF from its catalog: the page turns upright for the reader
		viewer(player).getControlView().findViewById(R.id.btn_player_zoomin).performClick();
		CourseHost.turn(page);
		viewer(player).getControlView().findViewById(R.id.tv_player_course_ware).performClick();
		// The full-screen catalog opens in a popup window. Its content view is the combo box, and
		// tapping its first chapter's first child picks a PDF.
		VideoPlayerCourseCatalogComboBox wares = (VideoPlayerCourseCatalogComboBox) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		wares.getAdapter().getChildView(0, 0, false, null, null).performClick();
		// The request for portrait is made at the tap itself, before turn applies it, so it is
		// checked right here.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		CourseHost.turn(page);
		waitFor(() -> viewer(player) instanceof PdfViewerFragment && viewer(player).getLength() == 3);
		assertTrue(titleBar.isShown());

		// the reader's full size and back
		viewer(player).getControlView().findViewById(R.id.btn_player_zoomin).performClick();
		assertFalse(titleBar.isShown());
		viewer(player).getControlView().findViewById(R.id.btn_player_zoomin).performClick();
		assertTrue(titleBar.isShown());
	}

	@Test
	public void aPdfLeftBeforeItsFileCameDoesNotTouchTheFullScreenVideoWhenTheFileComes() throws Exception {
		// asked tells the test that the PDF was requested; sent holds back the server's answer
		// until the test releases it.
		CountDownLatch asked = new CountDownLatch(1), sent = new CountDownLatch(1);
		// A one-element array lets the handler refer to the route that this same call returns; a
		// plain local variable could not be used, because lambdas need effectively final
		// variables.
		StubServer.Route[] file = new StubServer.Route[1];
		file[0] = host.server.route("files/study/cw11.pdf", call -> {
			asked.countDown();
			sent.await();
			// Once released, the held call is passed to the route's handle method.
			file[0].handle(call);
		});
		Activity page = openOnTheVideo();
		ExpandableListView catalog = catalog(page);
		StudyViewFactoryFragment player = player(page);
		waitFor(player::isPlaying);
		View titleBar = page.findViewById(R.id.view_titleBar);

		// the PDF, its file on its way, then the video again in full screen
		choose(catalog, 0, 0);
		waitFor(() -> asked.getCount() == 0);
		choose(catalog, 1, 0);
		waitFor(() -> viewer(player) instanceof VideoPlayerFragment && player.isPlaying());
		viewer(player).getControlView().findViewById(R.id.btn_player_zoomin).performClick();
		CourseHost.turn(page);

		sent.countDown();
		// When no DownloadThread is left, the held file has finished downloading. Idling the
		// looper then runs whatever the PDF posted back to the main thread.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(DownloadThread.class::isInstance));
		shadowOf(Looper.getMainLooper()).idle();
		// Full screen must survive the late file: the title bar stays hidden and the player still
		// fills the height.
		assertFalse(titleBar.isShown());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getView().getLayoutParams().height);
	}

	private static void pick(View list, int position) {
		list.performClick();
		// Opens the list's popup, then clicks the view that the popup's adapter builds for the
		// given position.
		BaseComboBox items = (BaseComboBox) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getAdapter().getView(position, null, items).performClick();
	}

	@Test
	public void introductionShowsCreditTeachersAndAbout() throws Exception {
		// Here the page is opened with type 2, and the introduction is on its second tab.
		Activity page = host.open("CourseDetailActivity", CourseHost.params(2, ".PARAM_TRAIN_ID", "class-01"));
		catalog(page);
		page.findViewById(R.id.view_tab_second).performClick();
		TextView teachers = page.findViewById(R.id.tv_course_detail_teacher);
		waitFor(() -> teachers.getText().length() > 0);

		// The expected values are those in the stub server's course data.
		assertEquals("王芳、陈明", teachers.getText().toString());
		assertEquals("2.0", ((TextView) page.findViewById(R.id.tv_course_detail_period)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.tv_course_detail_introduce)).getText().toString().contains("临床护理"));
	}

	@Test
	public void faceCheckAndPopQuestionPauseTheVideoAndAPassedCheckResumesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, Object> params = CourseHost.params(2, ".PARAM_TRAIN_ID", "class-01");
		params.put(".PARAM_COURSEWARE_ID", "cw2");
		Activity page = host.open("CourseDetailActivity", params);
		catalog(page);
		page.findViewById(R.id.btn_play).performClick();
		StudyViewFactoryFragment player = player(page);
		waitFor(player::isPlaying); // at the stored position, 12 s

		// 15 s: the first proctor point; the check-in asks for a photo
		P2PSServiceHost.playUntil(() -> ShadowDialog.getLatestDialog() instanceof PhotoCompareDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog check = ShadowDialog.getLatestDialog();
		assertFalse(player.isPlaying());
		check.findViewById(com.hb.prefakestudy.R.id.btn_photograph).performClick();
		ShadowActivity shadow = shadowOf(page);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		// Other activities may have been started for a result first. They are skipped until the
		// one with request code 400, whose intent carries the EXTRA_OUTPUT uri.
		while (camera.requestCode != 400)
			camera = shadow.getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo stored for u1001 in the proctor data is MIME Base64; it is decoded and then
		// written to the uri the camera was given.
		try (OutputStream out = host.app.getContentResolver().openOutputStream(output)) { // the user's own face
			out.write(Base64.getMimeDecoder().decode(host.server.data("proctor").getJSONObject("users").getJSONObject("u1001").getString("photo")));
		}
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the camera result, the next activity started for a result has request code 3; it
		// is answered with OK as well.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		// Passing the check closes the dialog, and playback resumes.
		waitFor(() -> !check.isShowing() && player.isPlaying());

		// 20 s: the course's pop question stops the video again
		P2PSServiceHost.playUntil(() -> ShadowDialog.getLatestDialog() instanceof PopQuestionDialog);
		assertFalse(player.isPlaying());
	}

	@Test
	public void demoLoginLoadsTheUserThenOpensItsCourse() throws Exception {
		// The login page is started on its own, not through CourseHost.open.
		Activity login = CourseHost.start(new android.content.Intent(host.app, AccountLoginActivity.class));
		((TextView) login.findViewById(R.id.edtTxt_login_phone)).setText("zhangsan");
		// a wrong password is refused with the server's message, and the page stays
		((TextView) login.findViewById(R.id.edtTxt_login_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// The toast must carry the message that the server returned for the wrong password.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A null from peekNextStartedActivity shows that no page was opened.
		assertEquals(null, shadowOf(login).peekNextStartedActivity());

		((TextView) login.findViewById(R.id.edtTxt_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();

		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A correct login opens CourseDetailActivity, shows the success toast and finishes the
		// login page.
		assertEquals(CourseDetailActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(host.app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}
}
