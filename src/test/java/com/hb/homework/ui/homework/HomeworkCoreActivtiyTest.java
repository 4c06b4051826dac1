/*
 * Answers whole homework rounds in the homework screen, then checks what the stub server stored
 * and how the hand-in was graded. open starts the activity in answer mode and waits for the page
 * fragments. page finds a page's view by the pager adapter's fragment tag. button clicks a control
 * and idles. paperId and saved read the user's answer paper for a round from the server's homework
 * data.
 */
package com.hb.homework.ui.homework;

import static com.hb.homework.HomeworkTests.all;
import static com.hb.homework.HomeworkTests.await;
import static com.hb.homework.HomeworkTests.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hb.homework.HomeworkTests;
import com.hb.homework.R;
import com.hb.homework.net.interfaces.impl.ExamNetwork;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.GetPaperResultData;
import com.hb.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeworkCoreActivtiyTest {

	private StubServer server;
	private HomeworkCoreActivtiy activity;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		HomeworkTests.login(server, "u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the homework in answer mode as the Weex router does and waits for its pages. */
	static HomeworkCoreActivtiy open(String roundId, int pages) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkCoreActivtiy.class);
		intent.putExtra(".PARAM_EXAM_STATE", true);
		intent.putExtra(".PARAM_ROUNDID", roundId);
		intent.putExtra(".PARAM_EXAMNAME", "作业");
		final HomeworkCoreActivtiy activity = Robolectric.buildActivity(HomeworkCoreActivtiy.class, intent).setup().get();
		// The adapter count must equal pages first, because page is looked up only after that; the
		// last page's view must then be non-null as well.
		await(() -> pager(activity).getAdapter().getCount() == pages && page(activity, pages - 1) != null);
		return activity;
	}

	static ViewPager pager(HomeworkCoreActivtiy activity) {
		return (ViewPager) activity.findViewById(R.id.vp_content);
	}

	/** The question view of page i. */
	static View page(HomeworkCoreActivtiy activity, int i) {
		// Uses the tag the pager's fragment adapter gives each page, android:switcher:<pager
		// id>:<position>.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i)
				.getView();
	}

	private void button(int id) {
		// idle after each click lets the work posted to the main looper run before the next step.
		activity.findViewById(id).performClick();
		HomeworkTests.idle();
	}

	private List<EditText> edits(int page) {
		return all(page(activity, page), EditText.class, new ArrayList<EditText>());
	}

	/** The id of the user's answer paper of the round on the server. */
	private String paperId(String roundId) {
		JSONObject papers = server.data("homework").getJSONObject("answerPapers");
		// Linear scan over all papers; the first one whose roundId matches wins, and null is
		// returned when none does.
		for (String id : papers.keySet())
			if (roundId.equals(papers.getJSONObject(id).getString("roundId")))
				return id;
		return null;
	}

	private JSONObject saved(String roundId) {
		// Answers keyed by question id, each stored as a JSON array string.
		return server.data("homework").getJSONObject("answerPapers").getJSONObject(paperId(roundId)).getJSONObject("answers");
	}

	@Test
	public void answersEveryTypeSavesEachQuestionAndSubmitsAGradedPaper() throws Exception {
		activity = open("hw-round-01", 7);
		click(page(activity, 0), 0); // 判断: 对
		button(R.id.btn_next);
		click(page(activity, 1), 1); // 单选: B
		button(R.id.btn_pre); // paging back saves it against its own question
		button(R.id.btn_next);
		// Two nexts: the first returns to page 1 after paging back, and the second reaches page 2.
		button(R.id.btn_next);
		click(page(activity, 2), 0); // 多选: A, C
		click(page(activity, 2), 2);
		button(R.id.btn_next);
		// The fill-in answer uses two text fields, saved in field order as the hw1-q4 check shows.
		edits(3).get(0).setText("血浆"); // 填空, set as a restore sets it
		edits(3).get(1).setText("血球");
		button(R.id.btn_next);
		edits(4).get(0).setText("左心室收缩, 经主动脉到全身, 回到右心房");
		button(R.id.btn_next);
		click(page(activity, 5), 1); // 综合 (1/2): 错
		button(R.id.btn_next);
		click(page(activity, 6), 0); // 综合 (2/2): A
		// Going back from the last page and forward again saves the final composite part before
		// the count check.
		button(R.id.btn_pre);
		button(R.id.btn_next);
		// Saves reach the server from worker threads, so the test waits for all seven answers
		// before reading them.
		await(() -> saved("hw-round-01").size() == 7);
		JSONObject saved = saved("hw-round-01");
		assertEquals("[\"hw1-q2b\"]", saved.getString("hw1-q2"));
		assertEquals("[\"血浆\",\"血球\"]", saved.getString("hw1-q4"));
		assertEquals("[\"false\"]", saved.getString("hw1-q6-1"));
		assertEquals("[\"hw1-q6-2a\"]", saved.getString("hw1-q6-2"));

		button(R.id.btn_next); // 立即提交
		await(() -> activity.isFinishing());
		// The graded paper is fetched directly through ExamNetwork, and the expected score is 100
		// within 0.01.
		ResultObject graded = ExamNetwork.lookForExam("true", paperId("hw-round-01"), "null");
		assertEquals(100, ResultObject.getData(graded, GetPaperResultData.class).getScore(), 0.01);
	}

	@Test
	public void plainQuestionAnsweredOnTheLastPageCountsAtTheHandIn() throws Exception {
		activity = open("hw-round-02", 2);
		click(page(activity, 0), 0); // 判断: 对
		button(R.id.btn_next);
		click(page(activity, 1), 0); // 单选: A, sent with the hand-in only
		button(R.id.btn_next); // 立即提交
		// Unlike the first test, the last answer is never saved by paging, yet it must still count
		// toward the 100.
		await(() -> activity.isFinishing());
		ResultObject graded = ExamNetwork.lookForExam("true", paperId("hw-round-02"), "null");
		assertEquals(100, ResultObject.getData(graded, GetPaperResultData.class).getScore(), 0.01);
	}
}
