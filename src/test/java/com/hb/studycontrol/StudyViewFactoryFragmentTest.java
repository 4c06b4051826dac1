/*
 * Checks that StudyViewFactoryFragment chooses its viewer from the courseware's type. One factory
 * is opened on four coursewares in turn, and after each open the fragment in layout_fgcontent is
 * checked. cw11 gives the PDF viewer, cw2 the video player, cw3 the mixed view, and cw5 an error
 * view whose label is read back.
 */
package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.hb.studycontrol.ui.ErrorView.ErrorViewFragment;
import com.hb.studycontrol.ui.multiview.MultiViewFragment;
import com.hb.studycontrol.ui.pdfreader.PdfViewerFragment;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyViewFactoryFragmentTest {

	private StudyHost host;

	@Before
	public void setUp() throws Exception {
		host = new StudyHost("zhangsan", "123456", "u1001");
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	private Fragment shown() {
		// Looked up afresh on each call, because every open replaces the child fragment.
		return host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
	}

	@Test
	public void coursewareTypePicksTheViewer() throws Exception {
		host.open("cw11");
		assertTrue(shown() instanceof PdfViewerFragment);

		host.open("cw2");
		assertTrue(shown() instanceof VideoPlayerFragment);

		host.open("cw3");
		assertTrue(shown() instanceof MultiViewFragment);

		host.open("cw5");
		assertTrue(shown() instanceof ErrorViewFragment);
		// The label is read from the error fragment's own view, which exists once open has idled
		// the looper.
		assertEquals("暂不支持此格式播放", ((TextView) shown().getView().findViewById(R.id.tv_error_lable)).getText().toString());
	}
}
