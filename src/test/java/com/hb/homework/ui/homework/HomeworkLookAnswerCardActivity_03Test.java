/*
 * Opens the newer answer card directly, as the router would, and checks the summary it loads from
 * the server. For an earlier attempt with a failing score, the pass badge is hidden and viewing
 * the analysis is refused with a toast. For the latest attempt opened with only the paper id and
 * publish way, that attempt's summary is shown.
 */
package com.hb.homework.ui.homework;

import static com.hb.homework.HomeworkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hb.homework.HomeworkTests;
import com.hb.homework.R;
import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeworkLookAnswerCardActivity_03Test {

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

	private String text(HomeworkLookAnswerCardActivity_03 card, int id) {
		// Reads a TextView's text; it is used both to wait for loading and in the assertions.
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenEarlierAttemptIsGradedAgainstThePapersPassScoreAndHidesAnalysis() throws Exception {
		// as the Weex router opens it for an earlier attempt (latest: hwap-h2, 100 points)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkLookAnswerCardActivity_03.class);
		intent.putExtra(".PARAM_PAPERID", "hwap-h2");
		// The history id hwap-h1 picks the attempt shown, while the paper id names the latest one.
		intent.putExtra(".PARAM_HISTORY_PAPERID", "hwap-h1");
		intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", false);
		intent.putExtra(".PARAM_EXAM_PUBLISHWAY", 1);
		intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", "01");
		intent.putExtra(".PARAM_EXAMNAME", "第二章 课后作业");
		HomeworkLookAnswerCardActivity_03 card = Robolectric.buildActivity(HomeworkLookAnswerCardActivity_03.class, intent)
				.setup().get();
		// The summary is filled in after a server reply, so a non-empty count text marks it as
		// loaded.
		await(() -> text(card, R.id.anwer_card_num).length() > 0);

		assertEquals("答对1题，答错1题", text(card, R.id.anwer_card_num));
		assertEquals("交卷时间：2018-05-10 09:05:12", text(card, R.id.exam_name));
		assertEquals("不合格", text(card, R.id.answer_card_pass_title));
		// The badge is INVISIBLE rather than GONE, so the layout keeps its space.
		assertEquals(View.INVISIBLE, card.findViewById(R.id.has_pass).getVisibility());

		card.findViewById(R.id.submit_exam).performClick();
		assertEquals("当前作业未合格，无法查看题目题析！", ShadowToast.getTextOfLatestToast());
		// The refusal also means no activity was started.
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void latestAttemptOpenedWithoutTheCardVersionShowsItsSummary() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkLookAnswerCardActivity_03.class);
		// Without the history id and version extras, the latest attempt hwap-h2 is summarized,
		// with two right and none wrong.
		intent.putExtra(".PARAM_PAPERID", "hwap-h2");
		intent.putExtra(".PARAM_EXAM_PUBLISHWAY", 1);
		HomeworkLookAnswerCardActivity_03 card = Robolectric.buildActivity(HomeworkLookAnswerCardActivity_03.class, intent)
				.setup().get();
		await(() -> text(card, R.id.anwer_card_num).length() > 0);

		assertEquals("答对2题，答错0题", text(card, R.id.anwer_card_num));
	}
}
