/*
 * Holds process-wide study settings behind a lazily created singleton: platform type and host
 * (static fields), the business platform model, a login flag, a context, the playback direction,
 * the player type and the stream server address. setStudyPlatform must succeed before
 * PlayManager.getInstance picks a player, because that choice reads getStudyPlatformType.
 * setStudyInterfaceParam writes request paths into static fields of ApiConstants rather than into
 * this object. The players' result handlers clear the login flag on a 401 reply, and
 * Platform6Player checks that flag before it submits progress.
 */
package com.hb.studycontrol;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.hb.studycontrol.net.interfaces.ApiConstants;
import com.hb.studycontrol.net.model.study.PlatformModel;

public class StudyController {

	protected static Handler handler = null;

	/**
	 * 文件缓存目录
	 */
	public static String getFileCacheDir() {
		// The path is only built by joining the external storage directory and a fixed suffix;
		// nothing here creates the directory.
		return Environment.getExternalStorageDirectory() + "/hb/studycontrol/.file/";
	}

	/**
	 * 用于UI 运行的线程对象，注意在UI线程中创建Handler 对象
	 */
	public static Handler getHandler() {
		// The Handler is created on the first call and reused after that, so it binds to the
		// looper of whichever thread calls first.
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	private static StudyController instance = null;

	public static StudyController getInstance() {
		// Lazy creation with no synchronization: the first caller creates the single instance, and
		// every later call returns it.
		if (instance == null) {
			instance = new StudyController();
		}
		return instance;
	}

	/**
	 * 上下文对象
	 */
	protected Context context;
	/**
	 * 是否是正向播放
	 */
	private boolean isForward = true;

	/**
	 * 视频播放器类型（0 或 1，默认 0）
	 */
	protected int videoPlayerType = 0;
	
	/**
	 * 800小班内流媒体服务器地址
	 */
	protected String liVideoStreamers ="rtmfp://203.0.113.10:9535";
	
	public String get800LiVideoStreamers(){
		return liVideoStreamers;
	}
	
	public void set800LiVideoStreamers(String streamers){
		// A null argument keeps the current address, while an empty string is accepted and stored.
		if(streamers != null)
			liVideoStreamers = streamers;
	}
	
	/**
	 * 学习平台类别
	 */
	private static int studyPlatformType = 0;
	/**
	 * 平台host
	 */
	private static String serverHost;

	/**
	 * The setter may store null here; the getter then replaces it with a new empty model.
	 */
	protected PlatformModel businessPlatformModel;

	private StudyController() {

	}

	public PlatformModel getBusinessPlatformModel() {
		// The getter creates an empty model on demand, so it never returns null.
		if (businessPlatformModel == null)
			businessPlatformModel = new PlatformModel();
		return businessPlatformModel;
	}

	public Context getContext() {
		return context;
	}

	public boolean getIsForward() {
		return isForward;
	}

	public String getServerHost() {
		return serverHost;
	}

	public int getStudyPlatformType() {
		return studyPlatformType;
	}

	public int getVideoPlayerType() {
		return videoPlayerType;
	}

	/**
	 * 是否登录
	 */
	private boolean logined;

	public boolean isLogined() {
		return logined;
	}

	public void setBusinessPlatformModel(PlatformModel model) {
		businessPlatformModel = model;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setIsForward(boolean isForward) {
		this.isForward = isForward;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public void setStudyInterfaceParam(String platformInfo, String playInit, String sumbitPlayProgress, String antifakeContent) throws Exception {
		// A null or empty platformInfo is only printed as a warning and is still copied into
		// ApiConstants.hostAddress, while each of the other three checks throws instead.
		if (platformInfo == null || platformInfo.equals(""))
			System.out.println("platformInfo:平台信息参数错误");

		if (playInit == null || playInit.equals("")) {
			throw new Exception("playInit:播放初始化路径参数错误");
		}
		if (sumbitPlayProgress == null || sumbitPlayProgress.equals("")) {
			throw new Exception("sumbitPlayProgress:播放提交路径参数错误");
		}
		if (antifakeContent == null || antifakeContent.equals("")) {
			throw new Exception(" antifakeContent:播放防假学路径参数错误");
		}
		// These assignments run only after all three checks pass, so a call that throws leaves
		// every ApiConstants field untouched.
		ApiConstants.hostAddress = platformInfo;
		ApiConstants.initCoursePlayPath = playInit;
		ApiConstants.timingCoursePlayPath = sumbitPlayProgress;
		ApiConstants.antiFakeUrl = antifakeContent;
	}

	public void setStudyPlatform(final int platformType, String host) throws Exception {
		// Only 5 and 6 are accepted, and any other value, such as 7, throws before the host is
		// checked.
		if (platformType == 5 || 6 == platformType) {
		} else {
			throw new Exception("platformType 参数值不对");
		}
		if (host == null || "".equals(host)) {
			throw new Exception("host 参数值不能为空");
		}
		// Both values are stored only after both checks pass.
		studyPlatformType = platformType;
		serverHost = host;
	}
	
	/**
	 * 设置视频播放器类型
	 * @param type 视频播放器类型（0 或 1，其他值忽略）
	 */
	public void setVideoPlayerType(int type){
		// Any other value, such as 2, is ignored and the previous type is kept.
		if(type == 0||type == 1)
			videoPlayerType = type;
	}
}
