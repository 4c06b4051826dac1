/*
 * Singleton that holds the business platform context fetched from the server, along with a few
 * persisted flags. updateApplicationContext replaces the context when the reply succeeds, then
 * configures the anti-cheat photo module from it. Until then, the getters work from an empty
 * context object. The exam and study platform info are both derived from that same context. The
 * flags are kept in a named preferences file through a helper created on each call.
 */
package com.hb.weex.config;

import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.PreferenceHelper;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyInterfaceParams;
import com.hb.prefakestudy.net.model.datumPhoto.PreFakeStudyPlatformInfo;
import com.hb.studycontrol.net.model.study.PlatformModel;
import com.hb.weex.AppManager;
import com.hb.weex.net.interfaces.AccountInterfaces;
import com.hb.weex.net.interfaces.ApiConstants;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.basicdata.GetApplicationContextResultData;

/**
 * 配置管理: 业务平台上下文, 首次启动标记, 移动网络播放开关
 */
public class ConfigManager {

	private static final String PREFS_NAME = "hb_weex_config";
	private static final String KEY_FIRST_START = "first_start_flag";
	private static final String KEY_SWITCH_BUTTON = "switch_button_state";

	private static ConfigManager instance;

	/**
	 * Starts as an empty object, so the getters never see null before the first fetch.
	 */
	private GetApplicationContextResultData applicationContext = new GetApplicationContextResultData();

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/** 业务平台上下文, 未获取时为空对象 */
	public GetApplicationContextResultData getApplicationContext() {
		return applicationContext;
	}

	/** 考试平台信息: 业务平台上下文中的考试服务域名, 平台与用户 */
	public ExamPlatformInfo getExamPlatformInfo() {
		// Each call creates a new ExamPlatformInfo by JSON round trip. Fields missing from the
		// context stay at their defaults.
		return JSON.parseObject(JSON.toJSONString(applicationContext), ExamPlatformInfo.class);
	}

	/** 学习平台信息 */
	public PlatformModel getPlatformModel() {
		// Built fresh on every call from whatever context is current.
		PlatformModel model = new PlatformModel();
		model.setPlmId(applicationContext.getPlatformId());
		model.setPvmId(applicationContext.getPlatformVersionId());
		model.setPrmId(applicationContext.getProjectId());
		model.setSubPrmId(applicationContext.getSubProjectId());
		model.setOrgId(applicationContext.getOrganizationId());
		model.setUnitId(applicationContext.getUnitId());
		return model;
	}

	/** 重新获取业务平台上下文 */
	public void updateApplicationContext() {
		// The handler runs on the main looper, so the reply is handled, and the context replaced,
		// on the UI thread.
		AccountInterfaces.getApplicationContext(new NetworkHandler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ResultObject result = (ResultObject) msg.obj;
				// Only message 278 with code 200 counts as success. Any other reply leaves the
				// previous context in place and skips the photo module setup.
				if (msg.what == 278 && result.getHead().getCode() == 200) {
					applicationContext = ResultObject.getData(result, GetApplicationContextResultData.class);
					initPreFakeStudy();
				}
			}
		});
	}

	/** 防作弊拍照模块: 业务服务器, 防作弊服务器与平台信息来自业务平台上下文 */
	private void initPreFakeStudy() {
		// Copies fields with matching names, then overrides the hosts. The business host comes
		// from AppManager, and both anti-cheat domain setters receive the same context value.
		PreFakeStudyPlatformInfo info = JSON.parseObject(JSON.toJSONString(applicationContext), PreFakeStudyPlatformInfo.class);
		info.setBusinessServerHost(AppManager.getInstance().getServerHost());
		info.setPreFakeStudyServeDomain(applicationContext.getAntiCheatServeDomain());
		info.setServerHotPreFakeStudyDomain(applicationContext.getAntiCheatServeDomain());
		PreFakeStudyInterfaceParams params = new PreFakeStudyInterfaceParams();
		// The interface paths come from the app's ApiConstants, not from the fetched context.
		params.setRule(ApiConstants.getRulePath);
		params.setProtoStatus(ApiConstants.setProtolStatusPath);
		params.setPhotoMsg(ApiConstants.getPhotoMsgPath);
		params.setUpdatePhoto(ApiConstants.changePhotoPath);
		PreFakeStudyManager.getInstance().setUrlParams(info, params);
	}

	public int getFirstStartFlag() {
		// Returns 0 when the flag was never stored.
		return preferences().getInt(KEY_FIRST_START, 0);
	}

	public void setFirstStartFlag(int flag) {
		preferences().putInt(KEY_FIRST_START, flag, true);
	}

	/** 是否已允许使用移动网络播放 */
	public boolean getSwitchButtonState() {
		// Returns false until the user has allowed mobile network playback.
		return preferences().getBoolean(KEY_SWITCH_BUTTON, false);
	}

	public void setSwitchButtonState(boolean state) {
		preferences().putBoolean(KEY_SWITCH_BUTTON, state, true);
	}

	private PreferenceHelper preferences() {
		// A new helper is created on each call, using AppManager's application context, so
		// AppManager.setContext must have run first.
		return new PreferenceHelper(AppManager.getInstance().getContext(), PREFS_NAME);
	}
}
