package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.net.model.Event.EventShowPopQuestion;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.ui.pdfreader.PdfViewerFragment;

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
public class PdfViewerFragmentTest {

	private StudyHost host;
	private final List<EventShowPopQuestion> popQuestions = new ArrayList<>();

	@Subcriber(tag = ".Event_SHOW_POP_QUESTION")
	private void onPopQuestion(EventShowPopQuestion event) {
		popQuestions.add(event);
	}

	@Before
	public void setUp() throws Exception {
		host = new StudyHost("zhangsan", "123456", "u1001");
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() throws Exception {
		EventBus.getDefault().unregister(this);
		host.stop();
	}

	@Test
	public void pdfIsDownloadedPagedAndItsReadingTimeRecorded() throws Exception {
		// cw11 comes before cw1 in the play list: the courseware opened must stay cw1
		host.open("cw1");
		PdfViewerFragment pdf = (PdfViewerFragment) host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
		host.waitFor(() -> pdf.getLength() > 0);
		assertEquals("cw1", pdf.getParamCourseWareId());
		assertEquals(2, pdf.getLength());
		assertEquals(1, pdf.getCurPosition());

		pdf.seek(2);
		assertEquals(2, pdf.getCurPosition());
		assertEquals(2, ((HBPdfView) pdf.getViewCore()).getCurrentPageNo() + 1);

		// reading time is wall-clock time, ticked each second on the main looper
		for (int i = 0; i < 3; i++) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		EventShowPopQuestion last = popQuestions.get(popQuestions.size() - 1);
		assertEquals(60, last.getDuration());
		assertTrue(last.getPosition() >= 2);
		assertEquals(last.getPosition(), StudyRecordDao.getSubmitList("u1001", "class-01", "course-01", "cw1").get(0).getStudyPosition());
	}
}
