/*
 * Drives the course-test flow of com.hb.practice under Robolectric against a StubServer. setUp
 * signs in to the platform through CasLoginClient, then examLogin points PracticeExamManager at
 * the server and waits for the login result posted on the EventBus. startTest opens
 * PaperCoreActivtiy with the course's extras and waits until all seven pages exist, and tapOption,
 * click and confirm drive it as a user would. Results are read back from the server's "practice"
 * data: answers saved while the test runs sit under attempts, submitted ones under history. await
 * advances the main looper's clock in 50 ms steps until a condition holds.
 */
package com.hb.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.login.CasLoginClient;
import com.hb.cas.login.SessionStore;
import com.hb.common.android.view.TabPagerAdapter;
import com.hb.practice.net.model.exam.PracticeExamInterfaceParams;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.practice.net.model.exam.QuizModel;
import com.hb.practice.ui.paper.AnswerCardActivity;
import com.hb.practice.ui.paper.LookAnswerCardActivity;
import com.hb.practice.ui.paper.PaperCoreActivtiy;
import com.hb.stubserver.StubServer;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The course-test jobs of com.hb.practice against the stub server, as BeforeExercisePreview and the cards start them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

	private StubServer server;
	private String loginResult;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		// The cookie and session holders are static and so survive from test to test; they are
		// cleared so that every test signs in afresh.
		LoginCookieHolder.setLoginCookieModel(null);
		SessionStore.clearAllSession();
		PracticeExamManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		// the platform login of the app, through CAS
		CasLoginClient cas = new CasLoginClient("%s/login", "%s/web/sso/auth", server.host(), "", server.url(), "");
		// A no-op abnormal-login handler is set.
		cas.setOnLoginAbnormal(() -> {
		});
		// The platform sign-in must be done before examLogin, since the exam login is checked
		// against the user signed in here.
		cas.accountLogin(null, "zhangsan", "123456");
		// Registered after the sign-in, before any exam login can post a result.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	@Subcriber(tag = ".PRACTICE_EXAM_LOGIN_RESULT")
	public void onLogin(String result) {
		loginResult = result;
	}

	/** As BeforeExercisePreview.setPaper: the platform info of the user and the default paths. */
	private String examLogin(String userId) {
		PracticeExamPlatformInfo info = new PracticeExamPlatformInfo();
		info.setExamServeDomain(server.url() + "/");
		info.setUserId(userId);
		// Reset first, so the wait ends only on the result of this call and not on one left over
		// from an earlier call.
		loginResult = null;
		PracticeExamManager.getInstance().setUrlParams(info, new PracticeExamInterfaceParams());
		await(() -> loginResult != null);
		return loginResult;
	}

	/**
	 * idleFor moves the looper's clock forward by 50 ms on each pass, so delayed posts also run
	 * without real sleeping. The limit is 15000 ms of wall time.
	 */
	private static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** BeforeExercisePreview.enterPractice's intent for the seeded course. */
	private PaperCoreActivtiy startTest() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperCoreActivtiy.class)
				.putExtra(".PARAM_EXAM_STATE", true).putExtra(".PARAM_EXAMNAME", "课后测验").putExtra(".PARAM_ROUNDID", "pe-01")
				.putExtra(".PARAM_PRACTICE_OBJECTDTOS", "[{\"objectId\":\"course-01\",\"type\":\"1\"}]");
		PaperCoreActivtiy test = Robolectric.buildActivity(PaperCoreActivtiy.class, intent).setup().get();
		// Waits until the last page's view exists, so that page and tapOption work for every
		// position from 0 to 6.
		await(() -> pager(test).getAdapter().getCount() == 7 && page(test, 6) != null);
		return test;
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.vp_content);
	}

	private static View page(Activity a, int position) {
		// Returns null until the fragment at that position has created its view.
		return ((TabPagerAdapter) pager(a).getAdapter()).getItem(position).getView();
	}

	/** Taps option n of the question on the page (the options follow the stem in layout_quiz). */
	private static boolean tapOption(Activity a, int position, int n) {
		ViewGroup options = (ViewGroup) page(a, position).findViewById(R.id.layout_quiz);
		// Child 0 of layout_quiz is the stem, so option n is child 1 + n; for example, option 1 of
		// page 1 is child 2. The return value of performClick is false when the option has no
		// click listener, which the review test uses.
		return options.getChildAt(1 + n).performClick();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles after the click so that work posted by the click handler has run before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Answers the open confirm dialog with its OK button. */
	private static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_content));
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	private JSONObject lastRecord() {
		// The last entry of the history array is taken as the most recent submission.
		return server.data("practice").getJSONArray("history").getJSONObject(server.data("practice").getJSONArray("history").size() - 1);
	}

	private JSONObject savedAnswers() {
		JSONObject attempts = server.data("practice").getJSONObject("attempts");
		// Reads the first attempt in key order, so it means something only while the server holds
		// a single attempt.
		return attempts.getJSONObject(attempts.keySet().iterator().next()).getJSONObject("answers");
	}

	@Test
	public void examLoginPostsTrueForTheSignedInUserAndFalseForAnother() {
		// The user not signed in through CAS must get "false", and the signed-in u1001 "true".
		assertEquals("false", examLogin("u1002"));
		assertEquals("true", examLogin("u1001"));
	}

	@Test
	public void takingTheTestSavesEachAnswerInPlaceAndSubmitsAll() {
		examLogin("u1001");
		PaperCoreActivtiy test = startTest();

		// The back key must ask before leaving; after cancel the activity must not be finishing.
		test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("确定退出课后测验吗？", text(leave.getWindow().getDecorView(), R.id.tv_content));
		leave.findViewById(R.id.btn_cancel).performClick();
		assertFalse(test.isFinishing());

		tapOption(test, 0, 0); // 对
		click(test, R.id.btn_next);
		tapOption(test, 1, 1);
		click(test, R.id.btn_next);
		// Tapping the same option twice clears it. While the test runs q3 is then never saved, yet
		// on submit it goes in with an empty list.
		tapOption(test, 2, 0); // ticked, then unticked: nothing is chosen
		tapOption(test, 2, 0);
		click(test, R.id.btn_next);
		// Pages 3 and 4 are passed over unanswered.
		click(test, R.id.btn_next);
		click(test, R.id.btn_next);
		// the composite question's sub-questions, with its stem
		assertEquals("患者，男，65岁，头晕2天，血压170/100mmHg。", text(page(test, 5), R.id.tv_question));
		tapOption(test, 5, 1);
		click(test, R.id.btn_next);
		// Exactly three answers are saved in place by now: q1, q2 and the sub-question q61.
		await(() -> savedAnswers().size() == 3);
		assertEquals(Arrays.asList("true"), savedAnswers().getJSONArray("q1"));
		assertEquals(Arrays.asList("o22"), savedAnswers().getJSONArray("q2"));
		assertEquals(Arrays.asList("o612"), savedAnswers().getJSONArray("q61"));
		assertFalse(savedAnswers().containsKey("q3"));

		// On the last page the next button turns into the submit button, and answering there needs
		// no page change to be sent.
		tapOption(test, 6, 1); // 错
		assertEquals("立即提交", text(test.getWindow().getDecorView(), R.id.btn_next));
		click(test, R.id.btn_next);
		// Questions 3 to 5 were left unanswered, so the submit asks for confirmation first.
		confirm("您还有题目未做完，确定交卷吗？");
		await(test::isFinishing);

		JSONObject answers = lastRecord().getJSONObject("answers");
		assertEquals(Arrays.asList("false"), answers.getJSONArray("q62"));
		assertEquals(Arrays.asList("o612"), answers.getJSONArray("q61"));
		assertTrue(answers.getJSONArray("q3").isEmpty());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Intent card = shadowOf(test).getNextStartedActivity();
		assertEquals(LookAnswerCardActivity.class.getName(), card.getComponent().getClassName());
		// The result card is opened with the paper id of the record just submitted.
		assertEquals(lastRecord().getString("answerExamPaperId"), card.getStringExtra(".PARAM_PAPERID"));
	}

	@Test
	public void answerCardShowsAnsweredJumpsToAQuestionAndSubmits() {
		examLogin("u1001");
		PaperCoreActivtiy test = startTest();
		tapOption(test, 0, 0);
		click(test, R.id.btn_header_right);
		// The answer card is started for a result, which is what lets its choice move the pager
		// below.
		Intent open = shadowOf(test).getNextStartedActivityForResult().intent;

		AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class, open).setup().get();
		GridView grid = (GridView) card.findViewById(R.id.gv_answer);
		// The grid has one entry per question on the card, six here, and entry 0 is ticked because
		// only it was answered.
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(((CheckedTextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ct_sequence)).isChecked());
		assertFalse(((CheckedTextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.ct_sequence)).isChecked());
		// Picking entry 2 sets result code 10, and feeding that result back to the test moves its
		// pager to position 2.
		grid.performItemClick(null, 2, 2);
		assertEquals(10, shadowOf(card).getResultCode());
		shadowOf(test).receiveResult(open, 10, shadowOf(card).getResultIntent());
		assertEquals(2, pager(test).getCurrentItem());

		// A fresh card is built from the same intent in order to submit from the card itself.
		card = Robolectric.buildActivity(AnswerCardActivity.class, open).setup().get();
		click(card, R.id.submit_exam);
		confirm("您还有题目未做完，确定交卷吗？");
		await(test::isFinishing);
		// Submitting from the card ends both the card and the test behind it.
		assertTrue(card.isFinishing());
		JSONObject answers = lastRecord().getJSONObject("answers");
		assertEquals(Arrays.asList("true"), answers.getJSONArray("q1"));
		assertTrue(answers.containsKey("q61") && answers.containsKey("q62"));
		assertEquals(LookAnswerCardActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}

	private LookAnswerCardActivity openSeededResult() {
		// Exam state false opens the card for a seeded, already graded attempt and not for a new
		// test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookAnswerCardActivity.class)
				.putExtra(".PARAM_EXAM_STATE", false).putExtra(".PARAM_EXAMNAME", "课后测验")
				.putExtra(".PARAM_PAPERID", "ap-seed-1").putExtra(".PARAM_CURRENT_PRACTICE_INFOID", "hi-seed-1");
		LookAnswerCardActivity result = Robolectric.buildActivity(LookAnswerCardActivity.class, intent).setup().get();
		await(() -> ((GridView) result.findViewById(R.id.gv_answer)) != null);
		return result;
	}

	@Test
	public void resultCardShowsTheGradedHistoryAndOpensAQuestion() {
		examLogin("u1001");
		LookAnswerCardActivity result = openSeededResult();
		View root = result.getWindow().getDecorView();

		// Every header value comes from the seeded history record: score 65 of 100, with 3 right
		// and 3 wrong.
		assertEquals("65", text(root, R.id.exam_score));
		assertEquals("总分：100分", text(root, R.id.exam_total_score));
		assertEquals("交卷时间：2018-05-02 10:20:00", text(root, R.id.exam_complete_time));
		assertEquals("答对：3题", text(root, R.id.answer_card_correct_num));
		assertEquals("答错：3题", text(root, R.id.answer_card_error_num));

		GridView grid = (GridView) result.findViewById(R.id.gv_answer);
		// Picking entry 1 opens that single question, q2, with jump tag 1.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(PaperCoreActivtiy.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra(".PARAM_JUMP_TAG_NUM", 0));
		assertEquals("q2", ((QuizModel) detail.getSerializableExtra(".PARAM_SINGLE_MODEL")).getQuestionId());
	}

	@Test
	public void reviewShowsAnswersAndAnalysisReadOnly() {
		examLogin("u1001");
		LookAnswerCardActivity result = openSeededResult();
		// The analysis of every question opens with jump tag 2.
		click(result, R.id.submit_exam); // 全部解析
		Intent all = shadowOf(result).getNextStartedActivity();
		assertEquals(2, all.getIntExtra(".PARAM_JUMP_TAG_NUM", 0));
		PaperCoreActivtiy review = Robolectric.buildActivity(PaperCoreActivtiy.class, all).setup().get();
		await(() -> page(review, 1) != null);

		View q2 = page(review, 1);
		assertEquals("我的答案：C", text(q2, R.id.qtv_user_answer));
		assertEquals("正确答案：B", text(q2, R.id.qtv_correct_answer));
		assertEquals("答案解析： 36.0～37.0℃。", text(q2, R.id.qtv_analyze));
		// tapOption returns false because no option has a click listener, so the review cannot
		// change an answer.
		assertFalse(tapOption(review, 1, 1));
	}
}
