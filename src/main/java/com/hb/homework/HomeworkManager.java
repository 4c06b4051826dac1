/*
 * Holds process-wide exam service settings and login state in a lazily created singleton. Callers
 * set the server host, the URL format and the endpoint paths through setUrlParams or
 * setPopQuestionAddress, and both methods write paths into static fields of ApiPaths. setUrlParams
 * then starts an exam login through ExamTasks. The outcome comes back to examLoginHandler, which
 * posts "true" or "false" on the EventBus. getExamServerHost combines the stored host with the
 * stored format, so both must be set before exam URLs are built.
 */
package com.hb.homework;

import android.content.Context;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.homework.net.interfaces.ApiPaths;
import com.hb.homework.net.interfaces.ExamTasks;
import com.hb.homework.net.interfaces.NetworkResultHandler;
import com.hb.homework.net.model.ResultObject;
import com.hb.homework.net.model.exam.HomeworkInterfaceParams;
import com.hb.homework.net.model.exam.HomeworkPlatformInfo;
import com.hb.weex.net.model.user.UserModel;

import org.android.eventbus.eventbus.EventBus;

public class HomeworkManager {
	private static HomeworkManager instance ;
	/**考试服务应用权限密钥*/
	public static String appKey = "YOUR_APP_SECRET";
	/**考试服务链接地址*/
	private String examHost;
	/**考试服务链接地址格式*/
	private String examUrlFormat = "%smobile/";
	/**登录用户信息实体*/
	private UserModel currentUser;
	/**用户是否登录*/
	private boolean userLoggedIn = false;

	/* 应用上下文  */
	protected Context context;
	
	private HomeworkManager(){}
	
	/**
	 * Every call after the first returns the same instance, so the settings stored here are shared
	 * by all callers.
	 */
	public static HomeworkManager getInstance() {
	    if (instance == null) {
	    	instance = new HomeworkManager();
	    }
	    return instance;
	}

	private String getHost() {
		return this.examHost;
	}

	
	/**
	 * 登录考试服务器
	 */
	private void loginExam(HomeworkPlatformInfo homeworkInfo){
		// examLoginHandler is passed along so that the login outcome reaches it as a Message.
		ExamTasks.examLogin(examLoginHandler, homeworkInfo);
	}

	/**考试服务登录结果处理*/
	private NetworkResultHandler examLoginHandler = new NetworkResultHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any payload other than a ResultObject is dropped and no event is posted, so
			// listeners receive nothing for such messages.
			if (null == msg || null == msg.obj || !(msg.obj instanceof ResultObject)) {
				return;
			}

			ResultObject resultObj = (ResultObject)msg.obj;
			if (null == resultObj) {
				return;
			}

			boolean success = false;
			switch(msg.what){
			case 39171:/*考试服务登录*/
				// Only a head code of exactly 200 counts as success. Any other code, such as 401,
				// posts "false".
				success = (resultObj.getHead().getCode()==200);
				if (success) {
					LogUtils.logDebug("", "考试服务登录成功");
				}
				// The payload is the string "true" or "false", posted under the EXAM_LOGIN_RESULT
				// tag.
				EventBus.getDefault().post(String.valueOf(success),".EXAM_LOGIN_RESULT");
				break;
			}
		}
	};


	/**获取上下文*/
	public Context getContext() {
		return this.context;
	}

	/**获取当前登录用户*/
	public UserModel getCurrentUser() {
		if(this.currentUser==null){
		}
		return this.currentUser;
	}

	/**获取考试服务链接地址*/
	public String getExamServerHost(){
		return String.format(this.examUrlFormat,getHost());
	}
	
	/**判断用户是否登录*/
	public boolean isUserLogin(){
		return this.userLoggedIn;
	}
	
	/**设置上下文*/
	public void setContext(Context context) {
		this.context = context;
	}

	/**登陆用户信息封装实体，业务调用前请封装好*/
	public void setCurrentUser(UserModel currentUser) {
		// A null argument is replaced by an empty UserModel, so getCurrentUser returns non-null
		// after any call to this method.
		if(null==currentUser)
			currentUser = new UserModel();
		this.currentUser = currentUser;
		if(!"".equals(this.currentUser.getUserId())) {
		}
	}

	public void setPopQuestionAddress(String serviceUrl,String dataPath,String dataGetPath,String dataPostPath){
		this.examHost=serviceUrl;
		// dataPath becomes the format used by getExamServerHost. It must contain %s, or the host
		// is left out of the result.
		this.examUrlFormat=dataPath;
		ApiPaths.findPopQuestionByIdPath= dataGetPath;
		ApiPaths.submitQuizAnswerPath = dataPostPath;
	}

	/**
	 * 设置请求地址参数并登录考试服务器
	 * @param examData 考试平台信息
	 * @param addrParams 考试接口地址信息
	 */
	public void setUrlParams(HomeworkPlatformInfo examData,HomeworkInterfaceParams addrParams){
		this.examHost=examData.getExamServeDomain();
		// The returned value replaces the URL format, so the same %s rule applies as in
		// setPopQuestionAddress.
		this.examUrlFormat=addrParams.getServerHotExamDomain();
		ApiPaths.enterExamRoundPath=addrParams.getFetchForExam();
		ApiPaths.viewExamPaperPath=addrParams.getLookForExam();
		ApiPaths.submitQuestionPath=addrParams.getSubmitSigleQuestionAnswer();
		ApiPaths.completeExamPath=addrParams.getSubmitAllQuestionAnswer();

		ApiPaths.loginPath=addrParams.getExamLogin();
		// The login starts only after the host, the format and every path, including loginPath,
		// have been stored.
		loginExam(examData);/*登录考试服务器*/
	}

	/**设置用户登录状态*/
	public void setUserLogin(boolean loginState,int mode) {
		LogUtils.logDebug("", "loginState>>"+loginState);
		this.userLoggedIn = loginState;
		if(this.userLoggedIn) {
		}
	}
}
