/*
 * Opens a handed-in homework in review mode and checks that the question page shows the correct
 * answer, the user's answer and the analysis. It also checks that the older answer card shows the
 * score and counts, and that tapping a card cell brings the review to that question.
 */
package com.hb.homework.ui.homework;

import static com.hb.homework.HomeworkTests.all;
import static com.hb.homework.HomeworkTests.await;
import static com.hb.homework.ui.homework.HomeworkCoreActivtiyTest.page;
import static com.hb.homework.ui.homework.HomeworkCoreActivtiyTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.hb.homework.HomeworkTests;
import com.hb.homework.R;
import com.hb.homework.ui.widget.MeasureGridView;
import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeworkLookAnswerCardActivity_02Test {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		HomeworkTests.login(server, "u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String texts(android.view.View root) {
		// Joins every TextView's text in layout order with '|', so one contains check can look
		// across the whole page.
		StringBuilder all = new StringBuilder();
		for (TextView view : HomeworkTests.all(root, TextView.class, new ArrayList<TextView>()))
			all.append(view.getText()).append('|');
		return all.toString();
	}

	@Test
	public void reviewShowsAnswersAndAnalysisAndTheOlderCardLeadsBackToAQuestion() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkCoreActivtiy.class);
		// false opens review instead of answer mode, and a paper id is passed in place of a round
		// id.
		intent.putExtra(".PARAM_EXAM_STATE", false);
		intent.putExtra(".PARAM_PAPERID", "hwap-h2");
		intent.putExtra(".PARAM_EXAMNAME", "第二章 课后作业");
		HomeworkCoreActivtiy review = Robolectric.buildActivity(HomeworkCoreActivtiy.class, intent).setup().get();
		// The adapter is null-checked first because it is set only after the paper loads. The
		// analysis text appearing shows that page 0 has been filled in.
		await(() -> pager(review).getAdapter() != null && pager(review).getAdapter().getCount() == 2
				&& texts(page(review, 0)).contains("答案解析"));
		String shown = texts(page(review, 0));
		// shown is passed as the message, so a failure prints the page's text.
		assertTrue(shown, shown.contains("正确答案：对　　我的答案：对"));
		assertTrue(shown, shown.contains("答案解析：血红蛋白结合并运输氧气。"));

		review.findViewById(R.id.btn_header_right).performClick();
		// The card is built from the intent the review screen tried to start, as a user tap would
		// give it.
		Intent started = shadowOf(review).getNextStartedActivityForResult().intent;
		HomeworkLookAnswerCardActivity_02 card = Robolectric.buildActivity(HomeworkLookAnswerCardActivity_02.class, started)
				.setup().get();
		assertEquals("100", ((TextView) card.findViewById(R.id.exam_score)).getText().toString());
		assertEquals("答对2题，答错0题，半对0题", ((TextView) card.findViewById(R.id.anwer_card_num)).getText().toString());

		// Cell 0 of the second grid stands for the second question, so the result sends the pager
		// to item 1.
		all(card.findViewById(R.id.answer_card), MeasureGridView.class, new ArrayList<MeasureGridView>()).get(1)
				.performItemClick(null, 0, 0);
		// The result is handed back by hand, as in the other card tests.
		shadowOf(review).receiveResult(started, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals(1, pager(review).getCurrentItem());
	}
}
