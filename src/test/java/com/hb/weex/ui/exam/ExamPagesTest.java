/*
 * Opens the single course page, its test tab, the test preview, the history list and the class
 * exam result against the CourseHost server. openTestTab waits for the pager adapter before
 * tapping the second tab, then waits for the remaining-count text and checks it. Each flow follows
 * the intents the pages start, launching them with CourseHost.start, and reads their extras.
 * Server data such as study progress, practice history or a handed-in answer paper is set before
 * the page fetches it.
 */
package com.hb.weex.ui.exam;

import static com.hb.weex.login.AutoLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hb.practice.ui.paper.LookAnswerCardActivity;
import com.hb.practice.ui.paper.PaperCoreActivtiy;
import com.hb.weex.R;
import com.hb.weex.ui.course.CourseHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The single course's test tab, the test preview and history, and the class exam's result page. */
@RunWith(RobolectricTestRunner.class)
public class ExamPagesTest {

	private CourseHost host;
	/**
	 * Set by openTestTab and used by the test that called it.
	 */
	private Activity course;

	@Before
	public void setUp() throws Exception {
		host = new CourseHost();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** The single course page on its test tab, once the test state is shown. */
	private void openTestTab() throws Exception {
		course = host.open("SingleCourseDetailActivity", CourseHost.params(3, ".PARAM_SCHEME_ID", "scheme-01"));
		// the tabs work once the course detail has come and the pager shows the catalog
		waitFor(() -> ((android.support.v4.view.ViewPager) course.findViewById(R.id.vp_tabs_content)).getAdapter() != null);
		course.findViewById(R.id.view_tab_second).performClick();
		// The remaining-count view exists only once the test tab's view is built, so it is checked
		// for null before its text.
		waitFor(() -> course.findViewById(R.id.tv_remain_times) != null
				&& ((TextView) course.findViewById(R.id.tv_remain_times)).getText().length() > 0);
		assertEquals("测验剩余次数：2次", ((TextView) course.findViewById(R.id.tv_remain_times)).getText().toString());
	}

	@Test
	public void enteringTheTestAsksTheLeftPopQuestionsThenOpensThePreviewAndThePracticePaper() throws Exception {
		host.studied(80); // enough for the test (60), not the whole course
		openTestTab();

		course.findViewById(R.id.enter_test_layout).performClick();
		// The leaked questions are answered after tapping enter; only then does the preview start.
		host.answerLeakedQuestions();
		waitFor(() -> shadowOf(course).peekNextStartedActivity() != null);
		Intent previewIntent = shadowOf(course).getNextStartedActivity();
		// -1 is returned only when the extra is missing.
		assertEquals(2, previewIntent.getIntExtra(".PARAM_PRACTICE_TIMES", -1));
		Activity preview = CourseHost.start(previewIntent);
		assertEquals("测验剩余次数：2次", ((TextView) preview.findViewById(R.id.exam_times)).getText().toString());
		preview.findViewById(R.id.enter_test).performClick();

		waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
		Intent paper = shadowOf(preview).getNextStartedActivity();
		assertEquals(PaperCoreActivtiy.class.getName(), paper.getComponent().getClassName());
		assertEquals("pe-01", paper.getStringExtra(".PARAM_ROUNDID"));
		// The preview finishes itself once the paper has started.
		assertTrue(preview.isFinishing());
	}

	@Test
	public void relearnNoticeFromTheJsPageReloadsTheTestState() throws Exception {
		openTestTab();
		host.server.data("practice").getJSONArray("history").clear(); // the relearn started the course over on the server

		android.support.v4.view.ViewPager tabs = course.findViewById(R.id.vp_tabs_content);
		// The old adapter is kept only to compare identity: a reload builds a new one.
		Object before = tabs.getAdapter();
		// A new module, not tied to the page's instance, sends the relearn notice.
		new com.hb.weex.weex.module.WXBusinessModule().relearnNotify(1, "重新学习", "course-01");
		// the page reloads the course and builds its tabs anew (their views too) before the user picks the test tab
		waitFor(() -> tabs.getAdapter() != before);
		course.findViewById(R.id.view_tab_second).performClick();

		// The count rises from 2 to 3 only if the page refetched the emptied history.
		waitFor(() -> "测验剩余次数：3次".equals(((TextView) course.findViewById(R.id.tv_remain_times)).getText().toString()));
	}

	@Test
	public void historyRowOpensThatTestsAnswerCard() throws Exception {
		openTestTab();
		course.findViewById(R.id.enter_history_layout).performClick();
		Activity history = CourseHost.start(shadowOf(course).getNextStartedActivity());
		ListView list = history.findViewById(R.id.list_history);

		// The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter is indexed from 0 without the header offset.
		android.widget.ListAdapter records = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals("65.0分", ((TextView) records.getView(0, null, list).findViewById(R.id.item_text_score)).getText().toString());
		// A new row from getView is clicked, and its listener starts the answer card.
		records.getView(0, null, list).performClick();

		Intent card = shadowOf(history).getNextStartedActivity();
		assertEquals(LookAnswerCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("ap-seed-1", card.getStringExtra(".PARAM_PAPERID"));
	}

	@Test
	public void examResultShowsTheHandedInPaper() throws Exception {
		JSONObject handedIn = JSON.parseObject("{\"seq\":1,\"answerExamPaperId\":\"ap-1\",\"userId\":\"u1001\",\"roundId\":\"round-01\","
				+ "\"complete\":true,\"answers\":{\"q-tf-1\":[\"true\"],\"q-sc-1\":[\"sc1-b\"]}}");
		// now is cut to whole seconds.
		long now = System.currentTimeMillis() / 1000 * 1000;
		// entered is now − 124 300 ms; the millisecond gap is 124.3 s, but the formatted times,
		// cut to seconds, lie 125 s apart.
		handedIn.put("entered", now - 125_000 + 700); // entered late in the second 2 min 5 s before the hand-in's
		handedIn.put("enterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(handedIn.getLongValue("entered"))));
		handedIn.put("completeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		host.server.data("paper").getJSONObject("answerPapers").put("ap-1", handedIn);

		Activity result = CourseHost.start(new Intent(host.app, ExamPaperResultctivity.class).putExtra("trainingClassId", "class-01"));
		TextView score = result.findViewById(R.id.exam_score);
		waitFor(() -> score.getText().length() > 0);

		assertEquals("30", score.getText().toString());
		assertEquals("2", ((TextView) result.findViewById(R.id.exam_remainder)).getText().toString());
		// 125 s shown as 2 min 5 s, which matches the formatted times and not the 124.3 s gap.
		assertEquals("2分5秒", ((TextView) result.findViewById(R.id.answer_time)).getText().toString());
	}
}
