// Stand-in backend (see StubServer): the course endpoints of the course pages (course detail, chapters, pop-up question and proctor settings, course test state, exam result); data under seed key "course".
package com.hb.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

/**
 * "course": {courses: {courseId: {name and intro fields, marker, chapters [{chapterId, chapterName, coursewareIds}],
 * assessMode, courseRequire, test {practiseExamId, passScore, allowCount}, pop {settings, questions [{questionId,
 * courseWareId, mediaId, timePoint, verificationFormValue}]}, proctor {PreFakeStudyResultData}}}, classExams:
 * {trainingClassId: {roundId, allowExamCount}}}. The coursewares themselves (name, length, type) are the study
 * server's ("study".courses), progress is what the study server stored for the session's user, pop-up answers are
 * the exam server's ("paper".popAnswers), course tests the practice history, class exams the exam answer papers.
 */
final class CourseRoutes {

	private CourseRoutes() {
	}

	static void register(StubServer server) {
		server.route("files/course/course-01.png",
				call -> call.send(200, "image/png", Files.readAllBytes(Paths.get("stubs/server/course/cover.png"))));
		server.route("user/course/getCourseById", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONObject result = summary(course);
			result.put("schedule", schedule(server, user, course));
			call.reply(result);
		});
		server.route("user/selfPickerCourse/getCourseDetailById", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONObject result = summary(course);
			result.put("courseCredit", course.getIntValue("courseCredit"));
			result.put("assessMode", course.getIntValue("assessMode"));
			result.put("courseRequire", course.getJSONObject("courseRequire"));
			result.put("schedule", schedule(server, user, course));
			result.put("assessmentResult", bestScore(server, user, course) >= course.getJSONObject("test").getDoubleValue("passScore"));
			result.put("hasQuestions", !course.getJSONObject("pop").getJSONArray("questions").isEmpty());
			result.put("packageId", call.data().getString("packageId"));
			result.put("schemeId", call.data().getString("objectValue"));
			call.reply(result);
		});
		server.route("user/course/getChapterList", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONArray chapters = new JSONArray();
			for (Object o : course.getJSONArray("chapters")) {
				JSONObject chapter = (JSONObject) o;
				JSONArray coursewares = new JSONArray();
				for (Object id : chapter.getJSONArray("coursewareIds")) {
					JSONObject source = courseware(server, course, (String) id);
					JSONObject courseware = new JSONObject();
					for (String key : new String[] { "coursewareId", "coursewareName", "coursewareLength", "type", "canTestListenTime" })
						courseware.put(key, source.get(key));
					courseware.put("schedule", progress(server, user, (String) id));
					coursewares.add(courseware);
				}
				JSONObject result = new JSONObject();
				result.put("chapterId", chapter.getString("chapterId"));
				result.put("chapterName", chapter.getString("chapterName"));
				result.put("coursewareList", coursewares);
				chapters.add(result);
			}
			JSONObject data = new JSONObject();
			data.put("chapterList", chapters);
			call.reply(data);
		});
		server.route("user/course/getPopConfig", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONObject pop = course.getJSONObject("pop");
			JSONArray list = new JSONArray();
			for (Object o : course.getJSONArray("chapters"))
				for (Object id : ((JSONObject) o).getJSONArray("coursewareIds")) {
					JSONObject config = settings(pop);
					config.put("courseWareId", id);
					config.put("enable", true);
					config.put("verificationFormValue", pop.getIntValue("verificationFormValue"));
					config.put("popForm", pop.getIntValue("popForm"));
					JSONArray questions = new JSONArray();
					boolean answered = false;
					for (Object q : pop.getJSONArray("questions")) {
						JSONObject question = (JSONObject) q;
						if (!id.equals(question.getString("courseWareId")))
							continue;
						JSONObject item = new JSONObject();
						item.put("questionId", question.getString("questionId"));
						item.put("timePoint", question.getIntValue("timePoint"));
						item.put("verificationFormValue", question.getIntValue("verificationFormValue"));
						questions.add(item);
						answered |= answer(server, user, question.getString("questionId")) != null;
					}
					config.put("questionList", questions);
					config.put("hasAnswerRecord", answered);
					list.add(config);
				}
			JSONObject data = new JSONObject();
			data.put("courseWareQuestionList", list);
			call.reply(data);
		});
		server.route("home/proctor/getCourseProctorMsg", call -> {
			call.userId();
			JSONObject course = course(server, call);
			if (course != null)
				call.reply(course.getJSONObject("proctor"));
		});
		server.route("user/course/LeakyAnswer", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONObject pop = course.getJSONObject("pop");
			JSONObject data = settings(pop);
			JSONArray leaked = new JSONArray();
			for (Object q : pop.getJSONArray("questions")) {
				JSONObject question = (JSONObject) q;
				if (answer(server, user, question.getString("questionId")) != null)
					continue;
				JSONObject item = (JSONObject) question.clone();
				item.remove("timePoint");
				item.put("courseId", course.getString("courseId"));
				item.put("marker", course.getJSONArray("marker"));
				leaked.add(item);
			}
			data.put("questionList", leaked);
			call.reply(data);
		});
		server.route("user/selfPickerCourse/getPopQuestionStatus", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONArray questions = course.getJSONObject("pop").getJSONArray("questions");
			int answered = 0, right = 0;
			for (Object q : questions) {
				JSONObject record = answer(server, user, ((JSONObject) q).getString("questionId"));
				answered += record == null ? 0 : 1;
				right += record != null && record.getBooleanValue("answerResult") ? 1 : 0;
			}
			JSONObject result = new JSONObject();
			result.put("totalQuestionNum", questions.size());
			result.put("answeredNum", answered);
			result.put("correctNum", right);
			result.put("unAnswerNum", questions.size() - answered);
			result.put("passScore", course.getJSONObject("courseRequire").getDoubleValue("popupQuestionScore"));
			result.put("practicScore", answered == 0 ? -1 : right * 100.0 / questions.size());
			JSONObject data = new JSONObject();
			data.put("hasQuestions", !questions.isEmpty());
			data.put("autoPass", false);
			data.put("popQuestionAnswerResult", result);
			call.reply(data);
		});
		server.route("user/curriculum/getCurriculumTestInfo", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONObject test = course.getJSONObject("test");
			JSONArray records = new JSONArray();
			for (JSONObject attempt : attempts(server, user, course)) {
				JSONObject record = new JSONObject();
				record.put("submitPaperTime", attempt.getString("completeTime"));
				record.put("score", score(server, attempt));
				record.put("practiseAnswerExamPaperId", attempt.getString("answerExamPaperId"));
				record.put("historyAnswerInfoId", attempt.getString("currentPractiseAnswerInfoId"));
				records.add(record);
			}
			double best = bestScore(server, user, course);
			JSONObject data = new JSONObject();
			data.put("courseId", course.getString("courseId"));
			data.put("practiseExamId", test.getString("practiseExamId"));
			data.put("hasFiniteTest", test.getIntValue("allowCount") > 0);
			data.put("alreadyTestCount", records.size());
			data.put("remainderTestCount", Math.max(0, test.getIntValue("allowCount") - records.size()));
			data.put("passScore", test.getDoubleValue("passScore"));
			data.put("highScore", best);
			data.put("practiceState", best >= test.getDoubleValue("passScore") ? 1 : 0);
			data.put("testRecordList", records);
			call.reply(data);
		});
		server.route("user/mobileTrainingExam/canEnterExam", call -> {
			String user = call.userId();
			JSONObject course = course(server, call);
			if (course == null)
				return;
			JSONObject test = course.getJSONObject("test");
			int leaked = 0;
			for (Object q : course.getJSONObject("pop").getJSONArray("questions"))
				leaked += answer(server, user, ((JSONObject) q).getString("questionId")) == null ? 1 : 0;
			int code;
			if (schedule(server, user, course) < course.getJSONObject("courseRequire").getDoubleValue("rateOfProgress"))
				code = 1;
			else if (bestScore(server, user, course) >= test.getDoubleValue("passScore"))
				code = 3;
			else if (test.getIntValue("allowCount") > 0 && attempts(server, user, course).size() >= test.getIntValue("allowCount"))
				code = 4;
			else if (leaked > 0)
				code = 10;
			else
				code = 2;
			JSONObject object = new JSONObject();
			object.put("objectId", course.getString("courseId"));
			object.put("type", "course");
			JSONObject data = new JSONObject();
			data.put("code", code);
			data.put("courseId", course.getString("courseId"));
			data.put("practiseExamId", test.getString("practiseExamId"));
			data.put("examObjectDtos", new JSONArray(java.util.Collections.singletonList(object)));
			call.reply(data);
		});
		server.route("user/mobileTrainingExam/getExamResultInfo", call -> {
			String user = call.userId();
			JSONObject exam = server.data("course").getJSONObject("classExams").getJSONObject(call.data().getString("trainingClassId"));
			JSONObject latest = null;
			int taken = 0;
			if (exam != null)
				for (Object o : server.data("paper").getJSONObject("answerPapers").values()) {
					JSONObject paper = (JSONObject) o;
					if (user.equals(paper.getString("userId")) && exam.getString("roundId").equals(paper.getString("roundId"))
							&& paper.getBooleanValue("complete")) {
						taken++;
						if (latest == null || paper.getIntValue("seq") > latest.getIntValue("seq"))
							latest = paper;
					}
				}
			if (latest == null) {
				call.reply(500, "暂无考试结果", null);
				return;
			}
			JSONObject view = PaperRoutes.view(server, latest);
			SimpleDateFormat time = new SimpleDateFormat(PaperRoutes.TIME);
			long used = (time.parse(latest.getString("completeTime")).getTime() - time.parse(latest.getString("enterTime")).getTime()) / 1000;
			JSONObject data = new JSONObject();
			data.put("examRoundId", exam.getString("roundId"));
			data.put("name", view.getString("name"));
			data.put("score", view.getDoubleValue("score"));
			data.put("totalScore", view.getDoubleValue("totalScore"));
			data.put("examTimeLength", view.getIntValue("examTimeLength"));
			data.put("completeTime", latest.getString("completeTime"));
			data.put("answerPaperUseTime", Math.max(0, used) / 60 + "分" + Math.max(0, used) % 60 + "秒");
			data.put("allowExamCount", exam.getIntValue("allowExamCount"));
			data.put("restExamCount", exam.getIntValue("allowExamCount") < 0 ? -1 : Math.max(0, exam.getIntValue("allowExamCount") - taken));
			call.reply(data);
		});
	}

	/** The course of data.courseId; null after answering 500 when there is none. */
	private static JSONObject course(StubServer server, Call call) throws Exception {
		JSONObject course = server.data("course").getJSONObject("courses").getJSONObject(call.data().getString("courseId"));
		if (course == null)
			call.reply(500, "课程不存在", null);
		return course;
	}

	private static JSONObject summary(JSONObject course) {
		JSONObject result = new JSONObject();
		for (String key : new String[] { "courseId", "courseName", "courseTypeName", "courseCredit", "coursePicPath",
				"teacherList", "courseAbouts", "marker" })
			result.put(key, course.get(key));
		return result;
	}

	/** The pop-up question settings shared by the course's coursewares. */
	private static JSONObject settings(JSONObject pop) {
		JSONObject result = new JSONObject();
		for (String key : new String[] { "interceptMode", "showAnswer", "store", "triggerForm", "triggerFormValue", "verificationForm" })
			result.put(key, pop.get(key));
		return result;
	}

	/** The study server's courseware of the course. */
	private static JSONObject courseware(StubServer server, JSONObject course, String id) {
		for (Object o : server.data("study").getJSONObject("courses").getJSONObject(course.getString("courseId"))
				.getJSONArray("coursewarePlayList"))
			if (id.equals(((JSONObject) o).getString("coursewareId")))
				return (JSONObject) o;
		throw new IllegalStateException("no courseware " + id);
	}

	/** The schedule (0-100) the study server stored for the user and courseware. */
	private static double progress(StubServer server, String user, String coursewareId) {
		JSONObject mine = server.data("study").getJSONObject("progress").getJSONObject(user);
		JSONObject p = mine == null ? null : mine.getJSONObject(coursewareId);
		return p == null ? 0 : p.getDoubleValue("schedule");
	}

	/** The course's schedule: the mean of its coursewares'. */
	private static double schedule(StubServer server, String user, JSONObject course) {
		double sum = 0;
		int count = 0;
		for (Object o : course.getJSONArray("chapters"))
			for (Object id : ((JSONObject) o).getJSONArray("coursewareIds")) {
				sum += progress(server, user, (String) id);
				count++;
			}
		return count == 0 ? 0 : sum / count;
	}

	/** The user's latest answer to the pop-up question, null if none. */
	private static JSONObject answer(StubServer server, String user, String questionId) {
		JSONObject found = null;
		for (Object o : server.data("paper").getJSONArray("popAnswers")) {
			JSONObject record = (JSONObject) o;
			if (user.equals(record.getString("userId")) && questionId.equals(record.getString("questionId")))
				found = record;
		}
		return found;
	}

	/** The user's handed-in tests of the course, from the practice history. */
	private static java.util.List<JSONObject> attempts(StubServer server, String user, JSONObject course) {
		java.util.List<JSONObject> list = new java.util.ArrayList<>();
		String paper = course.getJSONObject("test").getString("practiseExamId");
		for (Object o : server.data("practice").getJSONArray("history")) {
			JSONObject attempt = (JSONObject) o;
			if (user.equals(attempt.getString("userId")) && paper.equals(attempt.getString("practiseExamId")))
				list.add(attempt);
		}
		return list;
	}

	/** The test's score: the graded answers against the practice paper. */
	private static double score(StubServer server, JSONObject attempt) {
		JSONObject paper = server.data("practice").getJSONObject("papers").getJSONObject(attempt.getString("practiseExamId"));
		double score = 0;
		for (Object q : PracticeRoutes.questions(paper.getJSONArray("questions"), attempt.getJSONObject("answers")))
			score += ((JSONObject) q).getDoubleValue("answersScore");
		return score;
	}

	/** The user's best test score, -1 before any test. */
	private static double bestScore(StubServer server, String user, JSONObject course) {
		double best = -1;
		for (JSONObject attempt : attempts(server, user, course))
			best = Math.max(best, score(server, attempt));
		return best;
	}
}
