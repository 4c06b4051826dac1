// Stand-in backend (see StubServer): the study server of com.hb.studycontrol (course play list, play init, progress submit with stored progress, anti-cheat questions, courseware files); data under seed key "study".
package com.hb.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Progress is kept per user and courseware in the store's "progress" ({position, schedule}); "last" keeps the
 * courseware each user last studied in a course. A play init opens a record (primaryKey) that the submits name.
 */
final class StudyRoutes {

	private StudyRoutes() {
	}

	static void register(StubServer server) {
		server.route("user/course/getCoursePlay", call -> {
			String user = call.userId();
			JSONObject data = call.data();
			JSONObject course = server.data("study").getJSONObject("courses").getJSONObject(data.getString("courseId"));
			if (course == null) {
				call.reply(500, "课程不存在", null);
				return;
			}
			JSONObject result = (JSONObject) course.clone();
			JSONObject last = server.data("study").getJSONObject("last").getJSONObject(user);
			result.put("lastPlayCoursewareId", last == null ? "" : last.getString(course.getString("courseId")));
			call.reply(result);
		});
		server.route("user/mobileCourseController/initCoursePlay", call -> init(server, call));
		server.route("user/mobileCourseController/timingCoursePlay", call -> submit(server, call));
		server.route("user/mobileCourseController/getAntiFakeContent", call -> {
			call.userId();
			JSONObject data = call.data();
			JSONArray questions = server.data("study").getJSONObject("antiFake").getJSONArray(data.getString("courseWareId"));
			JSONObject result = new JSONObject();
			result.put("classId", data.getString("classId"));
			result.put("courseId", data.getString("courseId"));
			result.put("courseWareId", data.getString("courseWareId"));
			result.put("workContent", questions == null ? new JSONArray() : questions);
			call.reply(result);
		});
		// courseware files: {"pages": n} is a PDF of n pages, {"file": path} the file's bytes (typed by its name: an image, a video), {"html": text} a page
		for (String path : seedFiles()) {
			server.route(path, call -> {
				JSONObject file = server.data("study").getJSONObject("files").getJSONObject(path);
				if (file.containsKey("pages")) {
					call.send(200, "application/pdf", pdf(file.getIntValue("pages")));
				} else if (file.containsKey("file")) {
					call.send(200, java.net.URLConnection.guessContentTypeFromName(path), Files.readAllBytes(Paths.get(file.getString("file"))));
				} else {
					call.send(200, "text/html;charset=UTF-8", file.getString("html"));
				}
			});
		}
	}

	/** The file paths of the seed (the store itself is loaded only when the server starts). */
	private static java.util.Set<String> seedFiles() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(StubServer.SEED)), StandardCharsets.UTF_8);
			return JSON.parseObject(seed).getJSONObject("study").getJSONObject("files").keySet();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The request's data: the GET parameter "json" of the platform form, else requestString or the POST body. */
	private static JSONObject data(Call call) {
		String json = call.param("json");
		return json != null ? JSON.parseObject(json).getJSONObject("data") : call.data();
	}

	private static JSONObject courseware(StubServer server, String courseId, String coursewareId) {
		JSONObject course = courseId == null ? null : server.data("study").getJSONObject("courses").getJSONObject(courseId);
		if (course != null)
			for (Object cw : course.getJSONArray("coursewarePlayList"))
				if (((JSONObject) cw).getString("coursewareId").equals(coursewareId))
					return (JSONObject) cw;
		return null;
	}

	private static synchronized JSONObject progress(StubServer server, String user, String coursewareId) {
		JSONObject all = server.data("study").getJSONObject("progress");
		JSONObject mine = all.getJSONObject(user);
		if (mine == null)
			all.put(user, mine = new JSONObject());
		JSONObject p = mine.getJSONObject(coursewareId);
		if (p == null) {
			p = new JSONObject();
			p.put("position", 0);
			p.put("schedule", 0.0);
			mine.put(coursewareId, p);
		}
		return p;
	}

	/** Platform 5 sends {userId, classId, courseId, courseWareId}, platform 6 coursewareId (flat) or courseWareId (context). */
	private static synchronized void init(StubServer server, Call call) throws Exception {
		String user = call.userId();
		JSONObject data = data(call);
		String courseId = data.getString("courseId");
		String coursewareId = data.containsKey("coursewareId") ? data.getString("coursewareId") : data.getString("courseWareId");
		JSONObject cw = courseware(server, courseId, coursewareId);
		if (cw == null) {
			call.reply(500, "课件不存在", null);
			return;
		}
		JSONObject study = server.data("study");
		JSONObject p = progress(server, user, coursewareId);
		String primaryKey = "pk-" + user + "-" + coursewareId;
		JSONObject record = new JSONObject();
		record.put("userId", user);
		record.put("courseId", courseId);
		record.put("coursewareId", coursewareId);
		study.getJSONObject("records").put(primaryKey, record);
		double schedule = p.getDoubleValue("schedule");
		int interval = study.getIntValue("intervalTime");

		JSONObject core = new JSONObject();
		core.put("lessonId", courseId);
		core.put("primaryKey", primaryKey);
		core.put("token", "tk-" + primaryKey);
		core.put("courseRecordId", "cr-" + user + "-" + courseId);
		core.put("coursewareRecordId", "cwr-" + user + "-" + coursewareId);
		core.put("studySchedule", schedule);
		core.put("studyCurrentScale", p.getIntValue("position"));
		core.put("lessonStatus", schedule >= 100 ? "completed" : "incomplete");
		core.put("timingMode", "schedule");
		JSONObject policy = new JSONObject();
		policy.put("intervalTime", interval);
		JSONObject objectives = new JSONObject();
		objectives.put("policy", policy);

		JSONObject result = new JSONObject();
		result.put("core", core);
		result.put("objectives", objectives);
		// the platform 5 reply carries the same values at the top level
		result.put("userId", user);
		result.put("classId", data.getString("classId"));
		result.put("courseId", courseId);
		result.put("courseWareId", coursewareId);
		result.put("primaryKey", primaryKey);
		result.put("studySchedule", (int) schedule);
		result.put("studyCurrentScale", p.getIntValue("position"));
		result.put("intervalTime", interval);
		result.put("customData", study.getJSONObject("customData"));
		call.reply(result);
	}

	/**
	 * Stores the position sent and the schedule reached (from the courseware length, or as sent for a courseware
	 * without one), and answers both. The record must be one this user opened.
	 */
	private static synchronized void submit(StubServer server, Call call) throws Exception {
		String user = call.userId();
		JSONObject data = data(call);
		JSONObject core = data.containsKey("core") ? data.getJSONObject("core") : data;
		JSONObject record = server.data("study").getJSONObject("records").getJSONObject(core.getString("primaryKey"));
		if (record == null || !user.equals(record.getString("userId"))) {
			call.reply(500, "学习记录不存在", null);
			return;
		}
		String courseId = record.getString("courseId");
		String coursewareId = record.getString("coursewareId");
		int position = core.getIntValue("studyCurrentScale");
		int length = courseware(server, courseId, coursewareId).getIntValue("coursewareLength");
		double reached = length > 0 ? position * 100.0 / length : core.getDoubleValue("studySchedule");
		JSONObject p = progress(server, user, coursewareId);
		p.put("position", position);
		p.put("schedule", Math.max(p.getDoubleValue("schedule"), Math.min(100.0, reached)));
		JSONObject last = server.data("study").getJSONObject("last");
		if (last.getJSONObject(user) == null)
			last.put(user, new JSONObject());
		last.getJSONObject(user).put(courseId, coursewareId);

		JSONObject answer = new JSONObject();
		answer.put("studySchedule", p.getDoubleValue("schedule"));
		answer.put("studyCurrentScale", position);
		JSONObject result = new JSONObject();
		result.put("core", answer);
		result.put("studyCurrentScale", position);
		result.put("courseId", courseId);
		result.put("courseWareId", coursewareId);
		call.reply(result);
	}

	/** A PDF of the given number of pages, each showing its number. */
	private static byte[] pdf(int pages) throws Exception {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 1; i <= pages; i++) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
					text.beginText();
					text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 48);
					text.newLineAtOffset(72, 600);
					text.showText("Page " + i);
					text.endText();
				}
			}
			doc.save(out);
			return out.toByteArray();
		}
	}
}
