package com.hb.weex.ui.course;

import static com.hb.weex.login.AutoLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;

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
	public void tearDown() {
		host.stop();
	}

	private Activity open() throws Exception {
		Activity page = host.open("SingleCourseDetailActivity", CourseHost.params(3, ".PARAM_SCHEME_ID", "scheme-01"));
		waitFor(() -> page.findViewById(R.id.view_tab_second).getVisibility() == View.VISIBLE
				&& ((TextView) page.findViewById(R.id.bottom_pop_excise)).getText().length() > 0);
		return page;
	}

	@Test
	public void studiedCourseAsksTheLeakedQuestionsFirstThenShowsTheNewScore() throws Exception {
		host.studiedAll();
		Activity page = open();
		TextView score = page.findViewById(R.id.bottom_pop_excise);
		assertTrue(score.getText().toString().contains("已答0题，未答2题"));
		waitFor(() -> prompt() != null);
		assertEquals("您尚有2道课程练习未作答，请先作答。", ((TextView) prompt().findViewById(R.id.tv_content_small)).getText().toString());
		prompt().findViewById(R.id.btn_ok).performClick();

		int[] right = { 1, 0 }; // the right options of pq-1 and pq-2
		for (int answered = 1; answered <= 2; answered++) {
			Dialog question = ShadowDialog.getLatestDialog();
			LinearLayout content = question.findViewById(com.hb.paper.R.id.layout_pop_question_content);
			waitFor(() -> content.getChildCount() > 0);
			option(content, right[answered - 1]).performClick();
			question.findViewById(com.hb.paper.R.id.btn_sure).performClick();
			int count = answered;
			waitFor(() -> host.server.data("paper").getJSONArray("popAnswers").size() == count
					&& question.findViewById(com.hb.paper.R.id.btn_close).isShown());
			question.findViewById(com.hb.paper.R.id.btn_close).performClick();
		}

		waitFor(() -> score.getText().toString().contains("已答2题，未答0题"));
	}

	@Test
	public void inspectionTabOpensItsJsPageAndRefreshesItWhenChosen() throws Exception {
		Activity page = open();
		WXSDKInstance inspection = ((WXWeexView) page.findViewById(R.id.view_container)).getCurrentWXSDKInstance();
		Map<String, Object> opened = inspection.getFiredEvents().get(0).second;
		assertEquals("/practice_inspectionSitiation", opened.get("path"));
		assertEquals("scheme-01", ((Map<?, ?>) opened.get("params")).get("schemeId"));
		WXBusinessModule business = new WXBusinessModule(); // the inspection page's JS starts its module
		business.mWXSDKInstance = inspection;
		business.initModule();

		page.findViewById(R.id.view_tab_three).performClick();

		boolean refreshed = false;
		for (Pair<String, Map<String, Object>> event : inspection.getFiredEvents())
			refreshed |= event.first.equals("refreshInspectionSituation");
		assertTrue(refreshed);
	}

	/** The prompt shown on the page, null while none. */
	private static Dialog prompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(R.id.tv_content_small) != null)
				return dialog;
		return null;
	}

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
}
