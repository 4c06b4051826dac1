/*
 * Runs the exam module end to end under Robolectric against a StubServer that is started before
 * and stopped after each test; each test logs in through ExamManager, fetches or opens a paper,
 * answers it, hands it in and checks both the screens and the JSON the server stored. Login
 * results and hand-in notices arrive through the two EventBus subscribers and pile up in events,
 * and network replies arrive as Messages on the main looper, so every wait goes through await,
 * which keeps idling that looper. The helpers build on one another: enter uses request to fetch
 * round-01, answer fills the fetched models, and handIn drives the answer card to get the intent
 * of the graded card. RIGHT is the answer key, copied and altered by the tests that need a wrong
 * attempt.
 */
package com.hb.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.AnswerItemModel;
import com.hb.paper.net.model.exam.ExamInterfaceParams;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.paper.net.model.exam.GetPaperResultData;
import com.hb.paper.net.model.exam.QuizModel;
import com.hb.paper.net.model.exam.QuizTopTypeModel;
import com.hb.paper.net.model.pop.PopQuestionAnswerModel;
import com.hb.paper.ui.paper.AnswerCardActivity;
import com.hb.paper.ui.paper.LookAnswerCardActivity;
import com.hb.paper.ui.paper.LookAnswerCardActivity_V03;
import com.hb.paper.ui.paper.PaperCoreActivtiy;
import com.hb.paper.ui.paper.QuestionFillBlankView;
import com.hb.paper.ui.paper.QuestionMultipleChoiceView;
import com.hb.paper.ui.paper.QuestionParentChildView;
import com.hb.paper.ui.paper.QuestionSingleChoiceView;
import com.hb.paper.ui.paper.QuestionSubjectiveView;
import com.hb.paper.ui.paper.QuestionTrueFalseView;
import com.hb.paper.ui.pop.PopQuestionCallback;
import com.hb.paper.ui.pop.PopQuestionDialog;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The exam jobs against the stub server: login, taking a paper, hand-in, graded cards, pop-up question. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

	/** The right answers of the seed's paper-01. */
	private static final Map<String, List<String>> RIGHT = new HashMap<>();

	static {
		// Keys are question ids and values are the answer lists answer copies in. The fill-blank
		// entry holds one value per blank, and the composite question has no key of its own, only
		// its sub-questions q-cp-1-1 and q-cp-1-2, because answer walks the sub-questions of type
		// 6 items. Every question of the paper needs a key here, since new ArrayList of a missing
		// entry throws a NullPointerException.
		RIGHT.put("q-tf-1", Arrays.asList("true"));
		RIGHT.put("q-sc-1", Arrays.asList("sc1-b"));
		RIGHT.put("q-mc-1", Arrays.asList("mc1-a", "mc1-c"));
		RIGHT.put("q-fb-1", Arrays.asList("皮肤", "7.4"));
		RIGHT.put("q-sj-1", Arrays.asList("CPR"));
		RIGHT.put("q-cp-1-1", Arrays.asList("cp1-a"));
		RIGHT.put("q-cp-1-2", Arrays.asList("false"));
	}

	/**
	 * A new server for each test, read back through server.data to see what the app stored.
	 */
	private StubServer server;
	/**
	 * Filled in arrival order with the login result strings and the literal "handed in". Tests
	 * compare its size before and after a call to wait for the next event, and compare its content
	 * to check the order.
	 */
	private final List<Object> events = new ArrayList<>();

	/**
	 * Receives the result posted after setUrlParams; login waits for it to land here.
	 */
	@Subcriber(tag = ".EXAM_LOGIN_RESULT")
	private void onLogin(String result) {
		events.add(result);
	}

	/**
	 * The posted object is ignored; only the fact of a successful hand-in is recorded, for the
	 * graded-paper test.
	 */
	@Subcriber(tag = ".SUBMIT_QUESTION_ANSWER_SUCCESS")
	private void onHandedIn(Object o) {
		events.add("handed in");
	}

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0);
		// The manager needs the application context before setUrlParams or any dispatcher call.
		ExamManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		// Registered before any login, so no login result can be posted while nobody listens.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	/**
	 * The condition is checked before idling, so a condition that already holds returns at once
	 * without running queued tasks. Each pass runs everything pending on the main looper, which is
	 * where Handler replies and subscriber calls are delivered, then sleeps 5 ms so background
	 * network threads can make progress. After 10000 ms of wall time the test fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** As AppManager does: the platform info of the user and the default exam interface, which logs in. */
	private void login(String userId) throws InterruptedException {
		ExamPlatformInfo info = new ExamPlatformInfo();
		// The exam domain ends with a slash, so the relative interface paths of
		// ExamInterfaceParams can be appended to it.
		info.setExamServeDomain(server.url() + "/");
		info.setUserId(userId);
		// Any new event ends the wait, so two logins in a row each see their own result, as the
		// first test needs. A "handed in" arriving at that moment would end it as well.
		int before = events.size();
		ExamManager.getInstance().setUrlParams(info, new ExamInterfaceParams());
		await(() -> events.size() > before);
	}

	/**
	 * The one-element array lets the anonymous Handler hand its result back out of the callback.
	 * The handler lives on the main looper, so await's idling is what delivers the message. A
	 * message whose obj is null leaves the slot empty and ends in a timeout, and any other type
	 * throws ClassCastException in handleMessage.
	 */
	private static ResultObject request(java.util.function.Consumer<Handler> call) throws InterruptedException {
		ResultObject[] result = new ResultObject[1];
		call.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = (ResultObject) msg.obj;
			}
		});
		await(() -> result[0] != null);
		return result[0];
	}

	private static GetPaperResultData enter() throws InterruptedException {
		// Enters the seeded round round-01 and converts the reply's data to the paper model. The
		// tests use its answerExamPaperId for the later calls.
		return ResultObject.getData(request(h -> ExamTaskDispatcher.fetchForExam(h, "round-01")), GetPaperResultData.class);
	}

	/** Answers every question as the views do: the answers and the answered flag on each QuizModel. */
	private static void answer(GetPaperResultData paper, Map<String, List<String>> answers) {
		// Mutates the paper in place. For items of type 6 the inner loop runs over the
		// sub-questions, and for every other type it runs over the quiz itself. For example,
		// q-cp-1 gets no answer of its own while q-cp-1-1 and q-cp-1-2 do. The answered flag is
		// set beside the answers, as the card expects of a question the views have filled.
		for (QuizTopTypeModel item : paper.getQuestionItemDtos())
			for (QuizModel quiz : item.getAnswerQuestionDtos())
				for (QuizModel q : item.getType() == 6 ? quiz.getSubQuestionBase() : Arrays.asList(quiz)) {
					q.setAnswersResult(new ArrayList<>(answers.get(q.getQuestionId())));
					q.setAnwerHistory(true);
				}
	}

	/** Hands the paper in on the answer card (version "02") and returns the graded card it opens. */
	private Intent handIn(GetPaperResultData paper) throws InterruptedException {
		// Publish way 1 and card version "02" are the extras under which the hand-in is expected
		// to open LookAnswerCardActivity_V03.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerCardActivity.class);
		intent.putExtra(".PARAM_ALL_MODEL", paper);
		intent.putExtra(".PARAM_EXAM_PUBLISHWAY", 1);
		intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", "02");
		AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class, intent).setup().get();
		card.findViewById(R.id.submit_exam).performClick();
		// Hand-in is asynchronous: the card finishes only after the server replies, and only then
		// is the next started activity in place. getNextStartedActivity returns null if nothing
		// was started.
		await(card::isFinishing);
		return shadowOf(card).getNextStartedActivity();
	}

	/**
	 * A depth-first, pre-order search that includes root itself when it matches. The result
	 * follows child order, which the tests rely on when they take get(0) or compare the option
	 * icons in order.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	private JSONObject answerPaper(String id) {
		// Returns the live JSON the server keeps for that answer paper, not a copy taken at call
		// time. The waits on it only end because the server updates the same object.
		return server.data("paper").getJSONObject("answerPapers").getJSONObject(id);
	}

	@Test
	public void examLoginPostsTrueForAKnownUserAndFalseOtherwise() throws Exception {
		login("u1001");
		login("nobody");

		// The order matters: the known user u1001 must post "true" and the unknown one "false".
		assertEquals(Arrays.asList("true", "false"), events);
	}

	@Test
	public void takingAnExamShowsEveryTypeSavesEachAnswerAndOpensTheCard() throws Exception {
		login("u1001");
		// PaperCoreActivtiy enters the round itself from the round id; the exam name only labels
		// the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperCoreActivtiy.class);
		intent.putExtra(".PARAM_ROUNDID", "round-01");
		intent.putExtra(".PARAM_EXAMNAME", "内科基础知识考试");
		PaperCoreActivtiy activity = Robolectric.buildActivity(PaperCoreActivtiy.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.vp_content);
		// Both counts are awaited because find searches only views already attached to the pager,
		// and all seven pages must be attached before the six question types can be found.
		await(() -> pager.getAdapter().getCount() == 7 && pager.getChildCount() == 7);
		Set<Class<?>> types = new HashSet<>();
		for (Class<? extends View> type : Arrays.asList(QuestionTrueFalseView.class, QuestionSingleChoiceView.class,
				QuestionMultipleChoiceView.class, QuestionFillBlankView.class, QuestionSubjectiveView.class, QuestionParentChildView.class))
			if (!find(pager, type).isEmpty())
				types.add(type);
		// Each of the six view classes must appear on at least one page.
		assertEquals(6, types.size());

		// page 1 true/false: "对"; page 2 single choice: option B; each saved when leaving the page
		find(find(pager, QuestionTrueFalseView.class).get(0), TextView.class).stream()
				.filter(v -> Integer.valueOf(0).equals(v.getTag())).findFirst().get().performClick();
		activity.findViewById(R.id.btn_next).performClick();
		// In the single-choice view the option layouts are tagged by index, so tag 1 is option B,
		// saved as sc1-b.
		View choiceB = find(find(pager, QuestionSingleChoiceView.class).get(0), LinearLayout.class).stream()
				.filter(v -> Integer.valueOf(1).equals(v.getTag())).findFirst().get();
		choiceB.performClick();
		activity.findViewById(R.id.btn_next).performClick();
		// Fetched once and then polled, which works only because the server adds to this same
		// object as each page is left.
		JSONObject answers = answerPaper("ap-1").getJSONObject("answers");
		await(() -> answers.size() == 2);
		assertEquals(JSONArray.parseArray("[\"true\"]"), answers.getJSONArray("q-tf-1"));
		assertEquals(JSONArray.parseArray("[\"sc1-b\"]"), answers.getJSONArray("q-sc-1"));

		// The header's right button opens the answer card with the whole paper model, so the
		// choice made on page 2 must already be in that model.
		activity.findViewById(R.id.btn_header_right).performClick();
		Intent card = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnswerCardActivity.class.getName(), card.getComponent().getClassName());
		GetPaperResultData paper = (GetPaperResultData) card.getSerializableExtra(".PARAM_ALL_MODEL");
		// Item 1 is the single-choice group; its first question carries the saved sc1-b.
		assertEquals(Arrays.asList("sc1-b"), paper.getQuestionItemDtos().get(1).getAnswerQuestionDtos().get(0).getAnswersResult());
	}

	@Test
	public void anAnswerOnThePageLeftBackwardIsSavedForThatQuestion() throws Exception {
		login("u1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperCoreActivtiy.class);
		intent.putExtra(".PARAM_ROUNDID", "round-01");
		PaperCoreActivtiy activity = Robolectric.buildActivity(PaperCoreActivtiy.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.vp_content);
		await(() -> pager.getChildCount() == 7);

		// page 2 single choice: option B, then back to page 1
		activity.findViewById(R.id.btn_next).performClick();
		find(find(pager, QuestionSingleChoiceView.class).get(0), LinearLayout.class).stream()
				.filter(v -> Integer.valueOf(1).equals(v.getTag())).findFirst().get().performClick();
		// Leaving the page backward must save the answer just as btn_next does.
		activity.findViewById(R.id.btn_pre).performClick();
		JSONObject answers = answerPaper("ap-1").getJSONObject("answers");
		await(() -> answers.containsKey("q-sc-1"));
		assertEquals(JSONArray.parseArray("[\"sc1-b\"]"), answers.getJSONArray("q-sc-1"));
	}

	@Test
	public void handInGradesThePaperAndASecondHandInIsRefusedWith57() throws Exception {
		login("u1001");
		// Fetches the paper through the dispatcher instead of the UI and answers every question
		// right.
		GetPaperResultData paper = enter();
		answer(paper, RIGHT);

		Intent graded = handIn(paper);

		assertEquals(LookAnswerCardActivity_V03.class.getName(), graded.getComponent().getClassName());
		assertEquals("ap-1", graded.getStringExtra(".PARAM_PAPERID"));
		assertTrue(events.contains("handed in"));
		// The server marks ap-1 complete once the hand-in is graded.
		assertTrue(answerPaper("ap-1").getBooleanValue("complete"));

		// The same, already handed-in paper is offered again, this time without the publish-way
		// and version extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerCardActivity.class);
		intent.putExtra(".PARAM_ALL_MODEL", paper);
		AnswerCardActivity again = Robolectric.buildActivity(AnswerCardActivity.class, intent).setup().get();
		again.findViewById(R.id.submit_exam).performClick();
		// The refusal appears as a dialog, which may only show after the server replies, so the
		// wait covers both its creation and its showing.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.txt_submit_exampaper_done),
				((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void aWrongAnswerScoresLowerThanARightOneAndTheCardShowsTheAttemptAskedFor() throws Exception {
		login("u1001");
		// Two attempts on the same round: the first has only the single choice wrong, the second
		// has everything right.
		GetPaperResultData wrong = enter();
		Map<String, List<String>> answers = new HashMap<>(RIGHT);
		answers.put("q-sc-1", Arrays.asList("sc1-a"));
		answer(wrong, answers);
		handIn(wrong);
		GetPaperResultData right = enter();
		answer(right, RIGHT);
		handIn(right);

		GetPaperResultData latest = ResultObject.getData(
				request(h -> ExamTaskDispatcher.lookForExam(h, true, right.getAnswerExamPaperId(), null)), GetPaperResultData.class);
		assertEquals(100, latest.getScore(), 0.001);
		// the earlier, wrong attempt on the graded card: 80, its single choice wrong
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookAnswerCardActivity_V03.class);
		// The card is opened for the right attempt but is also given the earlier wrong attempt as
		// the history paper, with view-last-one false and card version "01".
		intent.putExtra(".PARAM_PAPERID", right.getAnswerExamPaperId());
		intent.putExtra(".PARAM_HISTORY_PAPERID", wrong.getAnswerExamPaperId());
		intent.putExtra(".PARAM_IS_VIEW_LAST_ONE", false);
		intent.putExtra(".PARAM_EXAM_PUBLISHWAY", 1);
		intent.putExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION", "01");
		LookAnswerCardActivity_V03 card = Robolectric.buildActivity(LookAnswerCardActivity_V03.class, intent).setup().get();
		TextView score = card.findViewById(R.id.exam_score);
		await(() -> score.getText().length() > 0);
		// The shown score is the wrong attempt's 80, not the latest 100. One wrong single choice
		// takes the score from 100 to 80.
		assertEquals("80", score.getText().toString());
		// Compare with the card of the next-but-one test: one wrong answer gives the arguments 5
		// and 1 here, against 5 and 0 there.
		assertEquals(card.getString(R.string.answer_card_num_v03, 5, 1),
				((TextView) card.findViewById(R.id.anwer_card_num)).getText().toString());
	}

	@Test
	public void gradedCardOpenedWithoutTheCardVersionShowsTheScore() throws Exception {
		login("u1001");
		GetPaperResultData paper = enter();
		answer(paper, RIGHT);
		Intent intent = handIn(paper);
		// Without the version extra the card must still load and show the score of the attempt
		// just handed in.
		intent.removeExtra(".PARAM_IS_SHOW_ANSWER_CARD_VERSION");

		LookAnswerCardActivity_V03 card = Robolectric.buildActivity(LookAnswerCardActivity_V03.class, intent).setup().get();
		TextView score = card.findViewById(R.id.exam_score);
		await(() -> score.getText().length() > 0);
		assertEquals("100", score.getText().toString());
	}

	@Test
	public void reenteringTheExamShowsEverySavedChoice() throws Exception {
		login("u1001");
		GetPaperResultData paper = enter();
		// Saves the multiple-choice answer directly through the dispatcher, at index 2 with submit
		// type 3, instead of through the views.
		AnswerItemModel item = new AnswerItemModel();
		item.setAnswerExamPaperId(paper.getAnswerExamPaperId());
		item.setIndex(2);
		item.setSubmitType(3);
		item.setAnswersResult(new ArrayList<>(Arrays.asList("mc1-a", "mc1-c")));
		request(h -> ExamTaskDispatcher.subQuizAns(h, item));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperCoreActivtiy.class);
		intent.putExtra(".PARAM_ROUNDID", "round-01");
		ViewPager pager = Robolectric.buildActivity(PaperCoreActivtiy.class, intent).setup().get().findViewById(R.id.vp_content);
		await(() -> pager.getChildCount() == 7);
		List<Integer> icons = new ArrayList<>();
		// find returns the option icons in layout order, and getCreatedFromResId gives the
		// drawable resource each was made from.
		for (ImageView icon : find(find(pager, QuestionMultipleChoiceView.class).get(0), ImageView.class))
			icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
		// mc1-a and mc1-c were saved, so the first and third icons are ticked and the middle one
		// is not.
		assertEquals(Arrays.asList(R.drawable.ic_checked, R.drawable.ic_check_normal, R.drawable.ic_checked), icons);
	}

	@Test
	public void gradedCardsShowTheScoreAndOpenTheAnalysisReadOnly() throws Exception {
		login("u1001");
		GetPaperResultData paper = enter();
		Map<String, List<String>> answers = new HashMap<>(RIGHT);
		// Only mc1-a of the right mc1-a and mc1-c, which takes the score from 100 to 90.
		answers.put("q-mc-1", Arrays.asList("mc1-a"));
		answer(paper, answers);
		Intent intent = handIn(paper);

		LookAnswerCardActivity_V03 v03 = Robolectric.buildActivity(LookAnswerCardActivity_V03.class, intent).setup().get();
		TextView score = v03.findViewById(R.id.exam_score);
		await(() -> score.getText().length() > 0);
		assertEquals("90", score.getText().toString());
		assertEquals(v03.getString(R.string.answer_card_num_v03, 5, 0),
				((TextView) v03.findViewById(R.id.anwer_card_num)).getText().toString());
		String handedIn = ((TextView) v03.findViewById(R.id.exam_name)).getText().toString();
		// The hand-in time line is checked by shape only, since it depends on when the test runs.
		assertTrue(handedIn, handedIn.matches("交卷时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

		// The same extras opened on the other graded card, LookAnswerCardActivity, whose count
		// string takes three arguments.
		Intent one = new Intent(intent).setClass(RuntimeEnvironment.getApplication(), LookAnswerCardActivity.class);
		LookAnswerCardActivity card = Robolectric.buildActivity(LookAnswerCardActivity.class, one).setup().get();
		TextView counts = card.findViewById(R.id.anwer_card_num);
		await(() -> counts.getText().length() > 0);
		assertEquals(card.getString(R.string.answer_card_num, 5, 0, 1), counts.getText().toString());
		// On this card submit_exam opens the analysis as a PaperCoreActivtiy instead of handing
		// anything in.
		card.findViewById(R.id.submit_exam).performClick();
		Intent review = shadowOf(card).getNextStartedActivity();
		assertEquals(PaperCoreActivtiy.class.getName(), review.getComponent().getClassName());

		PaperCoreActivtiy core = Robolectric.buildActivity(PaperCoreActivtiy.class, review).setup().get();
		ViewPager pager = core.findViewById(R.id.vp_content);
		await(() -> pager.getChildCount() == 7);
		View multiple = find(pager, QuestionMultipleChoiceView.class).get(0);
		String shown = find(multiple, TextView.class).stream().map(v -> v.getText().toString())
				.filter(t -> t.startsWith("正确答案")).findFirst().get();
		// The review line gives the right options AC beside the user's own A.
		assertTrue(shown, shown.contains("AC") && shown.contains("我的答案：A"));
		// No option layout has a click listener, so the review cannot change an answer.
		assertFalse(find(multiple, LinearLayout.class).stream().anyMatch(View::hasOnClickListeners));
	}

	@Test
	public void popUpQuestionCountsAWrongTryThenTakesTheRightAnswer() throws Exception {
		login("u1001");
		// as PopQuestionManager sets it: the exam domain as format, the paths from the app's ApiConstants
		ExamManager.getInstance().setPopQuestionAddress(null, server.url() + "/",
				"mobile/mobilePopQuestion/findPopQuestionById", "mobile/mobilePopQuestion/submitQuizAnswer");
		List<Object> results = new ArrayList<>();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PopQuestionDialog dialog = new PopQuestionDialog(host, android.R.style.Theme_Dialog);
		// Touching outside must not close the dialog; only btn_close should end it and trigger
		// onFinish.
		dialog.setTouchCloseEnable(false);
		dialog.setSubmitListener(new PopQuestionCallback() {
			@Override
			public void onSubmitCallback(boolean right) {
				results.add(right);
			}

			@Override
			public void onFinish() {
				results.add("finished");
			}
		});
		dialog.setParams("pq-1", 1, new PopQuestionAnswerModel(), 2, 2, false);
		dialog.show();
		LinearLayout content = dialog.findViewById(R.id.layout_pop_question_content);
		// The content is filled after the question arrives from the server.
		await(() -> content.getChildCount() > 0);

		// The option views are gathered once and reused after the first submit, so this relies on
		// the dialog keeping the same option views between tries.
		List<LinearLayout> options = find(content, LinearLayout.class);
		// Tag 0, option A, is the wrong choice; the callback reports false and the dialog stays
		// open for another try.
		options.stream().filter(v -> Integer.valueOf(0).equals(v.getTag())).findFirst().get().performClick();
		dialog.findViewById(R.id.btn_sure).performClick();
		await(() -> results.size() == 1);
		// Tag 1, option B, is the right one; this second submit reports true.
		options.stream().filter(v -> Integer.valueOf(1).equals(v.getTag())).findFirst().get().performClick();
		dialog.findViewById(R.id.btn_sure).performClick();
		await(() -> results.size() == 2);

		assertEquals(Arrays.asList(false, true), results);
		assertEquals(host.getString(R.string.txt_my_answer, "B"),
				((TextView) dialog.findViewById(R.id.tv_my_answer)).getText().toString());
		JSONArray records = server.data("paper").getJSONArray("popAnswers");
		// The server logs both tries, and both must be for the same answerQuestionId.
		assertEquals(records.getJSONObject(0).getString("answerQuestionId"), records.getJSONObject(1).getString("answerQuestionId"));
		dialog.findViewById(R.id.btn_close).performClick();
		assertFalse(dialog.isShowing());
		// onFinish is called on close, after the two submit callbacks.
		assertEquals("finished", results.get(2));
	}
}
