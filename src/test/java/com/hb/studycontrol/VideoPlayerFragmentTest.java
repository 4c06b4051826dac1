/*
 * Plays cw2 for u1001 and checks resume, the no-fast-forward rule, the trial length and quality
 * switching in that order, each step starting from where the last left the player. Playback
 * resumes at the stored second 12 of a 30-second video, and with fast-forward off, a seek beyond
 * that point is refused. A trial length of 14 set on the shared course model stops playback there
 * and keeps it stopped on startStudy, while a seek back plays on until 14 again. Choosing the
 * second entry in the quality list switches the player to that resource's URL.
 */
package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;
import com.hb.studycontrol.ui.widget.BaseComboBox;
import com.hb.vplayer.HBVideoPlayerView;
import com.hb.vplayer.P2PSServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

	private StudyHost host;

	@Before
	public void setUp() throws Exception {
		host = new StudyHost("zhangsan", "123456", "u1001");
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void videoResumesAtStoredPositionWithNoFastForwardAndTrialLength() throws Exception {
		host.open("cw2");
		VideoPlayerFragment video = (VideoPlayerFragment) host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
		P2PSServiceHost.playUntil(() -> video.isPlaying() && video.getCurPosition() == 12); // the stored position
		assertEquals(30, video.getLength());

		// the course pages forbid fast-forward: only what was already reached can be sought
		StudyController.getInstance().setIsForward(false);
		// 20 lies beyond 12, the furthest point reached, so the seek is refused and returns false;
		// 10 lies before it and is accepted.
		assertFalse(video.seek(20));
		assertTrue(video.seek(10));
		P2PSServiceHost.playUntil(() -> video.getCurPosition() == 10);

		// a trial courseware stops at its trial length and does not play on
		host.course.getCourseWareModelById("cw2").setCanTestListenTime(14);
		P2PSServiceHost.playUntil(() -> !video.isPlaying());
		assertEquals(14, video.getCurPosition());
		video.startStudy();
		assertFalse(video.isPlaying());
		// a seek back within the trial plays on, and the trial length stops it again
		assertTrue(video.seek(12));
		// From 12 the video plays through 13 and stops again at 14.
		P2PSServiceHost.playUntil(() -> video.isPlaying() && video.getCurPosition() == 13);
		P2PSServiceHost.playUntil(() -> !video.isPlaying());
		assertEquals(14, video.getCurPosition());

		// another quality from the control bar's list plays that resource
		video.getControlView().findViewById(R.id.tv_player_video_level).performClick();
		BaseComboBox levels = (BaseComboBox) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Item 1 is built from the combo box's adapter and clicked as a user would, and it matches
		// index 1 of the resource list.
		levels.getAdapter().getView(1, null, levels).performClick();
		String hd = host.course.getCourseWareModelById("cw2").getResList().get(1).getResUrl();
		// The URL changes asynchronously, so it is polled before the final check.
		host.waitFor(() -> hd.equals(((HBVideoPlayerView) video.getViewCore()).getVideoUrl()));
		assertEquals(hd, ((HBVideoPlayerView) video.getViewCore()).getVideoUrl());
	}
}
