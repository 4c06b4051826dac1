/*
 * Builds course-related requests and returns the server's parsed reply. Every method follows the
 * same path: fill a fresh HashMap, attach it to a new RequestObject, send requestObject.toString()
 * to a fixed path on the AppManager server host through HttpUtil, and parse the text into a
 * ResultObject with fastjson. The methods share no state and cache nothing, so they can be called
 * in any order. Errors while sending or parsing are caught, logged and turned into a null return,
 * so callers must check for null.
 */
package com.hb.weex.net.interfaces.impl;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.weex.AppManager;
import com.hb.weex.net.http.HttpUtil;
import com.hb.weex.net.model.RequestObject;
import com.hb.weex.net.model.ResultObject;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers for course requests. Most methods send objectType "1" with the userId as
 * objectValue. An empty userId sends "-1"/"-1". A null userId takes the "1" branch with a null
 * value.
 */
public class CourseNetwork {
	/**
	 * 课程详情
	 */
	public static ResultObject getCourseDetail(String courseId, String userId) {
		// Assigned on both the try path and the catch path, so the return needs no initial value.
		// Any failure yields null.
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		// The constant comes first so a null userId does not throw here.
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			// objectType and objectValue are always put together, so the server gets both keys in
			// either branch.
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		// Every key is put before this point, so the request is complete before it is serialized
		// for sending.
		requestObject.setData(data);

		try {
			// The host is read from AppManager on every call, so a host change takes effect on the
			// next request.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getCourseById", requestObject.toString());
			// A reply that fastjson cannot parse into ResultObject makes parseObject throw, and
			// the catch turns that into null.
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getCourseDetail error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 进入考试前的检查
	 */
	public static ResultObject getBeforeEnterTest(String courseId, String userId) {
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			// This method, getSingleCourseTest, getLeakPopQuestionStatus and getPopQuestionStatus
			// use getRquestUrl_hb. They pass the same three arguments as the post variant.
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/mobileTrainingExam/canEnterExam", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getBeforeEnterTest error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取考试信息
	 */
	public static ResultObject getSingleCourseTest(String courseId, String userId) {
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/curriculum/getCurriculumTestInfo", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getSingleCourseTest error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取课程的章节目录 单个课程
	 */
	public static ResultObject getCourseChapterList(String courseId, String userId) {
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			// Uses the same endpoint as the five-argument overload. This form sends only courseId
			// and the user fields, with no packageId, courseType or isListeningTest.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getChapterList", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getCourseChapterList error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取课程的章节目录 套餐课程
	 */
	public static ResultObject getCourseChapterList(String courseId, String userId, String packageId, String courseType, String isExamCourse) {
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		// packageId and courseType are put even when null, since HashMap allows null values. Only
		// the user fields depend on userId.
		data.put("packageId", packageId);
		data.put("courseType", courseType);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			//isExamCourse为"0"时isListeningTest为true，否则为false
			if (isExamCourse.equals("0")) {
				// isExamCourse is read only when userId is non-empty. There, a null value throws
				// NullPointerException before the try, so it reaches the caller instead of
				// becoming a null result. For example, "0" sends isListeningTest "true", while "1"
				// or "" sends "false", as strings. An empty userId omits the key.
				data.put("isListeningTest", "true");
			} else {
				data.put("isListeningTest", "false");
			}
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getChapterList", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getCourseChapterList error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取课程详情
	 */
	public static ResultObject getCourseDetail(String courseId, String userId, String packageId, String courseType, String isExamCourse) {
		ResultObject result;

		// Uses the same endpoint and log text as the two-argument getCourseDetail, plus packageId
		// and courseType, so log lines do not tell the two apart.
		Map<String, Object> data = new HashMap<>();
		data.put("courseId", courseId);
		data.put("packageId", packageId);
		data.put("courseType", courseType);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getCourseById", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getCourseDetail error:", e);
			result = null;
		}
		return result;
	}


	/**
	 * 获取抽课课程详情
	 */
	public static ResultObject getSingleCourseDetail(String courseId, String userId, String schemeId) {
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		// The schemeId parameter is sent under the key packageId. The request has no schemeId key.
		data.put("packageId", schemeId);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/selfPickerCourse/getCourseDetailById", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getSingleCourseDetail error:", e);
			result = null;
		}
		return result;
	}


	/**
	 * 获取抽课课程完成度
	 */
	public static ResultObject getCourseProgress(String courseId, String userId, String schemeId) {
		ResultObject result;

		// No objectType or objectValue is sent, so an empty or null userId is passed unchanged.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		data.put("packageId", schemeId);
		// The key "schemeId" holds userId, not the schemeId parameter; schemeId is sent as
		// packageId.
		data.put("schemeId", userId);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			// Keep the path exactly as written, including its capital "I"; it must match the
			// server route.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/selfPIckerCourse/getCourseProgress", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getCourseProgress error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取课程资源
	 */
	public static ResultObject getCourseResourceInfo(String courseId, String userId, String courseType, Integer playType) {
		// Stays null on failure, since the catch does not reset it.
		ResultObject result = null;

		// playType is put as the Integer object, so a null value enters the map as null.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		data.put("playType", playType);
		data.put("courseType", courseType);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			// The switch and the == 2 test unbox playType. A null value throws
			// NullPointerException inside the try, so no request is sent, the error is logged and
			// null is returned.
			String strHttpResult;
			// 各播放类型请求同一接口
			switch (playType) {
				case 1:
				case 2:
					strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getCoursePlay", requestObject.toString());
					break;
				default:
					strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getCoursePlay", requestObject.toString());
					break;
			}
			// result is set before the typed conversion. If getData or setData throws later, the
			// parsed reply is still returned rather than null.
			result = JSON.parseObject(strHttpResult, ResultObject.class);
			// If getData yields null, the raw data stays in place and no test flag is set.
			if (result != null) {
				GetCourseResourceInfoResultData courseResourceInfoResultData = ResultObject.getData(result, GetCourseResourceInfoResultData.class);
				if (courseResourceInfoResultData != null) {
					// playType为2时不标记为测试，其余标记为测试
					if (playType == 2) {
						courseResourceInfoResultData.setTest(false);
					}
					else {
						courseResourceInfoResultData.setTest(true);
					}
					// Replaces the parsed data with the typed object, so later readers get the
					// instance carrying the test flag.
					result.setData(courseResourceInfoResultData);
				}
			}
		} catch (Exception e) {
			// Logs through android.util.Log, unlike the rest of this class, which uses LogUtils.
			Log.e("network", "getCourseResourceInfo  error:", e);
		}
		return result;
	}

	/**
	 * 课程考试及问题配置
	 */
	public static ResultObject getPopQuestionConfig(String courseId, String userId, String type) {
		// Parsed outside the try, so a null or non-numeric type throws NumberFormatException to
		// the caller.
		int playType = Integer.valueOf(type);
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			data.put("objectType", "1");
			data.put("objectValue", userId);
		}
		// playType goes in as the parsed int, so "2" is sent as the number 2, not the string.
		data.put("playType", playType);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "user/course/getPopConfig", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getPopQuestionConfig  error:", e);
			result = null;
		}
		return result;
	}


	/**
	 * 获取课程监考配置
	 */
	public static ResultObject getPreFakeStudyConfig(String courseWareId, String courseId, String userId, String type, String proctorType) {
		// Parsed outside the try; a non-numeric type throws to the caller before any request.
		int playType = Integer.valueOf(type);
		ResultObject result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		if ("".equals(userId)) {
			data.put("objectType", "-1");
			data.put("objectValue", "-1");
		} else {
			// playType为1时objectType为-1
			if (playType == 1) {
				data.put("objectType", "-1");
			} else {
				data.put("objectType", "1");
			}
			// In both non-anonymous branches objectValue carries the real userId, even when
			// objectType is "-1". For example, userId "u1" with type "1" sends objectType "-1" and
			// objectValue "u1".
			data.put("objectValue", userId);
		}
		data.put("playType", playType);
		// courseWareId and playType are put for every user, including the anonymous case.
		data.put("courseWareId", courseWareId);

		// The key "userId" holds proctorType; the real user id goes only in objectValue.
		data.put("userId", proctorType);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			// This path starts with home/, unlike the user/ paths of the other methods.
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppManager.getInstance().getServerHost(), "home/proctor/getCourseProctorMsg", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getPreFakeStudyConfig  error:", e);
			result = null;
		}
		return result;
	}


	/**
	 * 获取用户漏题数量
	 */
	public static ResultObject getLeakPopQuestionStatus(String courseId, String userId, String type) {
		// Sends no objectType or objectValue, whatever userId holds.
		ResultObject result;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		data.put("courseType", type);
		// The key "schemeId" holds userId, and type is sent as courseType.
		data.put("schemeId", userId);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/course/LeakyAnswer", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			LogUtils.e("network", "getLeakPopQuestionStatus error:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 获取弹题状态
	 */
	public static ResultObject getPopQuestionStatus(String courseId, String userId, String schemeId) {
		// Starts as null because the catch does not reassign it, so a failed call returns null.
		ResultObject result = null;

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("courseId", courseId);
		data.put("packageId", schemeId);
		// Same key mapping as getCourseProgress: schemeId is sent as packageId and userId as
		// schemeId.
		data.put("schemeId", userId);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(data);

		try {
			String strHttpResult = HttpUtil.getRquestUrl_hb(AppManager.getInstance().getServerHost(), "user/selfPickerCourse/getPopQuestionStatus", requestObject.toString());
			result = JSON.parseObject(strHttpResult, ResultObject.class);
			// Logs the parsed result at error level on every successful call. String.valueOf
			// prints "null" when parsing yields null.
			LogUtils.e("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$", String.valueOf(result));
		} catch (Exception e) {
			LogUtils.e("network", "getPopQuestionStatus error:", e);
		}
		// Null means the request or parse failed, or the reply parsed to null. The log line above
		// runs only when both steps succeed.
		return result;
	}
}
