/*
 * Keeps process-wide state for the practice exam feature in a lazily created singleton: the
 * Android context, the current user, a login flag and the exam server domain. setUrlParams copies
 * the domain and request paths into this object and into the static ApiPaths fields, then sends
 * the exam login request. The result comes back on loginHandler, which broadcasts it through
 * EventBus. getExamServerHost depends on setUrlParams having run, because the domain is null until
 * then.
 */
package com.hb.practice;

import android.content.Context;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.practice.net.interfaces.ApiPaths;
import com.hb.practice.net.interfaces.ExamRequests;
import com.hb.practice.net.interfaces.NetworkErrorHandler;
import com.hb.practice.net.model.ResultObject;
import com.hb.practice.net.model.exam.PracticeExamInterfaceParams;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.weex.net.model.user.UserModel;

import org.android.eventbus.eventbus.EventBus;

public class PracticeExamManager {

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static PracticeExamManager instance;
	
	protected Context context;
	
	private UserModel currentUser;
	private String mobilePathFormat = "%smobile/";
	private String examServerDomain ;
	
	

	//用户登录状态 
	private boolean userLoggedIn = false;
	
	public static String appSecret = "YOUR_APP_SECRET";
	
	private  String getServerDomain() {
		return examServerDomain;
	}
	
	
	/**
	 * 登录考试服务。
	 */
	private void loginExam(PracticeExamPlatformInfo psetInfo){
		 ExamRequests.examLogin(loginHandler,psetInfo);
	}

	private PracticeExamManager() {
	}

	public static PracticeExamManager getInstance() {
		if (instance == null) {
			instance = new PracticeExamManager();
		}
		return instance;
	}

	/**
	 * Reacts only to messages whose obj is a ResultObject and whose what is 39171; any other
	 * message is ignored once the superclass has handled it. Success means the response head code
	 * equals 200.
	 */
	private NetworkErrorHandler loginHandler = new NetworkErrorHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				if (msg.obj != null && msg.obj instanceof ResultObject) {
					final ResultObject result = (ResultObject) msg.obj;
					if (result != null) {
						boolean isSuccess = false;
						switch (msg.what) {
							// 考试服务登录结果
							case 39171:
								isSuccess = result.getHead().getCode() == 200;
								if (isSuccess) {
									LogUtils.d("", "考试服务登录成功");
								}
								// The flag is posted as the string "true" or "false", on failure
								// as well, so subscribers compare text rather than a Boolean.
								EventBus.getDefault().post(isSuccess + "",
										".PRACTICE_EXAM_LOGIN_RESULT");
								break;
							default:
								break;
						}
					}
				}
			}
		}
	};
	
	public Context getContext() {
		return context;
	}

	public UserModel getCurrentUser() {
		if (this.currentUser == null) {
		}
		return currentUser;
	}

	public String getExamServerHost() {
		String host = getServerDomain();
		
		if (host.endsWith("/")) {
			return host + "mobile/"; 
		}
		return host + "/"+ "mobile/";
	}

	public boolean isUserLogin() {
		return userLoggedIn;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * A null user is replaced by an empty UserModel, so after any call getCurrentUser returns a
	 * non-null object.
	 */
	public void setCurrentUser(UserModel user) {
		
		if (user == null) {
			user = new UserModel();
		}
		this.currentUser = user;
		
		if (!"".equals(this.currentUser.getUserId())) {
			
		}
	}
	/**
	 * Assigns the domain and every ApiPaths entry before the login request goes out last; the
	 * result arrives later on loginHandler.
	 */
	public void setUrlParams(PracticeExamPlatformInfo info,PracticeExamInterfaceParams params){
		examServerDomain = info.getExamServeDomain();
		mobilePathFormat = params.getServerHotExamDomain();
		ApiPaths.enterPractisePath=params.getFetchForExam();
		ApiPaths.answerHistoryPath=params.getLookForExam();
		ApiPaths.submitQuestionPath=params.getSubmitSigleQuestionAnswer();
		ApiPaths.completeExamPath=params.getSubmitAllQuestionAnswer();
		ApiPaths.loginPath=params.getExamLogin();
		loginExam(info);
	}
	
	public void setUserLogin(boolean state, int userType) {
		LogUtils.d("", "loginState>>" + state);
		this.userLoggedIn = state;
		if (userLoggedIn) {
		}
	}

}
