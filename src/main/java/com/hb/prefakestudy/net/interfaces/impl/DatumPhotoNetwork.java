/*
 * Sends each request as JSON and returns the server's reply as a ResultObject. Each static method
 * copies its arguments into a map and wraps it in a RequestObject, whose toString serializes
 * header and data together. The text goes through HttpUtil to a host from PreFakeStudyManager plus
 * a path from UrlConstants, and the reply is parsed into ResultObject. A failure while sending or
 * parsing is logged and yields null. DatumPhotoApi reaches these methods by name and argument
 * order.
 */
package com.hb.prefakestudy.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.net.http.HttpUtil;
import com.hb.prefakestudy.net.interfaces.UrlConstants;
import com.hb.prefakestudy.net.model.RequestObject;
import com.hb.prefakestudy.net.model.ResultObject;
import com.hb.prefakestudy.net.model.datumPhoto.CheckPointModel;
import com.hb.prefakestudy.net.model.datumPhoto.ComparePhotoModel;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoModel;

import java.util.HashMap;
import java.util.Map;

public class DatumPhotoNetwork {

	/**
	 * 获取规则信息
	 * @param userId
	 * @return
	 */
	public static ResultObject getRule(String userId) {
		// Stays null if the request or parsing throws, so callers must handle a null result.
		ResultObject ro = null;
		Map<String, Object> data = new HashMap<String,Object>();
		data.put("userId", userId);
		// Since data is declared as a Map, the setData(Map) overload is chosen and copies the
		// entries into a JSONObject. No header is set here; toString's serialization calls
		// getHead, which creates one that stamps app version, OS level and request time.
		RequestObject ReqObj = new RequestObject();
		ReqObj.setData(data);
		try {
			// getRule and getPhotoMsg use getRquestUrl_hb; the other four methods use
			// postRequestPortal_hb.
			String response = HttpUtil.getRquestUrl_hb(PreFakeStudyManager.getInstance()
					.getBusinessServerHost(), UrlConstants.getRuleUrl, ReqObj
					.toString());

			// fastjson maps the reply's head and data onto ResultObject, with data left as a
			// generic JSON value until ResultObject.getData converts it to a concrete class.
			ro = JSON.parseObject(response, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "getRule" + "  error:", e);
		}
		return ro;

	}
	/**
	 * 设置比对组策略
	 * @param userId
	 * @return
	 */
	public static ResultObject setProtoStatus(String userId) {
		ResultObject ro = null;
		Map<String, Object> data = new HashMap<String,Object>();
		data.put("userId", userId);
		RequestObject ReqObj = new RequestObject();
		ReqObj.setData(data);
		try {
			// Same body as getRule, but posted to the setProtoStatus path on the business host.
			String response = HttpUtil.postRequestPortal_hb(PreFakeStudyManager.getInstance().getBusinessServerHost(),UrlConstants.setProtoStatusUrl, ReqObj.toString());
			ro = JSON.parseObject(response, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "setProtoStatus" + "  error:", e);
		}
		return ro;

	}
	
	/**
	 * 获取比对组静态照列表
	 * @param userId
	 * @return
	 */
	public static ResultObject getPhotoMsg(String userId) {
		ResultObject ro = null;
		Map<String, Object> data = new HashMap<String,Object>();
		data.put("userId", userId);
		RequestObject ReqObj = new RequestObject();
		ReqObj.setData(data);
		try {
			String response = HttpUtil.getRquestUrl_hb(PreFakeStudyManager.getInstance().getBusinessServerHost(),UrlConstants.getPhotoMsgUrl, ReqObj.toString());
			ro = JSON.parseObject(response, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "getPhotoMsg" + "  error:", e);
		}
		return ro;

	}
	
	/**
	 * 通知业务服务更新数据
	 * @param photoModel
	 * @param userId
	 * @return
	 */
	public static ResultObject updatePhoto(PhotoModel photoModel,String userId) {
		ResultObject ro = null;
		Map<String, Object> data = new HashMap<String,Object>();
		// photoModel must be non-null: these getters run before the try block, so a null argument
		// throws NullPointerException to the caller rather than returning null.
		data.put("photoFile", photoModel.getPhotoFile());
		data.put("type", photoModel.getType());
		data.put("userId", userId);
		RequestObject ReqObj = new RequestObject();
		ReqObj.setData(data);
		try {
			String response = HttpUtil.postRequestPortal_hb(PreFakeStudyManager.getInstance().getBusinessServerHost(),
					UrlConstants.changePhotoUrl, ReqObj.toString());
			ro = JSON.parseObject(response, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "updatePhoto" + "  error:", e);
		}
		return ro;
	}
	
	/**
	 * 人脸对比
	 * @param comparePhotoModel
	 * @return
	 */
	public static ResultObject comparePhoto(ComparePhotoModel comparePhotoModel) {
		ResultObject result = null;
		Map<String, Object> data = new HashMap<String,Object>();
		// The same non-null rule holds for comparePhotoModel, whose code and photo are the only
		// two fields sent.
		data.put("code", comparePhotoModel.getCode());
		data.put("photo", comparePhotoModel.getPhoto());
		RequestObject req = new RequestObject();
		req.setData(data);
		try {
			// Goes to the PreFakeStudy server host with the cheat push path, not the business host
			// used by the first four methods.
			String resp = HttpUtil.postRequestPortal_hb(
					PreFakeStudyManager.getInstance()
							.getPreFakeStudyServerHost(),
					UrlConstants.cheatPushUrl, req.toString());
			result = JSON.parseObject(resp, ResultObject.class);
			
		} catch (Exception e) {
			LogUtils.logError("network", "comparePhoto" + "  error:", e);
		}

		return result;
	}
	/**
	 * 
	 * <p>
	 * Title: chekPreFakeState
	 * </p>
	 * <p>
	 * Description:防作弊终端校验
	 * </p>
	 * 
	 * @param checkPointModel
	 *            校验数据信息
	 * @return
	 */
	public static ResultObject chekPreFakeState(
			CheckPointModel checkPointModel) {
		ResultObject result = null;
		Map<String, Object> data = new HashMap<String,Object>();
		// Twelve fields are copied one-to-one under these keys, and checkPointModel must be
		// non-null for the same reason as in updatePhoto.
		data.put("configId", checkPointModel.getConfigId());
		data.put("modeId", checkPointModel.getModeId());
		data.put("platformId", checkPointModel.getPlatformId());
		data.put("platformVersionId", checkPointModel.getPlatformVersionId());
		data.put("projectId", checkPointModel.getProjectId());
		data.put("subProjectId", checkPointModel.getSubProjectId());
		data.put("organizationId", checkPointModel.getOrganizationId());
		data.put("unitId", checkPointModel.getUnitId());
		data.put("markers", checkPointModel.getMarkers());
		data.put("userId", checkPointModel.getUserId());
		data.put("dimensions", checkPointModel.getDimensions());
		data.put("recordPoint", checkPointModel.getRecordPoint());
		RequestObject ReqObj = new RequestObject();
		ReqObj.setData(data);
		try {
			String response = HttpUtil.postRequestPortal_hb(
					PreFakeStudyManager.getInstance().getPreFakeStudyServerHost(),
					UrlConstants.cheatInterceptionUrl, ReqObj.toString());
			result = JSON.parseObject(response, ResultObject.class);
		} catch (Exception e) {
			LogUtils.logError("network", "updatePhoto" + "  error:", e);
		}
		return result;
	}
}
