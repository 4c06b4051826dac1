/*
 * Queues study-platform network calls: each method packs its arguments into an Object array,
 * replaces nulls with empty strings, and hands TaskDispatcher a numeric task id, the caller's
 * Handler, and the StudyPlatformNetwork class name and method name as strings. Because only names
 * and values are passed, the array order must match the parameter list of the same-named
 * StudyPlatformNetwork method. Renaming or reordering parameters there has to be mirrored here.
 */
package com.hb.studycontrol.net.interfaces;

import android.os.Handler;

import com.hb.studycontrol.net.http.TaskDispatcher;
import com.hb.studycontrol.net.interfaces.impl.StudyPlatformNetwork;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.study.CustomDataModel;

import java.util.List;

public class StudyRequests {
	
	/**
	 * Writes into the array it is given and returns that same array; each null entry becomes an
	 * empty string, so {"u1", null, "c1"} becomes {"u1", "", "c1"}. Non-null entries, including
	 * marker lists, are left unchanged.
	 */
	public static Object[] formatObjectWithNull(Object[] objParam){
		
		for(int i = 0 ; i < objParam.length ; i++){
			
			if(objParam[i] == null && !(objParam[i] instanceof List)){
				objParam[i] = "";
			}
			
		}
		
		return objParam;
		
	}
	
	/**
	 * Task id 2050; the four strings go in the order userId, orgId, courseId, courseWareId.
	 */
	public static void getAntiFakeContent(Handler noticeHandler, String userId, String orgId,
			String courseId, String courseWareId){
		
		Object[] param = new Object[]{userId, orgId, courseId, courseWareId};
		param = formatObjectWithNull(param);
		TaskDispatcher.getInstance().setTask(2050, noticeHandler, StudyPlatformNetwork.class.getName(), "getAntiFakeContent", param);
		
	}
	
	/**
	 * Task id 1795, with the same four-id argument order as the anti-fake request.
	 */
	public static void playInit_5(Handler noticeHandler, String userId, String orgId,
			String courseId, String courseWareId){
		Object[] param = new Object[]{userId, orgId, courseId, courseWareId};
		param = formatObjectWithNull(param);
		TaskDispatcher.getInstance().setTask(1795, noticeHandler, StudyPlatformNetwork.class.getName(), "playInit_5", param);

	}
	
	/**
	 * Delegates with a null marker list, which selects the eight-element argument array below.
	 */
	public static void playInit_6(Handler noticeHandler, String userId, String orgId,
			String courseId, String courseWareId,String multimediaId,String url,String type,
			String originalAbilityId){
		playInit_6( noticeHandler,  userId,  orgId,
			 courseId,  courseWareId, multimediaId, url, type,
			 originalAbilityId,null);
	}
	
	public static void playInit_6(Handler noticeHandler, String userId, String orgId,
			String courseId, String courseWareId,String multimediaId,String url,String type,
			String originalAbilityId, List<MarkerModel> markers){
		
		// A null ability id is sent as "-1" rather than the empty string that formatObjectWithNull
		// would produce.
		if(originalAbilityId == null){
			originalAbilityId = "-1";
		}
		Object[] param;
		// Eight entries match the eight-parameter StudyPlatformNetwork.playInit_6 and nine match
		// the overload taking markers. On the network side a non-null marker list also switches
		// the request from GET to POST.
		if(markers == null){			
			param = new Object[]{userId, orgId, courseId, courseWareId,multimediaId, url,
					type,originalAbilityId};
			param = formatObjectWithNull(param);			
		}else{
			param = new Object[]{userId, orgId, courseId, courseWareId,multimediaId, url,
			 type,originalAbilityId,markers};
			param = formatObjectWithNull(param);
		}
		TaskDispatcher.getInstance().setTask(1797, noticeHandler, StudyPlatformNetwork.class.getName(), "playInit_6", param);
		
	}
	
	/**
	 * orderNo goes in the sixth slot and recorId in the seventh, matching the parameter order of
	 * StudyPlatformNetwork.submitPlayProgress_5.
	 */
	public static void submitPlayProgress_5(Handler noticeHandler, String primaryKey, String userId, 
			String orgId, String courseId, String courseWareId, Long orderNo,
			Long recorId, CustomDataModel customData){
		
		Object[] param = new Object[]{primaryKey, userId, orgId, courseId,
				courseWareId, orderNo, recorId, customData};
		param = formatObjectWithNull(param);
		TaskDispatcher.getInstance().setTask(1796, noticeHandler, StudyPlatformNetwork.class.getName(), "submitPlayProgress_5", param);
		
	}
	/**
	 * Delegates with null markers, giving the fifteen-element argument array.
	 */
	public static void submitPlayProgress_6(Handler noticeHandler, String userId, String objectId, 
			String courseId, String courseWareId, String primaryKey, Integer studyCurrentScale,
			Float studySchedule, Integer studyLastScale, String coursewareRecordId, String token, 
			String lessonStatus, String courseRecordId, Long recordId, String timingMode,
			String originalAbilityId){
		submitPlayProgress_6(noticeHandler,userId, objectId,courseId,courseWareId, primaryKey,
				studyCurrentScale, studySchedule,studyLastScale, coursewareRecordId,  token, 
				 lessonStatus, courseRecordId,  recordId,  timingMode, originalAbilityId,null);
	}
	public static void submitPlayProgress_6(Handler noticeHandler, String userId, String objectId, 
			String courseId, String courseWareId, String primaryKey, Integer studyCurrentScale,
			Float studySchedule, Integer studyLastScale, String coursewareRecordId, String token, 
			String lessonStatus, String courseRecordId, Long recordId, String timingMode,
			String originalAbilityId,List<MarkerModel> markers){
		Object[] param;
		// An empty objectId is what the network layer maps to objectType "-1".
		if(objectId == null){
			objectId = "";
		}
		if(userId == null){
			userId = "";
		}
		if(originalAbilityId == null){
			originalAbilityId = "-1";
		}
		// Fifteen entries without markers and sixteen with them, matching the two
		// submitPlayProgress_6 overloads in StudyPlatformNetwork.
		if(markers == null){
			 param = new Object[]{userId, objectId,courseId,courseWareId, primaryKey, studyCurrentScale,
					studySchedule, studyLastScale, coursewareRecordId, token, lessonStatus,
					courseRecordId, recordId,timingMode,originalAbilityId};
			 param = formatObjectWithNull(param);
		}else{
			 param = new Object[]{userId, objectId,courseId,courseWareId, primaryKey, studyCurrentScale,
					studySchedule, studyLastScale, coursewareRecordId, token, lessonStatus,
					courseRecordId, recordId,timingMode,originalAbilityId,markers};
			param = formatObjectWithNull(param);
		}
		// Task id 1798.
		TaskDispatcher.getInstance().setTask(1798, noticeHandler, StudyPlatformNetwork.class.getName(), "submitPlayProgress_6", param);
		
	}
}
