/*
 * Application-wide singleton that derives server addresses from the server_host string resource.
 * It passes the application context, the current user and the login state on to each feature
 * module's manager. setContext must run before anything reads the addresses, because the static
 * host fields stay null until then. onInit then restores the last account, and onDestroy clears
 * the login state and the user. Each setter fans the same value out to every module, so they stay
 * in step.
 */
package com.hb.weex;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hb.homework.HomeworkManager;
import com.hb.homework.net.model.exam.HomeworkInterfaceParams;
import com.hb.homework.net.model.exam.HomeworkPlatformInfo;
import com.hb.paper.ExamManager;
import com.hb.paper.net.model.exam.ExamInterfaceParams;
import com.hb.practice.PracticeExamManager;
import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.interfaces.ApiConstants;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.UserInfoLoader;
import com.hb.weex.net.model.user.UserModel;
import com.hb.weex.sqlite.account.AccountDao;

/**
 * 应用管理: 服务器地址等全局设置, 当前用户与登录状态
 */
public class AppManager {

	/** 调试模式 */
	public static boolean debugMode = false;

	/** CAS 服务器地址(不含端口)与端口后缀 */
	public static String casServerUrl;
	public static String portSuffix;

	/** weex 页面使用的公共资源地址 */
	public static String publicResourceUrl;

	/** 考试服务地址格式, %s 为考试服务域名 */
	public static String examHostFormat = "%smobile/";

	/** 蒲公英更新检查的 api key 与应用 id */
	public static String appKey = "pgy-api-key-01";
	public static String appSecret = "pgy-app-01";

	/** 业务服务器域名 host:port, 来自设置 server_host */
	private static String serverDomain;
	/** 考试服务域名 */
	private static String examServerDomain;
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
	 */
	private static AppManager instance;

	/** 课件防作弊题目接口 */
	private static final String ANTI_FAKE_PATH = "user/mobileCourseController/getAntiFakeContent";

	/** 本地账户信息加密的密钥 */
	public String secretKey = "hb.weex.account";

	/**
	 * Only the application context is stored here, never the Context passed in, so the singleton
	 * does not keep an Activity alive.
	 */
	private Context context;
	/**
	 * Starts as an empty user, and setCurrentUser replaces null with a new empty one, so
	 * getCurrentUser never returns null.
	 */
	private UserModel currentUser = new UserModel();
	private boolean userLogin = false;
	private boolean launcherLogin = false;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 读取服务器地址设置 */
	public void setContext(Context context) {
		// Reads server_host and splits it at the last colon into a scheme-prefixed host and a port
		// suffix. It also hands the application context to every module.
		this.context = context.getApplicationContext();
		serverDomain = context.getString(R.string.server_host);
		int colon = serverDomain.lastIndexOf(':');
		casServerUrl = "http://" + (colon < 0 ? serverDomain : serverDomain.substring(0, colon));
		portSuffix = colon < 0 ? "" : serverDomain.substring(colon);
		// The public resource address is the same as the business host, including the trailing
		// slash.
		publicResourceUrl = getServerHost();
		// 各模块的上下文
		PreFakeStudyManager.getInstance().setContext(this.context);
		PracticeExamManager.getInstance().setContext(this.context);
		ExamManager.getInstance().setContext(this.context);
		HomeworkManager.getInstance().setContext(this.context);
		StudyController.getInstance().setContext(this.context);
		// The stream server list is what the video player passes for player type 1.
		StudyController.getInstance().set800LiVideoStreamers(context.getString(R.string.video_streamers));
		// An exception while setting the study paths is only printed, so setContext still
		// completes.
		try {
			StudyController.getInstance().setStudyInterfaceParam(getServerHost(), ApiConstants.initCoursePlayPath,
					ApiConstants.timingCoursePlayPath, ANTI_FAKE_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return context;
	}

	/** 业务服务器域名(不含协议) */
	public static String getServerDomain() {
		return serverDomain;
	}

	/** 业务接口地址, 以 "/" 结尾 */
	public String getServerHost() {
		// Valid only after setContext. Before that, string concatenation puts the text null into
		// the URL.
		return "http://" + serverDomain + "/";
	}

	/** 图片缓存目录 */
	public static String getImageCacheDir() {
		return "hb/weex/images/";
	}

	public static void setExamServerDomain(String domain) {
		examServerDomain = domain;
	}

	/** 考试服务地址 */
	public String getExamServerHost() {
		// The domain is placed directly in front of mobile/ with no separator added, so it must
		// carry its own trailing slash.
		return String.format(examHostFormat, examServerDomain);
	}

	public UserModel getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserModel user) {
		// Null becomes an empty UserModel, so the module managers always receive a non-null user.
		currentUser = user == null ? new UserModel() : user;
		PracticeExamManager.getInstance().setCurrentUser(currentUser);
		ExamManager.getInstance().setCurrentUser(currentUser);
		HomeworkManager.getInstance().setCurrentUser(currentUser);
	}

	public boolean isUserLogin() {
		return userLogin;
	}

	public void setUserLogin(boolean login) {
		setUserLogin(login, 0);
	}

	/**
	 * The level passes through unchanged to every module. The one-argument overload uses 0.
	 */
	public void setUserLogin(boolean login, int level) {
		userLogin = login;
		if (login) {
			launcherLogin = false; // a new login: its expiry is told again
		}
		PreFakeStudyManager.getInstance().setUserLogin(login, level);
		PracticeExamManager.getInstance().setUserLogin(login, level);
		ExamManager.getInstance().setUserLogin(login, level);
		HomeworkManager.getInstance().setUserLogin(login, level);
		// StudyController receives only the flag, not the level.
		StudyController.getInstance().setLogined(login);
	}

	/** 登录过期提示是否已处理 */
	public boolean isLauncherLogin() {
		return launcherLogin;
	}

	public void setLauncherLogin(boolean launcherLogin) {
		this.launcherLogin = launcherLogin;
	}

	/** 进入考试: 考试模块登录考试服务, 结果由 ".EXAM_LOGIN_RESULT" 通知 */
	public void initExam() {
		ExamManager.getInstance().setUrlParams(ConfigManager.getInstance().getExamPlatformInfo(), new ExamInterfaceParams());
	}

	/** 进入作业: 作业模块登录考试服务, 结果由 ".EXAM_LOGIN_RESULT" 通知 */
	public void initHomework() {
		// The homework module expects its own info type, so the exam platform info is converted by
		// a JSON round trip that copies fields with matching names.
		HomeworkPlatformInfo info = JSON.parseObject(JSON.toJSONString(ConfigManager.getInstance().getExamPlatformInfo()),
				HomeworkPlatformInfo.class);
		HomeworkManager.getInstance().setUrlParams(info, new HomeworkInterfaceParams());
	}

	/** 应用启动的最后一步: 恢复最后登录的用户 */
	public void onInit() {
		// Going through setCurrentUser means the restored account also reaches the module
		// managers.
		setCurrentUser(UserInfoLoader.readAccountSQLite(AccountDao.getLastAccount()));
	}

	/** 退出应用时释放登录状态 */
	public void onDestroy() {
		// Logout is broadcast to the modules first, then every module's user is reset to an empty
		// one.
		setUserLogin(false);
		setCurrentUser(null);
	}
}
