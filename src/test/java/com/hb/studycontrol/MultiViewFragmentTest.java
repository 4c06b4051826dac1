/*
 * Checks that courseware cw3 opens as a MultiViewFragment, with a video in fl_video_player and a
 * hand-out pane in fl_handout_player. The pane starts as a WebViewFragment and is replaced by a
 * PictureViewFragment as the video passes a later time point. Then, in full screen, the control
 * bar's hand-out switch makes the pane's container visible.
 */
package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.hb.studycontrol.ui.multiview.MultiViewFragment;
import com.hb.studycontrol.ui.picture.PictureViewFragment;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;
import com.hb.studycontrol.ui.webview.WebViewFragment;
import com.hb.vplayer.P2PSServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiViewFragmentTest {

	private StudyHost host;

	@Before
	public void setUp() throws Exception {
		host = new StudyHost("lisi", "lisi2018", "u1002");
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void handOutPaneFollowsTheVideosTimePoints() throws Exception {
		host.open("cw3");
		MultiViewFragment multi = (MultiViewFragment) host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
		host.waitFor(multi::isPlaying);
		VideoPlayerFragment video = (VideoPlayerFragment) multi.getChildFragmentManager().findFragmentById(R.id.fl_video_player);
		Fragment handOut = multi.getChildFragmentManager().findFragmentById(R.id.fl_handout_player);
		assertTrue(handOut instanceof WebViewFragment);

		// The fragment in the hand-out container is replaced as the time point passes, so the
		// condition looks it up afresh on every check.
		P2PSServiceHost.playUntil(() -> multi.getChildFragmentManager().findFragmentById(R.id.fl_handout_player) instanceof PictureViewFragment);

		// full screen, then the hand-out switch of the full control bar shows the pane
		video.getControlView().findViewById(R.id.btn_player_zoomin).performClick();
		video.getControlView().findViewById(R.id.ctv_player_course_handout_file).performClick();
		// Both clicks run synchronously on the test thread, so the visibility can be read without
		// idling the looper.
		assertEquals(View.VISIBLE, multi.getView().findViewById(R.id.fl_handout_player).getVisibility());
	}
}
