/*
 * Holds exam-service state in a lazily created singleton: context, current user, exam domain, host
 * pattern and a login flag. setUrlParams copies server addresses into the static ApiPaths fields
 * and then starts an exam login through ExamTaskDispatcher; examLoginHandler receives the answer
 * and posts "true" or "false" on EventBus under the tag .EXAM_LOGIN_RESULT. getExamServerHost
 * depends on setUrlParams or setPopQuestionAddress having filled the domain and pattern first.
 */
package com.hb.paper;

import android.content.Context;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.paper.net.interfaces.ApiPaths;
import com.hb.paper.net.interfaces.ExamTaskDispatcher;
import com.hb.paper.net.interfaces.NetworkErrorHandler;
import com.hb.paper.net.model.ResultObject;
import com.hb.paper.net.model.exam.ExamInterfaceParams;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.weex.net.model.user.UserModel;

import org.android.eventbus.eventbus.EventBus;

public class ExamManager {

    private static ExamManager instance;
    protected Context context;
    private UserModel currentUser;
    private String examDomain;
    /**
     * Format pattern with one %s that getExamServerHost fills with examDomain; before either
     * setter runs, the null domain formats to nullmobile/.
     */
    private String hotExamDomain = "%smobile/";
    private boolean userLoggedIn = false;
    public static String appSecret = "YOUR_APP_SECRET";

    private ExamManager() {
    }

    /**
     * Created on the first call; every later call returns the same object, so all the state here
     * is shared process-wide.
     */
    public static ExamManager getInstance() {
        if (null == instance) {
            instance = new ExamManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public UserModel getCurrentUser() {
        if (null == currentUser) {
        }
        return currentUser;
    }

    private String getExamDomain() {
        return examDomain;
    }

    /**
     * Example: examDomain abc/ with the pattern %smobile/ gives abc/mobile/.
     */
    public String getExamServerHost() {
        return String.format(hotExamDomain, getExamDomain());
    }

    public boolean isUserLogin() {
        return userLoggedIn;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCurrentUser(UserModel currentUser) {
        // A null user is replaced by an empty UserModel, so getCurrentUser returns null only
        // before the first call here.
        this.currentUser = null == currentUser ? new UserModel() : currentUser;

        if (!"".equals(this.currentUser.getUserId())) {
        }
    }

    /**
     * Sets the domain, the host pattern and the two pop-question paths without logging in, unlike
     * setUrlParams.
     */
    public void setPopQuestionAddress(String examServerAddress, String hotExamServerAddress, String quizForEvent, String postAnswerForEvent){
        examDomain = examServerAddress;
        hotExamDomain = hotExamServerAddress;
        ApiPaths.findPopQuestionUrl = quizForEvent;
        ApiPaths.submitQuizAnswerUrl = postAnswerForEvent;
    }


    /**
     * Overwrites the shared static ApiPaths entries, so every later request uses these addresses;
     * the login call comes last so it runs after loginUrl is set.
     */
    public void setUrlParams(ExamPlatformInfo model, ExamInterfaceParams interfaceParams) {
        examDomain = model.getExamServeDomain();
        hotExamDomain = interfaceParams.getServerHotExamDomain();

        ApiPaths.enterExamRoundUrl = interfaceParams.getFetchForExam();
        ApiPaths.viewExamPaperUrl = interfaceParams.getLookForExam();
        ApiPaths.submitQuestionUrl = interfaceParams.getSubmitSigleQuestionAnswer();
        ApiPaths.completeExamUrl = interfaceParams.getSubmitAllQuestionAnswer();

        ApiPaths.loginUrl = interfaceParams.getExamLogin();

        examLogin(model);
    }

    /**
     * Only logs and stores the flag; level is not read.
     */
    public void setUserLogin(boolean isLogin, int level) {
        LogUtils.logDebug("", "loginState>>" + isLogin);
        userLoggedIn = isLogin;
        if (userLoggedIn) {
        }
    }

    private void examLogin(ExamPlatformInfo model) {
        ExamTaskDispatcher.examLogin(examLoginHandler, model);
    }

    private NetworkErrorHandler examLoginHandler = new NetworkErrorHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The parent handler runs first; a message whose payload is not a ResultObject is
            // ignored.
            if (null != msg && null != msg.obj
                    && msg.obj instanceof ResultObject) {
                ResultObject result = (ResultObject) msg.obj;
                if (null != result) {
                    switch (msg.what) {
                        // exam login result
                        case 39171:
                            // Success means the response head code is exactly 200; any other code
                            // posts false.
                            boolean loginSuccess = 200 == result.getHead().getCode();
                            if (loginSuccess) {
                                LogUtils.logDebug("", "考试服务登录成功");
                            }
                            EventBus.getDefault().post(String.valueOf(loginSuccess), ".EXAM_LOGIN_RESULT");
                            break;
                    }

                }

            }
        }

    };
}
