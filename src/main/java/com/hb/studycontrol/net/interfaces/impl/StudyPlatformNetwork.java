/*
 * Performs the HTTP calls that StudyRequests queues. Each method builds a request body and wraps
 * it in a RequestObject, whose toString() is sent to the StudyController server host plus a path
 * from ApiConstants. The reply is parsed with fastjson into a ResultObject. The _6 methods pick
 * one of two request layouts depending on whether the business platform model's plmId is "-1", and
 * pick GET or POST depending on whether a marker list was given. After parsing, they replace the
 * reply's data with a typed result stamped with the caller's ids. Exceptions are caught and
 * logged, so callers get null or a partly processed result rather than an exception; the playInit
 * methods return canned success results in PlayManager test mode.
 */
package com.hb.studycontrol.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.http.HttpUtil;
import com.hb.studycontrol.net.interfaces.ApiConstants;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.RequestObject;
import com.hb.studycontrol.net.model.ResultHeader;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.study.CustomDataModel;
import com.hb.studycontrol.net.model.study.ParamCoreModel;
import com.hb.studycontrol.net.model.study.ParamExtendModel;
import com.hb.studycontrol.net.model.study.ParamInitContextModel;
import com.hb.studycontrol.net.model.study.PlatformModel;
import com.hb.studycontrol.net.model.study.PlayInitResultData_5;
import com.hb.studycontrol.net.model.study.PlayInitResultData_6;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_5;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_6;
import com.hb.studycontrol.net.model.study.SubmitStudyProgressModel;
import com.hb.studycontrol.play.PlayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlatformNetwork {			
	/**
	 * Posts the four ids to ApiConstants.antiFakeUrl, with orgId sent under the key classId. The
	 * raw reply is logged at debug level; null is returned when the call or parsing throws.
	 */
	public static ResultObject getAntiFakeContent(String userId,String orgId,String courseId,String courseWareId){
		ResultObject resultObj = null;
		Map<String, Object> mapTemp = new HashMap<String,Object>();
		mapTemp.put("userId", userId);
		mapTemp.put("classId", orgId);
		mapTemp.put("courseId", courseId);
		mapTemp.put("courseWareId", courseWareId);
		RequestObject requestObj = new RequestObject();
		requestObj.setData(mapTemp);
		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(StudyController.getInstance().getServerHost(), ApiConstants.antiFakeUrl, requestObj.toString());
			LogUtils.logDebug("getAntiFakeContent", "getAntiFakeContent:" + strHttpResult);
			resultObj = JSON.parseObject(strHttpResult, ResultObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObj;
	}
	/**
	 * Posts the four ids to initCoursePlayPath and returns the parsed reply with its data as
	 * received.
	 */
	public static ResultObject playInit_5(String userId,String orgId,String courseId,String courseWareId){
		ResultObject resultObj = null;
		// In test mode no request is made; a code-200 result carrying the caller's ids and an
		// interval time of -1 is built instead.
		if(!PlayManager.getInstance().isTest()){
			Map<String, Object> mapTemp = new HashMap<String,Object>();
			mapTemp.put("userId", userId);
			mapTemp.put("classId", orgId);
			mapTemp.put("courseId", courseId);
			mapTemp.put("courseWareId", courseWareId);
			RequestObject requestObj = new RequestObject();
			requestObj.setData(mapTemp);
			try {
				String strHttpResult = HttpUtil.postRequestPortal_hb(StudyController.getInstance().getServerHost(), ApiConstants.initCoursePlayPath, requestObj.toString());				
				resultObj = JSON.parseObject(strHttpResult, ResultObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			resultObj = new ResultObject();
			ResultHeader header = new ResultHeader();
			header.setCode(200);
			resultObj.setHead(header);
			PlayInitResultData_5 data = new PlayInitResultData_5();
			data.setClassId(orgId);
			data.setUserId(userId);
			data.setCourseWareId(courseWareId);
			data.setCourseId(courseId);
			data.setIntervalTime(-1);
			resultObj.setData(data);
		}
		
		
		return resultObj;
	}
	
	public static ResultObject playInit_6(String userId,String orgId,String courseId,String courseWareId,String multimediaId,String url,
			String type,String originalAbilityId){
		return playInit_6( userId, orgId, courseId, courseWareId, multimediaId, url,
				 type, originalAbilityId,null);
	}
	/**
	 * Any non-null marker list, even an empty one, turns the request into a POST.
	 */
	public static ResultObject playInit_6(String userId,String orgId,String courseId,String courseWareId,String multimediaId,String url,
			String type,String originalAbilityId,List<MarkerModel> markers){
		ResultObject resultObj = null;
		// Test mode skips the network and builds a local success result, as in playInit_5.
		if(!PlayManager.getInstance().isTest()){
			PlatformModel platformModel = StudyController.getInstance().getBusinessPlatformModel();
			
			HashMap<String, Object> mapTemp = new HashMap<String,Object>();
			// A plmId of "-1" selects the flat layout: playType 2, the ids and
			// objectType/objectValue at the top level. Any other plmId copies the platform model
			// into a ParamInitContextModel nested under context.
			if(platformModel.getPlmId().equals("-1")){
				mapTemp.put("playType", 2);
				mapTemp.put("courseId", courseId);
				mapTemp.put("coursewareId", courseWareId);
				mapTemp.put("multiMediaId", multimediaId);
				// An empty orgId gives objectType and objectValue both "-1"; otherwise type "1"
				// carries orgId. A null orgId passed through StudyRequests has already become "",
				// so it takes this branch.
				if("".equals(orgId)){
					mapTemp.put("objectType", "-1");
					mapTemp.put("objectValue", "-1");
				}else{
					mapTemp.put("objectType", "1");
					mapTemp.put("objectValue", orgId);
				}			
				RequestObject requestObj = new RequestObject();
				requestObj.setData(mapTemp);
				String strHttpResult = null;
				try {	
					// In this layout the marker list only chooses the HTTP method: GET when it is
					// null, POST otherwise.
					if(markers == null){
						strHttpResult = HttpUtil.getRquestUrl_hb(StudyController.getInstance().getServerHost(), ApiConstants.initCoursePlayPath, requestObj.toString());
					}else{
						strHttpResult = HttpUtil.postRequestPortal_hb(StudyController.getInstance().getServerHost(), ApiConstants.initCoursePlayPath, requestObj.toString());
					}				
					resultObj = JSON.parseObject(strHttpResult, ResultObject.class);	
					if(resultObj != null){
						// The reply's data is reread as PlayInitResultData_6, or a blank one if
						// none was returned, and then overwritten with the caller's url and ids,
						// so the handler sees them even when the server omits them.
						PlayInitResultData_6 data6 = ResultObject.getData(resultObj, PlayInitResultData_6.class);
						if(data6 == null){							
							data6 = new PlayInitResultData_6();						
						}
						data6.setUrl(url);
						data6.setCourseId(courseId);
						data6.setCourseWareId(courseWareId);
						data6.setUserId(userId);
						data6.setClassId(orgId);
						resultObj.setData(data6);
					}
				} catch (Exception e) {
					LogUtils.logError("network", "playInit_6  error:", e);
				}
			}else{
				// Serialising the platform model and parsing it back copies its matching fields
				// into a new ParamInitContextModel, leaving platformModel itself unchanged.
				ParamInitContextModel contextModel = JSON.parseObject(JSON.toJSONString(platformModel), ParamInitContextModel.class);
				if("".equals(orgId)){
					contextModel.setObjectType("-1");
					contextModel.setObjectId("-1");
				}else{
					contextModel.setObjectType("1");
					contextModel.setObjectId(orgId);
				}
				mapTemp.put("context", contextModel);
				// In this layout the user id is sent under the key usrId.
				mapTemp.put("usrId", userId);
				mapTemp.put("courseId", courseId);
				mapTemp.put("courseWareId", courseWareId);
				mapTemp.put("multimediaId", multimediaId);
				mapTemp.put("originalAbilityId", originalAbilityId);
				mapTemp.put("type", type);
				
				
				// Markers are attached to the context only when the list is non-empty, yet an
				// empty non-null list still switches the call below to POST.
				if(markers != null && markers.size() != 0){
					contextModel.setMarkers(markers);
				}
				RequestObject requestObj = new RequestObject();
				requestObj.setData(mapTemp);
				String strHttpResult = null;
				try {	
					// The serialised request travels as the single entry "json" of a parameter
					// map, for both GET and POST.
					Map<String,Object> param = new HashMap<String, Object>();
					param.put("json", requestObj.toString());
					if(markers == null){
						strHttpResult = HttpUtil.getRequestPortal(StudyController.getInstance().getServerHost(), ApiConstants.initCoursePlayPath, param);
					}else{
						strHttpResult = HttpUtil.postRequestPortal(StudyController.getInstance().getServerHost(), ApiConstants.initCoursePlayPath, "json", param);
					}				
					resultObj = JSON.parseObject(strHttpResult, ResultObject.class);	
					if(resultObj != null){
						PlayInitResultData_6 data6 = ResultObject.getData(resultObj, PlayInitResultData_6.class);
						if(data6 == null){							
							data6 = new PlayInitResultData_6();						
						}
						data6.setUrl(url);
						data6.setCourseId(courseId);
						data6.setCourseWareId(courseWareId);
						data6.setUserId(userId);
						data6.setClassId(orgId);
						// This layout also copies originalAbilityId into the result, which the
						// flat layout does not.
						data6.setOriginalAbilityId(originalAbilityId);
						resultObj.setData(data6);
					}
				} catch (Exception e) {
					LogUtils.logError("network", "playInit_6  error:", e);
				}
			}			
		}else{
			resultObj = new ResultObject();
			ResultHeader header = new ResultHeader();
			header.setCode(200);
			resultObj.setHead(header);
			PlayInitResultData_6 data6 = new PlayInitResultData_6();			
			data6.setUserId(userId);
			data6.setCourseWareId(courseWareId);
			data6.setCourseId(courseId);
			// Assumes a new PlayInitResultData_6 already has non-null objectives and policy; the
			// interval of -1 is set on that policy.
			data6.getObjectives().getPolicy().setIntervalTime(-1);
			resultObj.setData(data6);
			
		}
		
		
		return resultObj;
	}
	
	/**
	 * Posts a SubmitStudyProgressModel to timingCoursePlayPath, with orderNo sent as
	 * studyCurrentScale. recordId is not sent; it is copied onto the parsed result.
	 */
	public static ResultObject submitPlayProgress_5(String primaryKey,String userId,String orgId,String courseId,String courseWareId,Long orderNo,
			Long recordId,CustomDataModel customDataModel){
		ResultObject resultObj = null;
		SubmitStudyProgressModel requestModel = new SubmitStudyProgressModel();
		requestModel.setPrimaryKey(primaryKey);
		requestModel.setUserId(userId);
		requestModel.setClassId(orgId);//组织ID
		requestModel.setCourseId(courseId);
		requestModel.setCourseWareId(courseWareId);
		requestModel.setStudyCurrentScale(orderNo);
		requestModel.setCustomData(customDataModel);
		RequestObject requestObj = new RequestObject();
		requestObj.setData(requestModel);
		String strHttpResult = null;
		try {			
			strHttpResult = HttpUtil.postRequestPortal_hb(StudyController.getInstance().getServerHost(), ApiConstants.timingCoursePlayPath, requestObj.toString());
			LogUtils.logDebug("submitPlayProgress_5", "requestObj111:" + requestObj.toString());			
			LogUtils.logDebug("submitPlayProgress_5", "strHttpResult:" + strHttpResult);
			resultObj = JSON.parseObject(strHttpResult, ResultObject.class);
			if(resultObj != null){
				SubmitPlayProgressResultData_5 data = ResultObject.getData(resultObj, SubmitPlayProgressResultData_5.class);
				// If the reply has no data or recordId is null, the exception is caught below and
				// the already parsed resultObj is returned with its data as received.
				data.setRecordId(recordId.longValue());
				resultObj.setData(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObj;
	}
	
	public static ResultObject submitPlayProgress_6(String userId,String objectId,String courseId,String courseWareId,String primaryKey,
			Integer studyCurrentScale,Float studySchedule,Integer studyLastScale,String coursewareRecordId,String token,
			String lessonStatus,String courseRecordId,Long recordId,String timingMode,String originalAbilityId){
		return submitPlayProgress_6( userId, objectId, courseId, courseWareId, primaryKey,
				studyCurrentScale, studySchedule, studyLastScale, coursewareRecordId, token,
				 lessonStatus, courseRecordId, recordId, timingMode, originalAbilityId,null);
	}
	/**
	 * Unlike playInit_6, this runs the same way in test mode; only plmId and whether markers is
	 * null change the request.
	 */
	public static ResultObject submitPlayProgress_6(String userId,String objectId,String courseId,String courseWareId,String primaryKey,
			Integer studyCurrentScale,Float studySchedule,Integer studyLastScale,String coursewareRecordId,String token,
			String lessonStatus,String courseRecordId,Long recordId,String timingMode,String originalAbilityId,
			List<MarkerModel> markers){
		ResultObject resultObj = null;
		PlatformModel platformModel = StudyController.getInstance().getBusinessPlatformModel();
		HashMap<String, Object> mapTemp = new HashMap<String,Object>();
		// plmId "-1" puts every progress field into one flat map with objectType/objectValue, as
		// playInit_6 does. Otherwise the fields go into a ParamCoreModel under core and a copy of
		// the platform model under extend.
		if(platformModel.getPlmId().equals("-1")){
			mapTemp.put("courseId", courseId);
			mapTemp.put("coursewareId", courseWareId);
			mapTemp.put("primaryKey", primaryKey);
			
			mapTemp.put("studyCurrentScale", studyCurrentScale);
			mapTemp.put("studySchedule", studySchedule);
			mapTemp.put("studyLastScale", studyLastScale);
			mapTemp.put("coursewareRecordId", coursewareRecordId);
			mapTemp.put("token", token);
			mapTemp.put("lessonStatus", lessonStatus);
			mapTemp.put("courseRecordId", courseRecordId);
			mapTemp.put("timingMode", timingMode);
			if("".equals(objectId)){
				mapTemp.put("objectType", "-1");
				mapTemp.put("objectValue", "-1");
			}else{
				mapTemp.put("objectType", "1");
				mapTemp.put("objectValue", objectId);
			}
			RequestObject requestObj = new RequestObject();
			requestObj.setData(mapTemp);
			String strHttpResult = null;
			try {	
				// As in playInit_6's flat layout, markers only choose GET or POST here.
				if(markers == null){
					strHttpResult = HttpUtil.getRquestUrl_hb(StudyController.getInstance().getServerHost(), ApiConstants.timingCoursePlayPath, requestObj.toString());
				}else{
					strHttpResult = HttpUtil.postRequestPortal_hb(StudyController.getInstance().getServerHost(), ApiConstants.timingCoursePlayPath, requestObj.toString());
				}				
				resultObj = JSON.parseObject(strHttpResult, ResultObject.class);	
				if(resultObj != null){
					SubmitPlayProgressResultData_6 data6 = ResultObject.getData(resultObj, SubmitPlayProgressResultData_6.class);
					if(data6 == null){
						data6 = new SubmitPlayProgressResultData_6();
					}
					data6.setCourseId(courseId);
					data6.setCourseWareId(courseWareId);
					// recordId is not part of the request; it is unboxed and put on the result
					// next to courseId and courseWareId. A null recordId ends in the catch below,
					// and resultObj is then returned with the server's data still in place.
					data6.setRecordId(recordId.longValue());
					resultObj.setData(data6);
				}
			} catch (Exception e) {
				LogUtils.logError("network", "submitPlayProgress_6  error:", e);
			}
		}else{
			ParamCoreModel core = new ParamCoreModel();
			core.setPrimaryKey(primaryKey);
			core.setCourseRecordId(courseRecordId);
			core.setCoursewareRecordId(coursewareRecordId);
			core.setStudyCurrentScale(studyCurrentScale);
			core.setStudyLastScale(studyLastScale);
			core.setStudySchedule(studySchedule);
			core.setLessonStatus(lessonStatus);
			core.setToken(token);
			core.setTimingMode(timingMode);
			
			mapTemp.put("core", core);
			
			// Copies the platform model's matching fields into a new ParamExtendModel, then forces
			// test to false and adds the user and ability ids.
			ParamExtendModel extendModel = JSON.parseObject(JSON.toJSONString(platformModel), ParamExtendModel.class);
			extendModel.setTest(false);
			extendModel.setUsrId(userId);
			extendModel.setOriginalAbilityId(originalAbilityId);
			mapTemp.put("extend", extendModel);
			RequestObject requestObj = new RequestObject();
			requestObj.setData(mapTemp);
			String strHttpResult;
			try {
				Map<String,Object> param = new HashMap<String, Object>();
				param.put("json", requestObj.toString());
				// The serialised request is sent as the map entry "json": by GET without markers,
				// by POST with them.
				if(markers == null){
					strHttpResult = HttpUtil.getRequestPortal(StudyController.getInstance().getServerHost(), ApiConstants.timingCoursePlayPath, param);
				}else{
					strHttpResult = HttpUtil.postRequestPortal(StudyController.getInstance().getServerHost(), ApiConstants.timingCoursePlayPath, "json", param);
				}				
				resultObj = JSON.parseObject(strHttpResult, ResultObject.class);	
				if(resultObj != null){
					SubmitPlayProgressResultData_6 data6 = ResultObject.getData(resultObj, SubmitPlayProgressResultData_6.class);
					if(data6 == null){
						data6 = new SubmitPlayProgressResultData_6();
					}
					data6.setCourseId(courseId);
					data6.setCourseWareId(courseWareId);
					data6.setRecordId(recordId.longValue());
					resultObj.setData(data6);
				}
				
			} catch (Exception e) {
				LogUtils.logError("network", "submitPlayProgress_6  error:", e);
			}
		}	
		
		return resultObj;
	}
	
}
