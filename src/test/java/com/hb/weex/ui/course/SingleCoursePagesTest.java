/*
 * Opens the single course page as type 3 with a scheme id and checks its practice score line and
 * its inspection tab. open() waits until the second tab is visible and the score line has text
 * before any test reads it. The score test sets study progress on the host before opening, then
 * answers the leaked questions and waits for the counts to change. The inspection test reads the
 * events the page fired on its Weex instance, starts a business module on that instance and taps
 * the third tab.
 */
package com.hb.weex.ui.course;

import static com.hb.weex.login.AutoLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.hb.weex.R;
import com.hb.weex.weex.WXWeexView;
import com.hb.weex.weex.module.WXBusinessModule;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The single course page (self-picked course with assessment): tabs, practice score, leaked questions, the inspection tab. */
@RunWith(RobolectricTestRunner.class)
public class SingleCoursePagesTest {

	private CourseHost host;

	@Before
	public void setUp() throws Exception {
		host = new CourseHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	private Activity open() throws Exception {
		Activity page = host.open("SingleCourseDetailActivity", CourseHost.params(3, ".PARAM_SCHEME_ID", "scheme-01"));
		// Both must hold: a visible second tab shows the course detail came, and score text shows
		// the practice state came.
		waitFor(() -> page.findViewById(R.id.view_tab_second).getVisibility() == View.VISIBLE
				&& ((TextView) page.findViewById(R.id.bottom_pop_excise)).getText().length() > 0);
		return page;
	}

	@Test
	public void studiedCourseAsksTheLeakedQuestionsFirstThenShowsTheNewScore() throws Exception {
		// Progress is set before the page opens, so the page reads it on its first fetch.
		host.studied(100);
		Activity page = open();
		TextView score = page.findViewById(R.id.bottom_pop_excise);
		// Before answering: 0 answered, 2 unanswered.
		assertTrue(score.getText().toString().contains("已答0题，未答2题"));
		host.answerLeakedQuestions();

		// After answering, the same line must read 2 answered, 0 unanswered, without reopening the
		// page.
		waitFor(() -> score.getText().toString().contains("已答2题，未答0题"));
	}

	@Test
	public void inspectionTabOpensItsJsPageAndRefreshesItWhenChosen() throws Exception {
		Activity page = open();
		// The Weex view in view_container holds the inspection page's instance.
		WXSDKInstance inspection = ((WXWeexView) page.findViewById(R.id.view_container)).getCurrentWXSDKInstance();
		// The first event fired is the open request, whose path and params name the JS page and
		// scheme.
		Map<String, Object> opened = inspection.getFiredEvents().get(0).second;
		assertEquals("/practice_inspectionSitiation", opened.get("path"));
		assertEquals("scheme-01", ((Map<?, ?>) opened.get("params")).get("schemeId"));
		WXBusinessModule business = new WXBusinessModule(); // the inspection page's JS starts its module
		business.mWXSDKInstance = inspection;
		business.initModule();

		page.findViewById(R.id.view_tab_three).performClick();

		boolean refreshed = false;
		// OR over every fired event, so the refresh counts wherever it falls in the list.
		for (Pair<String, Map<String, Object>> event : inspection.getFiredEvents())
			refreshed |= event.first.equals("refreshInspectionSituation");
		assertTrue(refreshed);
	}
}
