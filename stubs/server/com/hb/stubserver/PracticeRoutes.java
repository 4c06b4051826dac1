// Stand-in backend (see StubServer): the course-test (com.hb.practice) endpoints of the exam server; data under seed key "practice".
package com.hb.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

/**
 * "practice": {papers: {practiseExamId: {name, objectId, questions: [...]}}, attempts: {answerExamPaperId: {...}},
 * history: [...]}. A question holds questionId, questionType (1-6), topic, score, correctAnswer, description and,
 * for type 6, subQuestionBase. An attempt or history record holds practiseExamId, userId, answerExamPaperId,
 * currentPractiseAnswerInfoId and answers {questionId: [..]}; a history record also holds completeTime.
 */
final class PracticeRoutes {

	private final StubServer server;

	private PracticeRoutes(StubServer server) {
		this.server = server;
	}

	static void register(StubServer server) {
		PracticeRoutes p = new PracticeRoutes(server);
		server.route("mobile/mobileOnlinePractise/enterPractise", p::enter);
		server.route("mobile/mobileOnlinePractise/submitQuestion", p::submitQuestion);
		server.route("mobile/mobileOnlinePractise/completeExam", p::complete);
		server.route("mobile/mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo", p::view);
	}

	private JSONObject data() {
		return server.data("practice");
	}

	/** A new attempt at the paper of practiseExamId, or else of the first examObjectDtos objectId; no right answers sent. */
	private synchronized void enter(Call call) throws Exception {
		String user = call.userId();
		JSONObject request = call.data();
		String paperId = request.getString("practiseExamId");
		JSONObject papers = data().getJSONObject("papers");
		JSONArray objects = request.getJSONArray("examObjectDtos");
		JSONObject paper = papers.getJSONObject(paperId);
		if (paper == null && objects != null && !objects.isEmpty())
			for (String id : papers.keySet())
				if (objects.getJSONObject(0).getString("objectId").equals(papers.getJSONObject(id).getString("objectId")))
					paper = papers.getJSONObject(paperId = id);
		if (paper == null) {
			call.reply(404, "测验不存在", null);
			return;
		}
		JSONObject attempt = new JSONObject();
		attempt.put("practiseExamId", paperId);
		attempt.put("userId", user);
		attempt.put("answerExamPaperId", "ap-" + UUID.randomUUID());
		attempt.put("currentPractiseAnswerInfoId", "hi-" + UUID.randomUUID());
		attempt.put("answers", new JSONObject());
		data().getJSONObject("attempts").put(attempt.getString("answerExamPaperId"), attempt);
		JSONObject result = head(attempt, paper);
		result.put("answerQuestionDtos", questions(paper.getJSONArray("questions"), null));
		call.reply(result);
	}

	private JSONObject attempt(Call call, String answerExamPaperId) {
		JSONObject attempt = data().getJSONObject("attempts").getJSONObject(answerExamPaperId);
		return attempt != null && attempt.getString("userId").equals(call.userId()) ? attempt : null;
	}

	/** Stores one answer: index is the question's position, subQuestionIndex the sub-question's in a composite. */
	private synchronized void submitQuestion(Call call) throws Exception {
		JSONObject request = call.data();
		JSONObject attempt = attempt(call, request.getString("answerExamPaperId"));
		if (attempt == null) {
			call.reply(404, "答卷不存在", null);
			return;
		}
		JSONArray all = paper(attempt).getJSONArray("questions");
		int index = request.getIntValue("index");
		if (index < 0 || index >= all.size()) {
			call.reply(400, "题目不存在", null);
			return;
		}
		JSONObject question = all.getJSONObject(index);
		if (question.getIntValue("questionType") == 6)
			question = question.getJSONArray("subQuestionBase").getJSONObject(request.getIntValue("subQuestionIndex"));
		attempt.getJSONObject("answers").put(question.getString("questionId"), request.getJSONArray("answersResult"));
		call.reply(new JSONObject());
	}

	/** Stores the reply's answers; with end "true" the attempt is handed in and kept in the history. */
	private synchronized void complete(Call call) throws Exception {
		JSONObject request = call.data();
		JSONObject reply = request.getJSONObject("replyDto");
		JSONObject attempt = reply == null ? null : attempt(call, reply.getString("answerExamPaperId"));
		if (attempt == null) {
			call.reply(404, "答卷不存在", null);
			return;
		}
		for (Object o : reply.getJSONArray("questions")) {
			JSONObject q = (JSONObject) o;
			attempt.getJSONObject("answers").put(q.getString("questionId"), q.getJSONArray("answersResult"));
		}
		if ("true".equals(request.getString("end"))) {
			data().getJSONObject("attempts").remove(attempt.getString("answerExamPaperId"));
			attempt.put("completeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			data().getJSONArray("history").add(attempt);
		}
		JSONObject result = new JSONObject();
		result.put("Submit", true);
		call.reply(result);
	}

	/** A handed-in attempt, graded: the paper with right answers, analysis, the user's answers and the score. */
	private synchronized void view(Call call) throws Exception {
		String user = call.userId();
		JSONObject request = call.data();
		for (Object o : data().getJSONArray("history")) {
			JSONObject record = (JSONObject) o;
			if (user.equals(record.getString("userId"))
					&& record.getString("answerExamPaperId").equals(request.getString("practiseAnswerExamPaperId"))
					&& record.getString("currentPractiseAnswerInfoId").equals(request.getString("historyAnswerInfoId"))) {
				JSONObject paper = paper(record);
				JSONObject result = head(record, paper);
				JSONArray questions = questions(paper.getJSONArray("questions"), record.getJSONObject("answers"));
				double score = 0, total = 0;
				for (Object q : paper.getJSONArray("questions"))
					total += ((JSONObject) q).getDoubleValue("score");
				for (Object q : questions)
					score += ((JSONObject) q).getDoubleValue("answersScore");
				result.put("answerQuestionDtos", questions);
				result.put("completeTime", record.getString("completeTime"));
				result.put("score", score);
				result.put("totalScore", total);
				call.reply(result);
				return;
			}
		}
		call.reply(404, "记录不存在", null);
	}

	private JSONObject paper(JSONObject attempt) {
		return data().getJSONObject("papers").getJSONObject(attempt.getString("practiseExamId"));
	}

	private static JSONObject head(JSONObject attempt, JSONObject paper) {
		JSONObject result = new JSONObject();
		result.put("answerExamPaperId", attempt.getString("answerExamPaperId"));
		result.put("currentPractiseAnswerInfoId", attempt.getString("currentPractiseAnswerInfoId"));
		result.put("name", paper.getString("name"));
		return result;
	}

	/**
	 * Copies of the questions for the app: without answers (null) the right answers and analysis are left out; with
	 * answers each question gets the user's answer, its options' isUser, answersResultState (1 right, 2 wrong) and
	 * answersScore; a composite is right when all its sub-questions are.
	 */
	static JSONArray questions(JSONArray source, JSONObject answers) {
		JSONArray copies = new JSONArray();
		for (Object o : source) {
			JSONObject q = (JSONObject) JSON.parse(((JSONObject) o).toJSONString());
			JSONArray subs = q.getJSONArray("subQuestionBase");
			if (subs != null)
				q.put("subQuestionBase", questions(subs, answers));
			if (answers == null) {
				q.remove("correctAnswer");
				q.remove("description");
				copies.add(q);
				continue;
			}
			boolean right;
			double score = 0;
			if (subs != null) {
				right = true;
				for (Object s : q.getJSONArray("subQuestionBase")) {
					right &= ((JSONObject) s).getIntValue("answersResultState") == 1;
					score += ((JSONObject) s).getDoubleValue("answersScore");
				}
			} else {
				JSONArray given = answers.getJSONArray(q.getString("questionId"));
				given = given == null ? new JSONArray() : given;
				right = !given.isEmpty() && (q.getIntValue("questionType") == 3
						? new HashSet<>(given).equals(new HashSet<>(q.getJSONArray("correctAnswer")))
						: given.equals(q.getJSONArray("correctAnswer")));
				score = right ? q.getDoubleValue("score") : 0;
				q.put("answersResult", given);
				q.put("anwerHistory", !given.isEmpty());
				q.put("answered", !given.isEmpty());
				JSONArray options = q.getJSONArray("configurationItems");
				if (options != null)
					for (Object option : options)
						((JSONObject) option).put("user", given.contains(((JSONObject) option).getString("optionId")));
			}
			q.put("answersResultState", right ? 1 : 2);
			q.put("answersScore", score);
			copies.add(q);
		}
		return copies;
	}
}
