/*
 * Checks how study progress is recorded, submitted to the stub server and cleared. Platform 6 is
 * tested through the video fragment, and Platform5Player is tested directly. Two EventBus
 * subscribers collect events: changes gathers every progress-changed event, and initFinished keeps
 * the last init result, which waitFor and playUntil conditions poll. The platform 6 test plays cw2
 * past its questions, checks for one submit per interval, then removes the factory near the end to
 * force a final submit. The platform 5 tests run an init, store and submit a record, and check
 * that an unknown courseware reports failure.
 */
package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.play.Platform5Player;
import com.hb.studycontrol.play.PlayManager;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;
import com.hb.vplayer.P2PSServiceHost;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyProgressTest {

	private StudyHost host;
	private final List<EventChangedCourseWareProgress> changes = new ArrayList<>();
	private EventPlayInitFinish initFinished;

	@Subcriber(tag = ".Event_ChangedCourseWareProgress")
	private void onProgressChanged(EventChangedCourseWareProgress event) {
		changes.add(event);
	}

	@Subcriber(tag = ".Event_PlayInit_Finished")
	private void onInitFinished(EventPlayInitFinish event) {
		initFinished = event;
	}

	@Before
	public void setUp() throws Exception {
		host = new StudyHost("lisi", "lisi2018", "u1002");
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() throws Exception {
		EventBus.getDefault().unregister(this);
		host.stop();
	}

	@Test
	public void platform6ProgressIsRecordedSubmittedEachIntervalAndOnStopThenCleared() throws Exception {
		host.open("cw2");
		VideoPlayerFragment video = (VideoPlayerFragment) host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
		host.waitFor(video::isPlaying);

		video.seek(10); // past the anti-cheat questions
		P2PSServiceHost.playUntil(() -> !changes.isEmpty());
		// The short sleep and idle give any second submit a chance to arrive, which is what makes
		// the count of 1 meaningful.
		Thread.sleep(300);
		host.idle();
		// one submit per interval, however often playback (re)started
		assertEquals(1, changes.size());
		assertEquals("cw2", changes.get(0).getCourseWareId());
		int submitted = host.progress("cw2").getIntValue("position");
		// Playback starts from 10, so the position submitted after one interval is expected
		// between 14 and 16, allowing a second of drift either way.
		assertTrue("submitted " + submitted, submitted >= 14 && submitted <= 16);

		// stopping near the end submits the position reached, not the length
		video.seek(26);
		P2PSServiceHost.playUntil(() -> video.getCurPosition() == 27);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the second's record
		// Removing the factory stops the player, which is what triggers the final submit.
		host.activity.getSupportFragmentManager().beginTransaction().remove(host.factory).commitNow();
		host.waitFor(() -> host.progress("cw2").getIntValue("position") >= 27);
		assertEquals(27, host.progress("cw2").getIntValue("position"));
		// The schedule is a percentage of the length: 27 of the 30-second cw2 gives 90.0.
		assertEquals(90.0, host.progress("cw2").getDoubleValue("schedule"), 0.01);

		StudyRecordDao.deleteStudyRecord("u1002");
		assertTrue(StudyRecordDao.getSubmitList("u1002", "class-01", "course-01", "cw2").isEmpty());
	}

	@Test
	public void platform5InitsResumesAndSubmits() throws Exception {
		// as StudyViewFactoryFragment.setData does before a player is used
		PlayManager.getInstance().setIsTest(false);
		Platform5Player player = new Platform5Player();
		// Init runs asynchronously and reports through the Event_PlayInit_Finished event, hence
		// the wait.
		player.initStudyPlay("u1002", "", "class-01", "course-01", "cw1", "", 1, "");
		host.waitFor(() -> initFinished != null);
		// The position the server returns for u1002 on cw1.
		assertEquals(20, initFinished.getLastPosition());

		// Stores a record at position 33 so it can be submitted by hand.
		StudyRecordDao.saveStudyRecord("u1002", "class-01", "course-01", "cw1", "", 33, 60);
		DBStudyRecord record = StudyRecordDao.getSubmitList("u1002", "class-01", "course-01", "cw1").get(0);
		// PlayManager submits through the form with markers
		player.submitStudyProgress(record, null);
		// The progress-changed event marks that the submit has completed.
		host.waitFor(() -> !changes.isEmpty());
		assertEquals(33, host.progress("cw1").getIntValue("position"));
		// A successful submit removes the local record.
		assertTrue(StudyRecordDao.getSubmitList("u1002", "class-01", "course-01", "cw1").isEmpty());
	}

	@Test
	public void platform5InitOfAnUnknownCoursewareReportsFailure() throws Exception {
		PlayManager.getInstance().setIsTest(false);
		// The server does not know cw-none, so init fails, but the finish event still arrives;
		// that is why the waitFor below ends.
		new Platform5Player().initStudyPlay("u1002", "", "class-01", "course-01", "cw-none", "", 1, "");
		host.waitFor(() -> initFinished != null);
		assertFalse(initFinished.getIsSuccess());
	}
}
