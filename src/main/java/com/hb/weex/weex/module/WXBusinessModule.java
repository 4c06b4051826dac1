/*
 * Exposes native business features to Weex JavaScript pages and pushes native state back to them
 * as global events. Static helpers look up a registered module by instance id and fire events such
 * as setServerHost, UpdateAppContext and updateLoginState; they refuse to run until that module is
 * initialized. Login requests save the credentials in mAccount and send results to
 * mHandlerNetwork, which loads user info and then answers both the updateLoginState event and the
 * stored loginCallback. Exam and homework entry register the module on EventBus so that tagged
 * result events come back to it. Calls, picture saving, area picking and pop questions work
 * through the current WXPageActivity.
 */
package com.hb.weex.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.file.FileUtils;
import com.hb.common.android.logging.PasswordUtils;
import com.hb.net.download.file.FileDownloader;
import com.hb.paper.net.model.exam.EventSubmitQuestionAnswerResult;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.update.UpdateHelper;
import com.hb.update.net.model.UpdateResponseModel;
import com.hb.weex.AppManager;
import com.hb.weex.MyApplication;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.login.PopQuestionManager;
import com.hb.weex.login.UserInfoLoader;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.AccountInterfaces;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.net.model.account.CityModel;
import com.hb.weex.net.model.account.DistrictModel;
import com.hb.weex.net.model.basicdata.GetApplicationContextResultData;
import com.hb.weex.net.model.course.LeakPopQuestionData;
import com.hb.weex.net.model.event.RelearnNotify;
import com.hb.weex.net.model.user.UserModel;
import com.hb.weex.sqlite.account.AccountDao;
import com.hb.weex.sqlite.model.DBAccount;
import com.hb.weex.ui.account.area.CityPickerHelper;
import com.hb.weex.ui.demo.DemoActivity;
import com.hb.weex.ui.exam.ExamPaperResultctivity;
import com.hb.weex.weex.WXPageActivity;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.GrantPermissionActivity;
import kr.co.namee.permissiongen.internal.Utils;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * Weex 业务模块：登录、考试、地区选择、拨号与图片保存等
 */
public class WXBusinessModule extends WXBaseModule implements CityPickerHelper.OnSelectListener, GrantPermissionActivity.GrantedListener {
    /**
     * Set by selectArea and read by onSelectOk; only the latest caller of selectArea gets the
     * chosen area.
     */
    private JSCallback mSelectAreaCallback;
    /**
     * Shared by the three-argument accountLogin and accountLoginByWXUnionId, so the most recent
     * login call decides which JS callback receives the result.
     */
    private JSCallback loginCallback;
    //考试
    private JSCallback examLoginCallback;
    /**
     * Shared by examLogin and homeWorkLogin; onExamLoginResult reports success only while this is
     * non-null.
     */
    private HashMap<String, Object> examParams;//点击考试传参

    /**
     * The callback is stored before the window opens, because the answer arrives later through
     * onSelectOk rather than as a return value.
     */
    @JSMethod(uiThread = true)
    public void selectArea(JSCallback selectAreaCallback) {
        mSelectAreaCallback = selectAreaCallback;
        getSelectAreaDialog().showChooseWindow();
    }

    protected CityPickerHelper mSelectAreaDialog;

    /**
     * The picker is created once, bound to the page activity that is current at the first call,
     * and later calls reuse it. The listener is set again on every call so selections always reach
     * this module.
     */
    public CityPickerHelper getSelectAreaDialog() {
        if (mSelectAreaDialog == null) {
            mSelectAreaDialog = new CityPickerHelper(WXPageActivity.getCurrentWxPageActivity());
        }
        mSelectAreaDialog.setOnSelectListener(this);
        return mSelectAreaDialog;
    }

    @Override
    public void onSelectOk(CityModel cityModel, DistrictModel districtModel) {
        if (cityModel != null && districtModel != null) {
            try {
                Map<String, Object> mapDate = new HashMap<>();

                if (mSelectAreaCallback != null) {
                    mapDate.put("provinceCode", cityModel.getProvinceCode());
                    mapDate.put("provinceName", cityModel.getProvinceName());
                    mapDate.put("cityCode", cityModel.getCityCode());
                    mapDate.put("cityName", cityModel.getCityName());
                    mapDate.put("districtCode", districtModel.getDistrictCode());
                    mapDate.put("districtName", districtModel.getDistrictName());

                    mSelectAreaCallback.invoke(mapDate);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * 设置当前的userInfo
     */
    public static void setUser(String instanceId, Context context, UserModel userInfo) throws Exception {
        // getModule resolves the module registered for this page; both checks below throw, so a
        // caller must wait until the page's module exists and is initialized.
        WXBaseModule weexModule = getModule(instanceId);

        if (weexModule == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        WXSDKInstance sdk = weexModule.mWXSDKInstance;

        if (!weexModule.mIsInit || sdk == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        // A null user is replaced with an empty UserModel, so the setCurrentUser event always
        // carries a user object.
        if (userInfo == null) {
            userInfo = new UserModel();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("user", userInfo);
        sdk.fireGlobalEventCallback("setCurrentUser", params);
    }

    /**
     * 刷新督查情况
     *
     * @param instanceId
     */
    public static void refreshInspectionSituation(String instanceId) throws Exception {
        // Same initialization checks as setUser; the refreshInspectionSituation event is sent with
        // an empty parameter map.
        WXBaseModule module = getModule(instanceId);

        if (module == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        WXSDKInstance sdk = module.mWXSDKInstance;

        if (!module.mIsInit || sdk == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        ConfigManager.getInstance().getApplicationContext();

        Map<String, Object> params = new HashMap<>();

        sdk.fireGlobalEventCallback("refreshInspectionSituation", params);
    }

    private static Map<String, Object> serverHostParams() {
        WXPageActivity.getCurrentWxPageActivity();

        String host = AppManager.getInstance().getServerHost();
        String picHost = AppManager.getInstance().getServerDomain();
        String weexHtmlHost = AppManager.publicResourceUrl;

        if (host == null) {
            host = "";
        }

        if (picHost == null) {
            picHost = "";
        }

        if (picHost.indexOf("http://") < 0) {
            picHost = String.format("http://%s", picHost);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("host", host);
        params.put("picHost", picHost);
        params.put("weexHtmlHost", weexHtmlHost);
        params.put("businessPlatform", ConfigManager.getInstance().getApplicationContext());

        return params;
    }

    /**
     * 将当前server host设置到指定实例是所在的页面上
     *
     * @param instanceId 当前页面的instanceId
     */
    public static void setServerHost(String instanceId) throws Exception {
        // Throws unless the module for instanceId is registered and initialized; on success the
        // page receives the setServerHost event.
        WXBaseModule weexModule = getModule(instanceId);

        if (weexModule == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        WXSDKInstance sdk = weexModule.mWXSDKInstance;

        if (!weexModule.mIsInit || sdk == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        sdk.fireGlobalEventCallback("setServerHost", serverHostParams());
    }

    /**
     * 把当前业务平台上下文设置到指定实例是所在的页面上
     *
     * @param instanceId 当前页面的instanceId
     */
    public static void appContextToJS(String instanceId) throws Exception {
        WXBaseModule weexModule = getModule(instanceId);

        if (weexModule == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        WXSDKInstance sdk = weexModule.mWXSDKInstance;

        if (!weexModule.mIsInit || sdk == null) {
            throw new Exception("未初始化 WXBusinessModule");
        }

        // The super market status is set to 1 on the application context before it is serialized,
        // so JS always reads 1 for it. The whole object is sent as one JSON string under "data".
        GetApplicationContextResultData applicationContext = ConfigManager.getInstance().getApplicationContext();

        applicationContext.setSuperMarketStatus(1);

        Map<String, Object> params = new HashMap<>();

        params.put("data", JSON.toJSONString(applicationContext));

        sdk.fireGlobalEventCallback("UpdateAppContext", params);
    }

    /**
     * 更新登录状态，通知所有已初始化的实例
     *
     * @param context
     * @param status  登录状态
     * @param message
     */
    public static void updateLoginState(Context context, int status, String message, UserModel userInfo) {
        // A null message becomes "", and "user" is added only when a user is given.
        Map<String, Object> map = new HashMap<>();
        map.put("state", status);
        map.put("message", message == null ? "" : message);
        if (userInfo != null) {
            map.put("user", userInfo);
        }

        Log.d("1512>>>>", "登录传js的数据>>>>" + JSON.toJSONString(map));

        // Broadcasts to every registered module that is initialized, not just the calling page, so
        // all open Weex pages see the same login state.
        for (Map.Entry<String, WXBaseModule> entry : mModuleMap.entrySet()) {
            WXBaseModule module = entry.getValue();

            if (module != null && module.mIsInit) {
                WXSDKInstance sdk = module.mWXSDKInstance;
                sdk.fireGlobalEventCallback("updateLoginState", map);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void updateApp() {
        // Starts the update flow against the current page activity with the app key and secret
        // held by AppManager.
        UpdateHelper.pgyUpdate(WXPageActivity.getCurrentWxPageActivity(),
                AppManager.appKey, AppManager.appSecret);
    }

    @Override
    @JSMethod(uiThread = true)
    public void initModule() {
        // super.initModule runs first because setServerHost and appContextToJS throw unless the
        // module is initialized. If either throws, the exception is printed and the steps after it
        // are skipped.
        super.initModule();
        try {
            String instanceId = WXPageActivity.getCurrentWXSDKInstanceId();
            setServerHost(instanceId);
            // A user who is already logged in is announced to all pages with state 1, matching a
            // fresh successful login.
            if (AppManager.getInstance().isUserLogin()) {
                Context context = MyApplication.getContext();
                updateLoginState(context, 1, context.getResources().getString(R.string.login_success),
                        AppManager.getInstance().getCurrentUser());
            }
            appContextToJS(instanceId);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void getServerHost(JSCallback callback) {
        if (callback != null) {
            callback.invoke(serverHostParams());
        }
    }

    /**
     * Update code 1 answers hasNewVersion false; code 0 answers true together with versionInfo.
     * For any other code the callback is never invoked.
     */
    @JSMethod(uiThread = true)
    public void hasNewVersion(final JSCallback callback) {
        Activity context = WXPageActivity.getCurrentWxPageActivity();
        UpdateHelper.checkIsUpdateWithPgy(context,
                AppManager.appKey, AppManager.appSecret, new UpdateHelper.UpdateCallback() {
                    @Override
                    public void onUpdateReturned(int updateInfoCode, UpdateResponseModel appInfo) {
                        if (callback != null && updateInfoCode == 1) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("hasNewVersion", false);
                            callback.invoke(map);
                        } else if (callback != null && updateInfoCode == 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("hasNewVersion", true);
                            map.put("versionInfo", appInfo);
                            callback.invoke(map);
                        }
                    }
                });
    }

    /**
     * This overload stores no callback, so the result only reaches JS through the updateLoginState
     * event. The callback of an earlier call stays in loginCallback. It is not a JS method: Weex
     * finds methods by name, and JS calls the three-argument accountLogin (the callback may be left out).
     */
    public void accountLogin(String account, String password) {

        mAccount = new AccountInfoModel();
        mAccount.setLoginFlag(0);
        mAccount.setAccount(account);
        mAccount.setPassword(password);

        Log.d("1512>>>>", "account:" + account);

        AccountInterfaces.accountLogin(this.mHandlerNetwork, account, password);
    }

    /**
     * Holds the last number requested by callTel so that onGrantSuccess can dial it after the
     * permission screen closes.
     */
    private String telPhone;

    /**
     * 拨打电话
     *
     * @param tel
     */
    @JSMethod(uiThread = true)
    public void callTel(String tel) {
        // The number is saved before validation, so even an empty request replaces the pending
        // number.
        telPhone = tel;
        Activity context = WXPageActivity.getCurrentWxPageActivity();
        if (tel == null || tel.equals("")) {
            ToastUtil.showToast(context, "号码不存在");
        } else {
            try {
                callPhonePermission(context, tel);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Dials directly with ACTION_CALL. If CALL_PHONE is not granted at this point, the method
     * returns without dialing and without telling the caller.
     */
    private void callPhone(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(intent);
        }
    }

    /**
     * Runtime permissions exist only from API 23, so older devices dial at once. Otherwise a
     * denied CALL_PHONE opens GrantPermissionActivity with this module as its listener, and
     * dialing resumes in onGrantSuccess. context must be an Activity because of the cast.
     */
    public void callPhonePermission(Context context, String tel) {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.CALL_PHONE};
            List<String> deniedList = Utils.findDeniedPermissions((Activity) context, permissions);
            if (deniedList.size() == 0) {
                callPhone(context, tel);
            } else {
                Intent intent = new Intent(context, GrantPermissionActivity.class);
                intent.putExtra("PARAM_PERMISSION_NAME_LIST", permissions);
                GrantPermissionActivity.mGrantedListener = this;
                context.startActivity(intent);
            }
        } else {
            callPhone(context, tel);
        }
    }

    @Override
    public void onGrantSuccess() {
        Activity context = WXPageActivity.getCurrentWxPageActivity();
        callPhone(context, telPhone);
    }

    @JSMethod(uiThread = true)
    public void accountLogin(String account, String password, JSCallback callback) {
        mAccount = new AccountInfoModel();
        mAccount.setLoginFlag(0);
        mAccount.setAccount(account);
        mAccount.setPassword(password);

        loginCallback = callback;

        Log.d("1512>>>>", "account:" + account);

        AccountInterfaces.accountLogin(this.mHandlerNetwork, account, password);
    }

    /**
     * The pending login request. onLoginResult loads user info only when this is set, so it must
     * be assigned before the network call is made.
     */
    private AccountInfoModel mAccount;

    @JSMethod(uiThread = true)
    public void accountLoginByWXUnionId(String unionId, String openId, String accessToken,JSCallback loginCallback) {
        mAccount = new AccountInfoModel();
        mAccount.setLoginFlag(1);
        mAccount.setUnionId(unionId);
        mAccount.setOpenId(openId);
        mAccount.setAccessToken(accessToken);
        Log.d("1512>>>>", "accountLoginByUnionId:" + unionId);
        this.loginCallback = loginCallback;
        AccountInterfaces.accountLoginByWeixin(this.mHandlerNetwork, unionId, openId, accessToken);
    }

    /**
     * Built during field initialization from the current page activity's main looper, so a page
     * activity must already exist when the module is constructed. Every message goes on to
     * loginFinished.
     */
    protected Handler mHandlerNetwork = new NetworkHandler(WXPageActivity.getCurrentWxPageActivity().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginFinished(msg);
        }
    };

    /**
     * Messages whose obj is not a ResultObject are ignored.
     */
    private void loginFinished(Message msg) {
        if (msg.obj != null && msg.obj instanceof ResultObject) {
            onLoginResult((ResultObject) msg.obj);
        }
    }

    /**
     * Server code 200 starts a user info load, and its status is mapped as follows: 1 or 2 gives
     * event state 1 and callback status 6; -1 gives state 2 and status 5; anything else gives
     * state -1 and status 0. Code 501 reports a wrong account or password, and every other code
     * reports a login failure.
     */
    private void onLoginResult(ResultObject result) {
        Context context = MyApplication.getContext();
        if (result.getHead().getCode() == 200) {
            // The application context is refreshed before the user info load begins.
            ConfigManager.getInstance().updateApplicationContext();
            UserInfoLoader userInfoLoader = new UserInfoLoader();

            if (mAccount != null) {
                userInfoLoader.saveUserInfo(new UserInfoLoader.UserInfoSaveListener() {
                    @Override
                    public void saveUserInfo(int status) {
                        if (status == 1 || status == 2) {
                            try {
                                updateLoginState(context, 1, context.getResources().getString(R.string.login_success),
                                        AppManager.getInstance().getCurrentUser());
                                onLoginAndUserCallback(context, 6, "登录成功", AppManager.getInstance().getCurrentUser());
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        } else if (status == -1) {
                            try {
                                updateLoginState(context, 2, context.getResources().getString(R.string.login_success),
                                        AppManager.getInstance().getCurrentUser());
                                onLoginAndUserCallback(context, 5, "登录成功", AppManager.getInstance().getCurrentUser());
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        } else {
                            try {
                                updateLoginState(context, -1, context.getResources().getString(R.string.get_user_info_fail),
                                        AppManager.getInstance().getCurrentUser());
                                onLoginCallback(context, 0, "登录失败");
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    }
                });
                // The listener is registered before getUserInfo is called so that the load result
                // is not missed.
                userInfoLoader.getUserInfo(mAccount);


            }
        } else if (result.getHead().getCode() == 501) {
            try {
                updateLoginState(context, -1, context.getResources().getString(R.string.account_or_pwd_wrong),
                        AppManager.getInstance().getCurrentUser());
                onLoginCallback(context, 0, context.getResources().getString(R.string.account_or_pwd_wrong));
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            // In this branch the JS callback is invoked before the login event is broadcast, the
            // reverse of the 501 branch.
            try {
                onLoginCallback(context, 0, context.getResources().getString(R.string.login_cas_fail));
                updateLoginState(context, -1, context.getResources().getString(R.string.login_cas_fail),
                        AppManager.getInstance().getCurrentUser());
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * 登录回调
     *
     * @param context
     * @param status  状态码
     * @param message
     */
    protected void onLoginCallback(Context context, int status, String message) {
        // Status and message go only to the stored loginCallback, and nothing is sent when no
        // callback was given.
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("message", message == null ? "" : message);
        if (loginCallback != null) {
            loginCallback.invoke(map);
        }
    }

    /**
     * 登录回调，附带用户信息
     *
     * @param context
     * @param status  状态码
     * @param message
     */
    protected void onLoginAndUserCallback(Context context, int status, String message, UserModel userInfo) {
        // The user is nested twice, so JS reads it as result.userInfo.userInfo.
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("message", message == null ? "" : message);
        if (userInfo != null) {
            Map<String, UserModel> user = new HashMap<>();
            user.put("userInfo", userInfo);
            map.put("userInfo", user);
        }

        if (loginCallback != null) {
            loginCallback.invoke(map);
        }
    }

    /**
     * 进入考试
     *
     * @param mParams  HashMap<String, Object>
     */
    @JSMethod(uiThread = true)
    public void examLogin(HashMap<String, Object> mParams, JSCallback examLoginCallback) {
        // Registering on EventBus lets the tagged exam handlers below receive results. The
        // registration stays in place until onExamResult unregisters it.
        EventBus.getDefault().register(this);
        this.examLoginCallback = examLoginCallback;
        examParams = mParams;
        AppManager.getInstance().initExam();

    }

    @Subcriber(tag = ".EXAM_LOGIN_RESULT")
    public void onExamLoginResult(String params) {
        Activity context = WXPageActivity.getCurrentWxPageActivity();

        if (params.equals("true")) {
            if (examParams != null) {//考试
                examLoginCallback.invoke(true);
            }
        } else {
            examLoginCallback.invoke(false);
        }
    }

    /**
     * 考试结果
     *
     * @param
     */
    @Subcriber(tag = ".SUBMIT_QUESTION_ANSWER_RESULT")
    public void onExamResult(EventSubmitQuestionAnswerResult result) {
        // The module unregisters before the result is posted again under the same tag, so the
        // re-post does not come back to this handler. Other subscribers still receive it.
        EventBus.getDefault().unregister(this);
        Context context = WXPageActivity.getCurrentWxPageActivity();
        String exam_id = result.getTrainingClassId();
        if (result.isSuccess()) {
            // Only a successful submission opens the result screen; the flag marks that the screen
            // was opened from Weex.
            Intent intent = new Intent(context, ExamPaperResultctivity.class);
            intent.putExtra(".PARAM_ISFROMWEEX", true);
            intent.putExtra("trainingClassId", exam_id);
            context.startActivity(intent);
        }
        EventBus.getDefault().post(result, ".SUBMIT_QUESTION_ANSWER_RESULT");
    }

    @Subcriber(tag = ".EXAM_PAGER_BACK")
    public void onBackExam(Object event) {
        Activity context = WXPageActivity.getCurrentWxPageActivity();
        String instanceId = WXPageActivity.getCurrentWXSDKInstanceId();
        try {
            // Returns the current Weex page toward the DemoActivity route after leaving the exam
            // pager.
            WXRouterModule.backJSPage(instanceId, context, DemoActivity.class.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入作业
     *
     * @param mParams  HashMap<String, Object>
     */
    @JSMethod(uiThread = true)
    public void homeWorkLogin(HashMap<String, Object> mParams, JSCallback examLoginCallback) {
        // Uses the same fields and the same EventBus registration as examLogin, so the homework
        // result is delivered through onExamLoginResult and examLoginCallback.
        EventBus.getDefault().register(this);
        this.examLoginCallback = examLoginCallback;
        examParams = mParams;
        AppManager.getInstance().initHomework();

    }

    @JSMethod(uiThread = true)
    public void didPopQuestion(String dataJson) {
        // A null or unparseable JSON string shows nothing, and parse errors are only printed.
        if (dataJson != null) {
            try {
                LeakPopQuestionData mPopQuestionData = JSON.parseObject(dataJson, LeakPopQuestionData.class);
                if (mPopQuestionData != null) {
                    Activity context = WXPageActivity.getCurrentWxPageActivity();
                    PopQuestionManager mPopQuestionManager = new PopQuestionManager(context);
                    mPopQuestionManager.showLeakPopQuestionDialog(mPopQuestionData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void didPopQuestionCallBack(String dataJson, final JSCallback callback) {
        if (dataJson != null) {
            try {
                LeakPopQuestionData mPopQuestionData = JSON.parseObject(dataJson, LeakPopQuestionData.class);
                if (mPopQuestionData != null) {
                    Activity context = WXPageActivity.getCurrentWxPageActivity();
                    PopQuestionManager mPopQuestionManager = new PopQuestionManager(context);
                    // The callback fires once the dialog reports its end, always with result
                    // "200".
                    mPopQuestionManager.showLeakPopQuestionDialog(mPopQuestionData, new PopQuestionManager.PopEndListener() {
                        @Override
                        public void onEnd() {
                            Map<String, Object> mapDate = new HashMap<>();
                            mapDate.put("result", "200");
                            mapDate.put("message", "答题完成");
                            callback.invoke(mapDate);

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void relearnNotify(int code, String errorMsg, String classID) {
        RelearnNotify notify = new RelearnNotify();
        notify.setCode(code);
        notify.setMessage(errorMsg);
        notify.setCourseId(classID);
        EventBus.getDefault().post(notify, ".SINGLECOURSE_RELEARN");
    }

    @JSMethod(uiThread = true)
    public void clearStudyCache() {
        // Deletes the locally stored study records of the current user, so a logged-in user is
        // required.
        StudyRecordDao.deleteStudyRecord(AppManager.getInstance().getCurrentUser().getUserId());
    }

    @JSMethod(uiThread = true)
    public void updatePlayInWifiState(boolean isPlayInWifiState) {
        ConfigManager.getInstance().setSwitchButtonState(isPlayInWifiState);
    }

    @JSMethod(uiThread = true)
    public void getPlayInWifiState(JSCallback callback) {
        // Any exception, including one from a null callback, is caught and printed.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("isPlayInWifiState", ConfigManager.getInstance().getSwitchButtonState());
            callback.invoke(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void loginOut() {
        // Logs out, then posts "2" on ".LOGIN_STATE" so native listeners learn of it. The current
        // activity must be a WXPageActivity, since it is cast before the refresh.
        AutoLogin.logout(WXPageActivity.getCurrentWxPageActivity(), new Handler());
        EventBus.getDefault().post("2", ".LOGIN_STATE");
        WXPageActivity activity = (WXPageActivity) WXPageActivity.getCurrentWxPageActivity();
        activity.refresh();
    }

    private Map<String, Integer> viewPageParams;

    @Subcriber(tag = ".GET_VIEW_PAGE_INFO")
    private void onGetWidthAndHeight(Map<String, Integer> mParams) {
        this.viewPageParams = mParams;
    }

    @JSMethod(uiThread = true)
    public void getInspecHeight(JSCallback callback) {
        // Returns whatever was last cached, which is null if no size event has arrived yet.
        callback.invoke(viewPageParams);
    }

    /**
     * 保存图片到手机相册
     */
    @JSMethod(uiThread = true)
    public void savePicToMobile(String picUrl, JSCallback callback) {
        Context context = WXPageActivity.getCurrentWxPageActivity();

        // When write permission is missing, the method opens the grant screen and returns without
        // downloading or invoking the callback, so JS has to call it again after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> deniedList = Utils.findDeniedPermissions(WXPageActivity.getCurrentWxPageActivity(),
                    permissions);
            if (deniedList.size() != 0) {
                // The grant screen answers only this request: it closes on success and dials no number
                // left by an earlier callTel.
                GrantPermissionActivity.mGrantedListener = new GrantPermissionActivity.GrantedListener() {
                    @Override
                    public void onGrantSuccess() {
                    }
                };
                Intent intent = new Intent(context, GrantPermissionActivity.class);
                intent.putExtra("PARAM_PERMISSION_NAME_LIST", permissions);
                context.startActivity(intent);
                return;
            }
        }

        String preffix = null;

        if (preffix == null) {
            // The suffix runs from the last '.' to the end, so ".../a/b.png" gives ".png". picUrl
            // must contain a '.', because otherwise substring is called with -1 and throws.
            preffix = picUrl.substring(picUrl.lastIndexOf("."), picUrl.length());
        }

        if (preffix == null)
            preffix = "";

        // The file goes into a DCIM/CER/ directory obtained from StorageUtils, which is created
        // before the download starts.
        File appDir = StorageUtils.getOwnCacheDirectory(context, "DCIM/CER/");

        FileUtils.createDir(appDir.getAbsolutePath());
        // The file name is getPassword16 of the URL plus the suffix, so the same URL always maps
        // to the same file name.
        FileDownloader.downFile(String.format("%s%s", PasswordUtils.getPassword16(picUrl), preffix), appDir.getAbsolutePath(), picUrl, new FileDownloader.DownloadListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onLoading(long total, long curr) {

            }

            @Override
            public void onSuccess(String path) {

                Log.i("WXBusinessModule", "保存路径>>" + path);
                Map<String, Object> map = new HashMap<>();
                map.put("result", 1);
                map.put("message", "保存于图库");
                map.put("localPath", path);
                if (callback != null) {
                    callback.invoke(map);
                }

                try {
                    // The media scanner broadcast makes the new file show up in the gallery; a
                    // failure here is printed and does not change the result already sent.
                    WXPageActivity.getCurrentWxPageActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                } catch (Exception err) {
                    err.printStackTrace();
                }

            }

            @Override
            public void onFailed() {
                Map<String, Object> map = new HashMap<>();
                map.put("result", 0);
                map.put("message", "保存失败");
                if (callback != null) {
                    callback.invoke(map);
                }
            }

            @Override
            public void onAbort() {
                Map<String, Object> map = new HashMap<>();
                map.put("result", 0);
                map.put("message", "保存失败");
                if (callback != null) {
                    callback.invoke(map);
                }
            }
        });
    }

    /**
     * 获取最近一次以账号方式登录的账号
     */
    @JSMethod(uiThread = true)
    public void requestUserLoginAccount(JSCallback callback) {
        // Reads the most recently stored account. It answers only when that account used an
        // account/password login (flag 0); otherwise the callback is never invoked.
        DBAccount account = AccountDao.getLastAccount();
        if (account != null) {
            AccountInfoModel accountJSON = account.getAccountJsonObject();
            if (accountJSON.getLoginFlag() == 0) {
                callback.invoke(accountJSON.getAccount());
            }
        }
    }

    @JSMethod(uiThread = true)
    public void updatePassword(String newPassword) {
        // Writes the new password to the local record of the current user; this code makes no
        // server call.
        AccountDao.updatePasswordByUserId(AppManager.getInstance().getCurrentUser().getUserId(),
                newPassword);
    }

    /**
     * Does nothing when there is no current page. Otherwise it opens the "/login" page and
     * refreshes the current page even if opening the login page threw.
     */
    public static void loginOverdue() {
        if (WXPageActivity.getCurrentWxPageActivity() != null) {
            try {
                WXRouterModule.openJSPage(WXPageActivity.getCurrentWxPageActivity(), "/login",
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((WXPageActivity) WXPageActivity.getCurrentWxPageActivity()).refresh();
        }
    }

    /**
     * Opens a blocking HTTP connection and returns the MIME type guessed from the first bytes of
     * the response, for example "image/png", rather than a file suffix. It returns null when the
     * connection fails or the type is not recognized.
     */
    public static String parseSuffix(String img) {
        String filetype = null;
        try {
            URL url = new URL(img);
            //打开连接
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.connect();
            //判断文件的类型
            filetype = HttpURLConnection.guessContentTypeFromStream(new BufferedInputStream
                    (http.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filetype;
    }
}
