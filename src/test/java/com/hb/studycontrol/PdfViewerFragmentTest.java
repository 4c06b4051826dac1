/*
 * Opens a PDF courseware and checks paging, rendering and reading-time records. popQuestions
 * collects every EventShowPopQuestion posted on the EventBus while the test is registered. The
 * rendered page bitmap is scanned for dark pixels, showing that text was drawn while the page
 * stays mostly white. After three seconds of real and looper time, the last event's position must
 * match the first record StudyRecordDao holds for u1001 and cw1.
 */
package com.hb.studycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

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

	/**
	 * Called by the bus for events posted with this tag while this instance is registered.
	 */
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
		// Unregistered before stopping so the default bus, which is shared across tests, keeps no
		// reference to this instance.
		EventBus.getDefault().unregister(this);
		host.stop();
	}

	@Test
	public void pdfIsDownloadedPagedAndItsReadingTimeRecorded() throws Exception {
		// cw11 comes before cw1 in the play list: the courseware opened must stay cw1
		host.open("cw1");
		PdfViewerFragment pdf = (PdfViewerFragment) host.factory.getChildFragmentManager().findFragmentById(R.id.layout_fgcontent);
		// The length only becomes positive once the PDF is downloaded and its pages counted.
		// waitFor gives up after about 500 rounds of 10 ms.
		host.waitFor(() -> pdf.getLength() > 0);
		assertEquals("cw1", pdf.getParamCourseWareId());
		assertEquals(2, pdf.getLength());
		// Positions here count pages from 1, while HBPdfView counts from 0; hence the +1 below.
		assertEquals(1, pdf.getCurPosition());

		pdf.seek(2);
		assertEquals(2, pdf.getCurPosition());
		HBPdfView view = (HBPdfView) pdf.getViewCore();
		assertEquals(2, view.getCurrentPageNo() + 1);
		// the page is drawn into the room the player gives it: the PDF's text shows as dark pixels on white
		shadowOf(Looper.getMainLooper()).idle();
		// The page image is taken as the first child of the view's first child.
		ImageView page = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		assertEquals(view.getWidth(), page.getWidth());
		Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
		int dark = 0;
		// A pixel counts as dark when its red channel is below 128; on a black-on-white page, red
		// alone separates text from background.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		// Example: a 1000 by 1400 page passes with between 1 and 139,999 dark pixels, meaning some
		// text and less than a tenth of the area.
		assertTrue(dark > 0 && dark < bitmap.getWidth() * bitmap.getHeight() / 10);

		// reading time is wall-clock time, ticked each second on the main looper
		for (int i = 0; i < 3; i++) {
			// Both clocks move: reading time is measured on the wall clock, while the ticks that
			// post events run on the paused main looper.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		EventShowPopQuestion last = popQuestions.get(popQuestions.size() - 1);
		assertEquals(60, last.getDuration());
		// At least the page that was sought to, 2.
		assertTrue(last.getPosition() >= 2);
		// The stored record's position must agree with the event's, which ties the event to what
		// will be submitted.
		assertEquals(last.getPosition(), StudyRecordDao.getSubmitList("u1001", "class-01", "course-01", "cw1").get(0).getStudyPosition());
	}
}
