// Stand-in backend (see StubServer): the homework jobs on the exam service (papers, saved answers, graded submit); data under seed key "homework".
package com.hb.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * "rounds": homework id → paper with the right answers (questionItemDtos[].answerQuestionDtos[], composites with
 * subQuestionBase[]); "answerPapers": answer paper id → {userId, roundId, seq, answers: questionId → [..], complete,
 * completeTime}. Answer states: 0 unanswered, 1 right, 2 wrong, 3 partly. The exam-service login (mobile/mobileLogin/login)
 * is the exams' one (PaperRoutes).
 */
final class HomeworkRoutes {

	private static final String PATH = "mobile/mobileOnlineExam/";
	private final StubServer server;

	private HomeworkRoutes(StubServer server) {
		this.server = server;
	}

	static void register(StubServer server) {
		HomeworkRoutes homework = new HomeworkRoutes(server);
		homework.serve("enterExamRound", homework::enter, data -> homework.rounds().containsKey(data.getString("examRoundId")));
		homework.serve("submitQuestion", homework::submitQuestion, data -> homework.ours(data.getString("answerExamPaperId")));
		homework.serve("completeExam", homework::complete, data -> data.getJSONObject("replyDto") != null
				&& homework.ours(data.getJSONObject("replyDto").getString("answerExamPaperId")));
		homework.serve("viewExamPaper", homework::view, data -> homework.ours(data.getString("answerExamPaperId"))
				|| homework.ours(data.getString("historyAnswerExamPaperId")));
	}

	/**
	 * The exam service answers exams and homework on the same paths: calls about homework are served here, the others
	 * by the route registered before (the exams', PaperRoutes).
	 */
	private void serve(String name, StubServer.Route route, Predicate<JSONObject> homework) {
		StubServer.Route[] exams = new StubServer.Route[1];
		exams[0] = server.route(PATH + name, call -> {
			if (homework.test(call.data()) || exams[0] == null)
				route.handle(call);
			else
				exams[0].handle(call);
		});
	}

	private boolean ours(String answerPaperId) {
		return answerPaperId != null && answerPapers().containsKey(answerPaperId);
	}

	private JSONObject rounds() {
		return server.data("homework").getJSONObject("rounds");
	}

	private JSONObject answerPapers() {
		return server.data("homework").getJSONObject("answerPapers");
	}

	/** The user's open answer paper of the round (a new one after a submitted one), without the right answers. */
	private synchronized void enter(Call call) throws Exception {
		String userId = call.userId();
		String roundId = call.data().getString("examRoundId");
		if (rounds().getJSONObject(roundId) == null) {
			call.reply(404, "作业不存在", null);
			return;
		}
		String id = null;
		for (String key : answerPapers().keySet()) {
			JSONObject paper = answerPapers().getJSONObject(key);
			if (userId.equals(paper.getString("userId")) && roundId.equals(paper.getString("roundId"))
					&& !paper.getBooleanValue("complete"))
				id = key;
		}
		if (id == null) {
			int seq = answerPapers().size() + 1;
			id = "hwap-" + seq;
			JSONObject paper = new JSONObject();
			paper.put("userId", userId);
			paper.put("roundId", roundId);
			paper.put("seq", seq);
			paper.put("answers", new JSONObject());
			answerPapers().put(id, paper);
		}
		call.reply(paper(id, false));
	}

	/** Stores one question's answer, found by index (section), subIndex (question) and, for composites, subQuestionIndex. */
	private synchronized void submitQuestion(Call call) throws Exception {
		JSONObject data = call.data();
		JSONObject paper = ownPaper(call, data.getString("answerExamPaperId"));
		if (paper == null)
			return;
		JSONObject question = rounds().getJSONObject(paper.getString("roundId")).getJSONArray("questionItemDtos")
				.getJSONObject(data.getIntValue("index")).getJSONArray("answerQuestionDtos")
				.getJSONObject(data.getIntValue("subIndex"));
		if (data.getIntValue("submitType") > 10)
			question = question.getJSONArray("subQuestionBase").getJSONObject(data.getIntValue("subQuestionIndex"));
		paper.getJSONObject("answers").put(question.getString("questionId"), data.getJSONArray("answersResult"));
		call.reply(new JSONObject());
	}

	/** Stores the answers of replyDto; with end "true" closes the answer paper (graded when viewed). */
	private synchronized void complete(Call call) throws Exception {
		JSONObject data = call.data();
		JSONObject reply = data.getJSONObject("replyDto");
		JSONObject paper = ownPaper(call, reply.getString("answerExamPaperId"));
		if (paper == null)
			return;
		JSONObject answers = paper.getJSONObject("answers");
		for (Object item : reply.getJSONArray("questionItems"))
			for (Object o : ((JSONObject) item).getJSONArray("questions")) {
				JSONObject question = (JSONObject) o;
				JSONArray subs = question.getJSONArray("replyDtos");
				for (Object sub : subs == null || subs.isEmpty() ? Arrays.asList(question) : subs)
					answers.put(((JSONObject) sub).getString("questionId"), ((JSONObject) sub).getJSONArray("answersResult"));
			}
		if ("true".equals(data.getString("end"))) {
			paper.put("completeTime", new SimpleDateFormat(PaperRoutes.TIME).format(new Date()));
			paper.put("complete", true);
		}
		JSONObject result = new JSONObject();
		result.put("submit", true);
		call.reply(result);
	}

	/**
	 * A submitted answer paper with answers, right answers, analysis and grades: with viewLastOne "true" the user's
	 * latest one of the same homework as answerExamPaperId, else historyAnswerExamPaperId (or answerExamPaperId).
	 */
	private synchronized void view(Call call) throws Exception {
		String userId = call.userId();
		JSONObject data = call.data();
		String id = data.getString("historyAnswerExamPaperId");
		boolean last = "true".equals(data.getString("viewLastOne"));
		if (last || answerPapers().getJSONObject(id) == null)
			id = data.getString("answerExamPaperId");
		JSONObject chosen = answerPapers().getJSONObject(id);
		if (chosen != null && last)
			for (String key : answerPapers().keySet()) {
				JSONObject paper = answerPapers().getJSONObject(key);
				if (userId.equals(paper.getString("userId")) && paper.getBooleanValue("complete")
						&& chosen.getString("roundId").equals(paper.getString("roundId"))
						&& paper.getIntValue("seq") > answerPapers().getJSONObject(id).getIntValue("seq"))
					id = key;
			}
		chosen = answerPapers().getJSONObject(id);
		if (chosen == null || !userId.equals(chosen.getString("userId")) || !chosen.getBooleanValue("complete")) {
			call.reply(404, "没有作答记录", null);
			return;
		}
		call.reply(paper(id, true));
	}

	/** The answer paper of the id if it is the session user's and still open; else answers 404 or 57 and gives null. */
	private JSONObject ownPaper(Call call, String id) throws Exception {
		String userId = call.userId();
		JSONObject paper = answerPapers().getJSONObject(id);
		if (paper == null || !userId.equals(paper.getString("userId")))
			call.reply(404, "没有作答记录", null);
		else if (paper.getBooleanValue("complete"))
			call.reply(57, "作业已提交", null);
		else
			return paper;
		return null;
	}

	/** The round's paper as the app reads it, with this answer paper's answers; for review also graded against the right answers. */
	private JSONObject paper(String id, boolean review) {
		JSONObject answerPaper = answerPapers().getJSONObject(id);
		JSONObject round = rounds().getJSONObject(answerPaper.getString("roundId"));
		JSONObject paper = JSON.parseObject(round.toJSONString());
		paper.put("answerExamPaperId", id);
		double total = 0;
		double score = 0;
		JSONObject results = new JSONObject();
		for (Object item : paper.getJSONArray("questionItemDtos"))
			for (Object o : ((JSONObject) item).getJSONArray("answerQuestionDtos")) {
				JSONObject question = (JSONObject) o;
				total += question.getDoubleValue("score");
				score += grade(question, answerPaper.getJSONObject("answers"), results);
				JSONArray subs = question.getJSONArray("subQuestionBase");
				for (Object q : subs == null ? Arrays.asList(question) : subs) {
					JSONObject quiz = (JSONObject) q;
					JSONArray answer = answerPaper.getJSONObject("answers").getJSONArray(quiz.getString("questionId"));
					quiz.put("answersResult", answer == null ? new JSONArray() : answer);
					quiz.put("answered", answer != null && !answer.isEmpty());
				}
				if (review)
					for (Object q : subs == null ? Arrays.asList(question) : concat(question, subs)) {
						JSONObject result = results.getJSONObject(((JSONObject) q).getString("questionId"));
						((JSONObject) q).put("answersResultState", result.get("state"));
						((JSONObject) q).put("answersScore", result.get("score"));
					}
				else
					for (Object q : subs == null ? Arrays.asList(question) : concat(question, subs)) {
						((JSONObject) q).remove("correctAnswer");
						((JSONObject) q).remove("description");
					}
			}
		paper.put("totalScore", total);
		if (review) {
			paper.put("complete", true);
			paper.put("score", score);
			paper.put("completeTime", answerPaper.get("completeTime"));
		}
		return paper;
	}

	private static List<Object> concat(JSONObject question, JSONArray subs) {
		JSONArray all = new JSONArray();
		all.add(question);
		all.addAll(subs);
		return all;
	}

	/** Grades one question (a composite by its sub-questions) into results and gives its score. */
	private static double grade(JSONObject question, JSONObject answers, JSONObject results) {
		double full = question.getDoubleValue("score");
		double score = 0;
		int state;
		JSONArray subs = question.getJSONArray("subQuestionBase");
		if (subs != null) {
			boolean unanswered = true;
			for (Object sub : subs) {
				score += grade((JSONObject) sub, answers, results);
				unanswered &= results.getJSONObject(((JSONObject) sub).getString("questionId")).getIntValue("state") == 0;
			}
			state = score >= full ? 1 : unanswered ? 0 : score == 0 ? 2 : 3;
		} else {
			JSONArray given = answers.getJSONArray(question.getString("questionId"));
			List<String> answer = given == null ? Arrays.<String>asList() : given.toJavaList(String.class);
			List<String> right = question.getJSONArray("correctAnswer").toJavaList(String.class);
			double share = 0;
			int type = question.getIntValue("questionType");
			boolean blank = String.join("", answer).trim().isEmpty();
			if (blank) {
				share = 0;
			} else if (type == 3) {
				// multiple choice: a part of the right options and no wrong one gets half
				share = !right.containsAll(answer) ? 0 : answer.size() == right.size() ? 1 : 0.5;
			} else if (type == 4 || type == 5) {
				// fill-in: each blank against its alternatives ("a'&'b"); short answer: the key points in the text
				for (int i = 0; i < right.size(); i++)
					if (type == 4 ? i < answer.size() && Arrays.asList(right.get(i).split("'&'")).contains(answer.get(i).trim())
							: answer.get(0).contains(right.get(i)))
						share += 1.0 / right.size();
			} else {
				share = answer.equals(right) ? 1 : 0;
			}
			state = blank ? 0 : share > 0.999 ? 1 : share == 0 ? 2 : 3;
			score = full * share;
		}
		JSONObject result = new JSONObject();
		result.put("state", state);
		result.put("score", score);
		results.put(question.getString("questionId"), result);
		return score;
	}
}
