// Stand-in backend (see StubServer): the exam server of com.hb.paper (login, exam rounds, answers, hand-in, pop-up questions); data under seed key "paper".
package com.hb.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Papers are templates under "papers" (each question with its right answers in correctAnswer, its score and its
 * analysis in description), exam rounds under "rounds" point at a paper. Entering a round opens an answer paper
 * ("answerPapers", kept per run) for the session's user; answers are stored per question id, the hand-in grades
 * them against the template. Pop-up questions are under "popQuestions", their answers are graded on submit.
 */
final class PaperRoutes {

	/** The exam service's date-time format (enterTime, completeTime). */
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private PaperRoutes() {
	}

	static void register(StubServer server) {
		server.route("mobile/mobileLogin/login", call -> {
			// one exam-server login for exams and course tests: a known user, and the platform session's user if one is sent
			String userId = call.data().getString("userId");
			if (CasRoutes.account(server, "userId", userId) == null) {
				call.reply(501, "用户不存在", new JSONObject());
				return;
			}
			String platformUser = server.sessionUser(call.cookie("JSESSIONID"));
			if (platformUser != null && !platformUser.equals(userId)) {
				call.reply(401, "考试服务登录失败", new JSONObject());
				return;
			}
			call.header("Set-Cookie", "JSESSIONID=" + server.openSession(userId) + "; Path=/");
			call.reply(new JSONObject());
		});
		server.route("mobile/mobileOnlineExam/enterExamRound", call -> {
			String userId = call.userId();
			String roundId = call.data().getString("examRoundId");
			JSONObject round = data(server).getJSONObject("rounds").getJSONObject(roundId);
			if (round == null) {
				call.reply(404, "考试不存在", null);
				return;
			}
			JSONObject attempt = null;
			for (Object o : papers(server).values()) {
				JSONObject a = (JSONObject) o;
				if (userId.equals(a.getString("userId")) && roundId.equals(a.getString("roundId")) && !a.getBooleanValue("complete"))
					attempt = a;
			}
			if (attempt == null) { // a finished round is taken again as a new answer paper
				attempt = new JSONObject();
				attempt.put("seq", papers(server).size() + 1);
				attempt.put("answerExamPaperId", "ap-" + attempt.getIntValue("seq"));
				attempt.put("userId", userId);
				attempt.put("roundId", roundId);
				attempt.put("enterTime", new SimpleDateFormat(TIME).format(new Date()));
				attempt.put("entered", System.currentTimeMillis());
				attempt.put("answers", new JSONObject());
				papers(server).put(attempt.getString("answerExamPaperId"), attempt);
			}
			call.reply(view(server, attempt));
		});
		server.route("mobile/mobileOnlineExam/viewExamPaper", call -> {
			String userId = call.userId();
			JSONObject request = call.data();
			String history = request.getString("historyAnswerExamPaperId");
			boolean lastOne = request.getBooleanValue("viewLastOne");
			String id = !lastOne && history != null && !history.isEmpty() && !"null".equals(history)
					? history : request.getString("answerExamPaperId");
			JSONObject attempt = papers(server).getJSONObject(id);
			if (attempt == null || !userId.equals(attempt.getString("userId"))) {
				call.reply(404, "答卷不存在", null);
				return;
			}
			if (lastOne) // the latest handed-in paper of the same round
				for (Object o : papers(server).values()) {
					JSONObject a = (JSONObject) o;
					if (userId.equals(a.getString("userId")) && a.getString("roundId").equals(attempt.getString("roundId"))
							&& a.getBooleanValue("complete")
							&& (!attempt.getBooleanValue("complete") || a.getIntValue("seq") > attempt.getIntValue("seq")))
						attempt = a;
				}
			if (!attempt.getBooleanValue("complete")) {
				call.reply(500, "试卷尚未提交", null);
				return;
			}
			call.reply(view(server, attempt));
		});
		server.route("mobile/mobileOnlineExam/submitQuestion", call -> {
			JSONObject request = call.data();
			JSONObject attempt = ownPaper(server, call, request.getString("answerExamPaperId"));
			if (attempt == null)
				return;
			JSONObject item = template(server, attempt).getJSONArray("questionItemDtos").getJSONObject(request.getIntValue("index"));
			// a composite item's child can't be told apart: the request carries no subQuestionIndex
			if (item.getIntValue("type") != 6) {
				String questionId = item.getJSONArray("answerQuestionDtos").getJSONObject(request.getIntValue("subIndex")).getString("questionId");
				synchronized (attempt) { // the app saves answers two at a time
					attempt.getJSONObject("answers").put(questionId, request.getJSONArray("answersResult"));
				}
			}
			call.reply(new JSONObject());
		});
		server.route("mobile/mobileOnlineExam/completeExam", call -> {
			JSONObject reply = call.data().getJSONObject("replyDto");
			JSONObject attempt = ownPaper(server, call, reply.getString("answerExamPaperId"));
			if (attempt == null)
				return;
			JSONObject answers = attempt.getJSONObject("answers");
			synchronized (attempt) {
				for (Object item : reply.getJSONArray("questionItems"))
					for (Object q : ((JSONObject) item).getJSONArray("questions")) {
						JSONObject question = (JSONObject) q;
						store(answers, question);
						if (question.getJSONArray("replyDtos") != null)
							for (Object sub : question.getJSONArray("replyDtos"))
								store(answers, (JSONObject) sub);
					}
			}
			attempt.put("complete", true);
			attempt.put("completeTime", new SimpleDateFormat(TIME).format(new Date()));
			JSONObject data = new JSONObject();
			data.put("Submit", true);
			call.reply(data);
		});
		server.route("mobile/mobilePopQuestion/findPopQuestionById", call -> {
			call.userId();
			JSONObject request = call.data();
			JSONObject bank = data(server).getJSONObject("popQuestions");
			JSONArray list = new JSONArray();
			if (request.getIntValue("quizSourceType") == 1) {
				for (Object id : request.getJSONArray("quizIdList"))
					if (bank.containsKey(id))
						list.add(bank.get(id));
			} else {
				list.addAll(bank.values());
			}
			JSONObject data = new JSONObject();
			data.put("answerQuestionDtos", list);
			call.reply(data);
		});
		server.route("mobile/mobilePopQuestion/submitQuizAnswer", call -> {
			String userId = call.userId();
			JSONObject dto = call.data().getJSONObject("popQuestionAnswerInfoDto");
			JSONObject question = data(server).getJSONObject("popQuestions").getJSONObject(dto.getString("questionId"));
			if (question == null) {
				call.reply(404, "题目不存在", null);
				return;
			}
			JSONArray records = data(server).getJSONArray("popAnswers");
			String answeredId = dto.getString("answerQuestionId");
			if (answeredId == null || answeredId.isEmpty())
				answeredId = "pa-" + (records.size() + 1);
			boolean right = sameSet(dto.getJSONArray("answer"), question.getJSONArray("correctAnswer"));
			JSONObject record = (JSONObject) dto.clone();
			record.put("answerQuestionId", answeredId);
			record.put("userId", userId);
			record.put("answerResult", right);
			records.add(record);
			JSONObject data = new JSONObject();
			data.put("answeredQuestionId", answeredId);
			data.put("answerResult", right);
			call.reply(data);
		});
	}

	private static JSONObject data(StubServer server) {
		return server.data("paper");
	}

	private static JSONObject papers(StubServer server) {
		return data(server).getJSONObject("answerPapers");
	}

	private static JSONObject template(StubServer server, JSONObject attempt) {
		String paperId = data(server).getJSONObject("rounds").getJSONObject(attempt.getString("roundId")).getString("paperId");
		return data(server).getJSONObject("papers").getJSONObject(paperId);
	}

	/** The session user's answer paper; null after answering 404, or 57 when it is already handed in. */
	private static JSONObject ownPaper(StubServer server, Call call, String id) throws Exception {
		String userId = call.userId();
		JSONObject attempt = papers(server).getJSONObject(id);
		if (attempt == null || !userId.equals(attempt.getString("userId"))) {
			call.reply(404, "答卷不存在", null);
			return null;
		}
		if (attempt.getBooleanValue("complete")) {
			call.reply(57, "试卷已提交", null);
			return null;
		}
		return attempt;
	}

	private static void store(JSONObject answers, JSONObject question) {
		JSONArray result = question.getJSONArray("answersResult");
		if (result != null && !result.isEmpty())
			answers.put(question.getString("questionId"), result);
	}

	/**
	 * The paper as the app reads it (GetPaperResultData): the user's answers filled in; right answers, analysis and
	 * scores only once it is handed in.
	 */
	static JSONObject view(StubServer server, JSONObject attempt) {
		JSONObject round = data(server).getJSONObject("rounds").getJSONObject(attempt.getString("roundId"));
		JSONObject paper = JSON.parseObject(template(server, attempt).toJSONString());
		boolean graded = attempt.getBooleanValue("complete");
		JSONObject answers = attempt.getJSONObject("answers");
		double total = 0, score = 0;
		for (Object i : paper.getJSONArray("questionItemDtos")) {
			JSONObject item = (JSONObject) i;
			JSONArray questions = item.getJSONArray("answerQuestionDtos");
			double itemScore = 0;
			for (Object q : questions) {
				JSONObject question = (JSONObject) q;
				JSONArray subs = question.getJSONArray("subQuestionBase");
				if (subs == null) {
					score += fill(question, answers, graded);
				} else { // composite: the children carry the answers and the scores
					int right = 0, answered = 0;
					double questionScore = 0, got = 0;
					for (Object s : subs) {
						JSONObject sub = (JSONObject) s;
						got += fill(sub, answers, graded);
						questionScore += sub.getDoubleValue("score");
						right += sub.getIntValue("answersResultState") == 1 ? 1 : 0;
						answered += sub.getIntValue("answersResultState") != 0 ? 1 : 0;
					}
					question.put("score", questionScore);
					question.put("answersScore", got);
					question.put("answersResultState", answered == 0 ? 0 : right == subs.size() ? 1 : right == 0 ? 2 : 3);
					hide(question, graded);
					score += got;
				}
				itemScore += question.getDoubleValue("score");
			}
			item.put("count", questions.size());
			item.put("score", itemScore);
			total += itemScore;
		}
		paper.put("answerExamPaperId", attempt.getString("answerExamPaperId"));
		paper.put("examinationId", round.getString("examinationId"));
		paper.put("examTimeLength", round.getIntValue("examTimeLength"));
		paper.put("mandatorySubmission", round.getBooleanValue("mandatorySubmission"));
		paper.put("passScore", round.getDoubleValue("passScore"));
		long left = round.getIntValue("examTimeLength") * 60L - (System.currentTimeMillis() - attempt.getLongValue("entered")) / 1000;
		paper.put("surplusTime", Math.max(0, left));
		paper.put("enterTime", attempt.getString("enterTime"));
		paper.put("complete", graded);
		paper.put("totalScore", total);
		if (graded) {
			paper.put("completeTime", attempt.getString("completeTime"));
			paper.put("score", score);
		}
		return paper;
	}

	/** Fills one question with the stored answer, grades it when the paper is handed in; returns the score got. */
	private static double fill(JSONObject question, JSONObject answers, boolean graded) {
		JSONArray answer = answers.getJSONArray(question.getString("questionId"));
		if (answer != null) {
			question.put("answersResult", answer);
			question.put("anwerHistory", true);
		}
		double got = 0;
		if (graded) {
			int state = grade(question, answer);
			double full = question.getDoubleValue("score");
			got = state == 1 ? full : state == 3 ? full * partial(question, answer) : 0;
			question.put("answersResultState", state);
			question.put("answersScore", got);
		}
		hide(question, graded);
		return got;
	}

	private static void hide(JSONObject question, boolean graded) {
		if (!graded) {
			question.remove("correctAnswer");
			question.remove("description");
		}
	}

	/** 0 unanswered, 1 right, 2 wrong, 3 partly right (multiple choice without a wrong pick, some blanks right). */
	private static int grade(JSONObject question, JSONArray answer) {
		JSONArray right = question.getJSONArray("correctAnswer");
		if (answer == null || answer.stream().allMatch(a -> a == null || String.valueOf(a).trim().isEmpty()))
			return 0;
		switch (question.getIntValue("questionType")) {
		case 3:
			if (sameSet(answer, right))
				return 1;
			return new HashSet<>(right).containsAll(answer) ? 3 : 2;
		case 4:
			double part = partial(question, answer);
			return part == 1 ? 1 : part == 0 ? 2 : 3;
		default:
			return String.valueOf(answer.get(0)).trim().equals(right.getString(0).trim()) ? 1 : 2;
		}
	}

	/** Share of the score for a partly right answer: half for a multiple choice, else the blanks right of all blanks. */
	private static double partial(JSONObject question, JSONArray answer) {
		JSONArray right = question.getJSONArray("correctAnswer");
		if (question.getIntValue("questionType") == 3)
			return 0.5;
		int hits = 0;
		for (int i = 0; i < right.size(); i++) {
			List<String> accepted = Arrays.asList(right.getString(i).split("'&'"));
			if (i < answer.size() && accepted.contains(answer.getString(i).trim()))
				hits++;
		}
		return hits / (double) right.size();
	}

	private static boolean sameSet(JSONArray a, JSONArray b) {
		return a != null && b != null && new HashSet<>(a).equals(new HashSet<>(b));
	}
}
