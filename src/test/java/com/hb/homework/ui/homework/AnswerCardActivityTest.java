/*
 * Exercises the answer card opened from the homework screen. Tapping a cell sends the homework to
 * that question. Submitting from the card is refused while a question is unanswered and goes
 * through once all are answered. Each test logs in, opens a round through
 * HomeworkCoreActivtiyTest.open and opens the card with the title-bar button. The card's result is
 * handed back to the homework activity by hand, because Robolectric does not deliver results
 * between activities itself.
 */
package com.hb.homework.ui.homework;

import static com.hb.homework.HomeworkTests.all;
import static com.hb.homework.HomeworkTests.await;
import static com.hb.homework.HomeworkTests.click;
import static com.hb.homework.ui.homework.HomeworkCoreActivtiyTest.open;
import static com.hb.homework.ui.homework.HomeworkCoreActivtiyTest.page;
import static com.hb.homework.ui.homework.HomeworkCoreActivtiyTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hb.homework.HomeworkTests;
import com.hb.homework.R;
import com.hb.homework.net.model.exam.GetPaperResultData;
import com.hb.homework.ui.widget.MeasureGridView;
import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerCardActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		// Every test here starts signed in as u1001.
		HomeworkTests.login(server, "u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the card from the title bar as the user does; gives the card and the intent that started it. */
	private AnswerCardActivity card(HomeworkCoreActivtiy core, Intent[] started) {
		core.findViewById(R.id.btn_header_right).performClick();
		// The start request is taken from the shadow, and the card is built from that same intent.
		// started[0] keeps the intent so the caller can pass the result back.
		started[0] = shadowOf(core).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AnswerCardActivity.class, started[0]).setup().get();
	}

	private List<MeasureGridView> grids(AnswerCardActivity card) {
		// Grids come in layout order, so index n is the nth grid under answer_card.
		return all(card.findViewById(R.id.answer_card), MeasureGridView.class, new ArrayList<MeasureGridView>());
	}

	@Test
	public void tappedCellTakesTheHomeworkToThatQuestion() throws Exception {
		HomeworkCoreActivtiy core = open("hw-round-01", 7);
		click(page(core, 0), 0);
		Intent[] started = new Intent[1];
		// the short answer that needs 6 characters is still empty
		AnswerCardActivity card = card(core, started);
		// Cell 0 of the fourth grid is expected to lead to pager item 3, as asserted below.
		MeasureGridView fillIn = grids(card).get(3);
		fillIn.performItemClick(null, 0, 0);

		assertTrue(card.isFinishing());
		// Feeds the card's result code and intent back as the homework screen would receive them,
		// which moves its pager.
		shadowOf(core).receiveResult(started[0], shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals(3, pager(core).getCurrentItem());
	}

	@Test
	public void cardSubmitsOnlyAFullyAnsweredHomework() throws Exception {
		HomeworkCoreActivtiy core = open("hw-round-02", 2);
		click(page(core, 0), 0);
		Intent[] started = new Intent[1];
		AnswerCardActivity card = card(core, started);
		// With only the first of two questions answered, submitting shows a dialog whose
		// tv_content holds the refusal text.
		card.findViewById(R.id.submit_exam).performClick();
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals("您还有题目未做完，请先完成后提交！", message.getText().toString());
		// The card is closed by hand before the second question is answered, and then reopened
		// through the same started array.
		card.finish();

		core.findViewById(R.id.btn_next).performClick();
		HomeworkTests.idle();
		// idle runs the page change before page 1 is clicked.
		click(page(core, 1), 0);
		AnswerCardActivity second = card(core, started);
		second.findViewById(R.id.submit_exam).performClick();
		// Submitting completes off the main thread, so the test waits for the card to finish; the
		// homework screen must have finished too.
		await(() -> second.isFinishing());

		assertTrue(core.isFinishing());
		// The paper model passed to the card gives the answer-paper id that keys the server's
		// saved data.
		GetPaperResultData paper = (GetPaperResultData) second.getIntent().getSerializableExtra(".PARAM_ALL_MODEL");
		JSONObject saved = server.data("homework").getJSONObject("answerPapers").getJSONObject(paper.getAnswerExamPaperId());
		// The server marks the paper complete and stores each answer as a JSON array string:
		// "true" for the judgment and the option id for the single choice.
		assertTrue(saved.getBooleanValue("complete"));
		assertEquals("[\"true\"]", saved.getJSONObject("answers").getString("hw2-q1"));
		assertEquals("[\"hw2-q2a\"]", saved.getJSONObject("answers").getString("hw2-q2"));
	}
}
