/*
 * Performs the exam HTTP calls synchronously on the calling thread. Each method builds a key/value
 * map, wraps it in a RequestObject whose JSON also carries a lazily filled header, and posts it to
 * the exam server host plus an ApiPaths path through HttpUtil. fastjson then parses the reply text
 * into a ResultObject. Any exception from posting or parsing is logged and becomes a null return,
 * so callers must treat null as failure. ResultObject.getData turns a null result into a default
 * instance.
 */
package com.hb.practice.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hb.common.android.logging.LogUtils;
import com.hb.practice.PracticeExamManager;
import com.hb.practice.net.http.HttpUtil;
import com.hb.practice.net.interfaces.ApiPaths;
import com.hb.practice.net.model.RequestObject;
import com.hb.practice.net.model.ResultObject;
import com.hb.practice.net.model.exam.ExamObjectDtosModel;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.practice.net.model.exam.ReplyDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamNetwork {

	/**
	 * Copies the seven platform identifiers into the body. By default fastjson leaves out entries
	 * whose value is null when it writes the body.
	 */
	public static ResultObject examLogin(PracticeExamPlatformInfo requestMsgBody) {
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("projectId",requestMsgBody.getProjectId());
		requestBody.put("subProjectId",requestMsgBody.getSubProjectId());
		requestBody.put("platformId",requestMsgBody.getPlatformId());
		requestBody.put("platformVersionId",requestMsgBody.getPlatformVersionId());
		requestBody.put("unitId",requestMsgBody.getUnitId());
		requestBody.put("organizationId",requestMsgBody.getOrganizationId());
		requestBody.put("userId",requestMsgBody.getUserId());
		RequestObject req = new RequestObject();
		req.setData(requestBody);
		ResultObject resultObject = null;
		try {
			// Login is the only call that uses postRequestPortal_hbLogin. The others use
			// postRequestPortal_hb.
			String resultText = HttpUtil.postRequestPortal_hbLogin(PracticeExamManager.getInstance().getExamServerHost(),
					ApiPaths.loginPath, req.toString());
			resultObject = JSON.parseObject(resultText, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "examLogin  error:", e);
		}
		return resultObject;
	}
	
	/**
	 * 从服务器拉取习题集
	 * 
	 * @param id
	 * @param examObjectDtos
	 * @return
	 */
	public static ResultObject fetchForExam(String id,ArrayList<ExamObjectDtosModel> examObjectDtos) {
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		// The id may be the text "null" when ExamRequests was given a null id.
		requestBody.put("practiseExamId",id);
		// The model list is written as a JSON array when req.toString() serializes the body.
		requestBody.put("examObjectDtos", examObjectDtos);
		RequestObject req = new RequestObject();
		req.setData(requestBody);
		ResultObject resultObject = null;
		try {
			String resultText = HttpUtil.postRequestPortal_hb(PracticeExamManager.getInstance().getExamServerHost(),
					ApiPaths.enterPractisePath, req.toString());
			resultObject = JSON.parseObject(resultText, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "fetchForExam  error:", e);
		}
		return resultObject;
	}
	
	
	public static ResultObject lookForExam(String id,String examIdAnser,String historyAnswerInfoId) {

		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("practiseAnswerExamPaperId",examIdAnser);
		requestBody.put("historyAnswerInfoId", historyAnswerInfoId);
		RequestObject req = new RequestObject();
		// The (Object) cast selects setData(Object), so the HashMap itself is stored instead of
		// being copied into a JSONObject. Both serialize to the same JSON object.
		req.setData((Object) requestBody);
		ResultObject resultObject = null;
		try {
			String resultText = HttpUtil.postRequestPortal_hb(PracticeExamManager.getInstance().getExamServerHost(),
					ApiPaths.answerHistoryPath, req.toString());
			resultObject = JSON.parseObject(resultText, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "lookForExam  error:", e);
		}
		return resultObject;
	}
	
	
	public static ResultObject subExamAnwer(ReplyDto replyDto,String end) {

		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("replyDto", replyDto);
		// Logs the whole reply as JSON at debug level before it is posted.
		LogUtils.logDebug("1511", JSONObject.toJSONString(replyDto));
		// end arrives as the text "true" or "false" from ExamRequests.
		requestBody.put("end", end);
		RequestObject req = new RequestObject();
		req.setData(requestBody);
		ResultObject resultObject = null;
		try {
			String resultText = HttpUtil.postRequestPortal_hb(PracticeExamManager.getInstance().getExamServerHost(),
					ApiPaths.completeExamPath, req.toString());
			resultObject = JSON.parseObject(resultText, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "subExamAnwer  error:", e);
		}
		return resultObject;
	}
	
	/**
	 * @param answersResult 回答的问题
	 * @param answerExamPaperId 回答的习题集唯一标识
	 * @param index 回答习题所在的index
	 * @param subQuestionIndex
	 * @param submitType
	 * @return
	 */
	public static ResultObject subQuizAns(List<String> answersResult,String answerExamPaperId,String index,String subQuestionIndex,String submitType) {

		// All values except answersResult arrive as text, converted by ExamRequests.subQuizAns.
		// For example, an index of 2 is sent as "2".
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("answersResult", answersResult);
		requestBody.put("answerExamPaperId", answerExamPaperId);
		requestBody.put("index", index);
		requestBody.put("subQuestionIndex", subQuestionIndex);
		requestBody.put("submitType", submitType);
		RequestObject req = new RequestObject();
		req.setData(requestBody);
		ResultObject resultObject = null;
		try {
			String resultText = HttpUtil.postRequestPortal_hb(PracticeExamManager.getInstance().getExamServerHost(),
					ApiPaths.submitQuestionPath, req.toString());
			resultObject = JSON.parseObject(resultText, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "subQuizAns  error:", e);
		}
		return resultObject;
	}
	
}
