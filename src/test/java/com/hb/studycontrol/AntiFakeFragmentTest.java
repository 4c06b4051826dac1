/*
 * Drives an anti-fake question from start to finish. Courseware cw2 is opened in a StudyHost, and
 * the video plays until an AntiFakeDialog appears. The test checks that playback is paused at that
 * point. A wrong choice leaves the dialog showing a result message with the video still paused.
 * The next choice resumes playback, and the dialog closes once the looper has advanced.
 */
package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hb.studycontrol.ui.antifakeview.AntiFakeDialog;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;
import com.hb.vplayer.P2PSServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AntiFakeFragmentTest {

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
	public void questionAtItsTimePausesVideoUntilAnsweredRight() throws Exception {
		host.open("cw2");
		// The factory places the chosen viewer in layout_fgcontent, so this lookup only finds it
		// after open has idled the looper.
		VideoPlayerFragment video = (VideoPlayerFragment) host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
		host.waitFor(video::isPlaying);

		P2PSServiceHost.playUntil(() -> ShadowDialog.getLatestDialog() instanceof AntiFakeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(video.isPlaying());
		// The question's time point: playback stops at second 3.
		assertEquals(3, video.getCurPosition());

		RadioGroup options = dialog.findViewById(R.id.rg_single_question_items);
		options.check(1);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("回答错误，请重新作答", ((TextView) dialog.findViewById(R.id.tv_result_content)).getText().toString());
		// Two seconds of looper time pass to show that, after a wrong choice, the dialog is not
		// dismissed on a timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(dialog.isShowing());
		assertFalse(video.isPlaying());

		options.check(0);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(video.isPlaying());
		// The dialog closes only after a delay, so 1100 ms of looper time runs before visibility
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(dialog.isShowing());
	}
}
