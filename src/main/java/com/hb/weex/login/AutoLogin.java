/*
 * Restores the session of the last stored account without user input. autoLogin reads the newest
 * DBAccount and picks a path by its login flag: it either posts an account/password login, or it
 * first asks the server whether the Weixin identity is bound and then posts a Weixin login.
 * Replies come back on resultHandler and are routed by message type. A login with head code 200
 * hands off to UserInfoLoader, which fetches and stores the profile before the outcome is
 * reported. The caller receives an empty message on callbackHandler, with what 0 for success and 1
 * for failure, so the two-argument autoLogin must be used to set that handler and the context.
 */
package com.hb.weex.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hb.weex.AppManager;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.net.interfaces.AccountInterfaces;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.net.model.account.WeixinHaveBindedModel;
import com.hb.weex.net.model.user.UserModel;
import com.hb.weex.sqlite.account.AccountDao;
import com.hb.weex.sqlite.model.DBAccount;

public class AutoLogin{


    /**
     * Set by autoLogin and read again later by the reply handlers for the profile fetch and the
     * Weixin login, so it must hold the account before any reply arrives.
     */
    private DBAccount account;

    /**
     * Read in this class only to get the version code sent with the Weixin bind check.
     */
    private Context context;

    /**
     * Receives the outcome; while it is null, both notifySuccess and notifyFailure send nothing.
     */
    private Handler callbackHandler;

    //结果响应处理类
    protected Handler resultHandler = new NetworkHandler() {

        @Override
        public void handleMessage(Message msg) {
            //禁止toast显示
            this.toastEnabled = false;
            // toastEnabled is cleared before the base NetworkHandler runs, so the base handling
            // already sees it switched off.
            super.handleMessage(msg);
            dispatchResult(msg.what, msg.obj, true);
        }
    };

    /**
     * 通知登录成功
     */
    private void notifySuccess() {

        if(callbackHandler!=null){
            callbackHandler.sendEmptyMessage(0);
            return;
        }

    }

    /**
     * 分发结果
     */
    private void dispatchResult(int type, Object object, boolean isSuccess) {

        // A reply with a null payload produces no callback at all, neither success nor failure.
        if (object != null) {
            switch (type) {
                // Types 258 and 280 share the login-result path and 281 is the bind-check reply;
                // any other type that carries a payload counts as a failure.
                case 258:
                case 280:
                    handleLoginResult((ResultObject) object);
                    break;
                case 281:
                    handleWeixinBindResult((ResultObject) object);
                    break;
                default:
                    notifyFailure();
                    break;
            }
        }
    }

    /**
     * 处理登录结果
     */
    private void handleLoginResult(ResultObject resultObject) {
        // Success is reported only after UserInfoLoader's save listener fires: 1 means success,
        // and 0 or -1 (incomplete profile) means failure.
        if (resultObject.getHead().getCode() == 200) {
            final UserInfoLoader userInfoLoader = new UserInfoLoader();
            ConfigManager.getInstance().updateApplicationContext();
            // The request is sent before the listener is registered on the next line; this works
            // because the reply arrives as a later Handler message.
            userInfoLoader.getUserInfo(account.getAccountJsonObject());
            //回调用户信息存储 监听
            userInfoLoader.saveUserInfo(new UserInfoLoader.UserInfoSaveListener() {
                @Override
                public void saveUserInfo(int result) {
                    if (result == 1) {
                        notifySuccess();
                    } else {
                        notifyFailure();
                    }
                }
            });

        } else {
            notifyFailure();
        }
    }

    /**
     * Blanks the stored password of the current user, so a later autoLogin on the password path
     * fails at its empty-password check without a network call; the in-memory user is reset to an
     * empty model.
     */
    public static void accoutTimeout(){
        AccountDao.updatePasswordByUserId(AppManager.getInstance().getCurrentUser().getUserId(), "");
        AppManager.getInstance().setUserLogin(false);
        AppManager.getInstance().setCurrentUser(new UserModel());
    }

    /**
     * 通知fail
     */
    private void notifyFailure() {
        if(callbackHandler!=null){
            Log.d("自动登录","++++++++++++++++++自动登录失败+++++++++++++++++");
            callbackHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 处理微信绑定判参结果
     */
    private void handleWeixinBindResult(ResultObject resultObject) {

        // The Weixin login is requested only when the server reports the identity as bound; an
        // unbound identity or a non-200 code is a failure. The login reply returns through
        // resultHandler.
        if (resultObject.getHead().getCode() == 200) {
            WeixinHaveBindedModel weixinBindModel = new WeixinHaveBindedModel();
            weixinBindModel = ResultObject.getData(resultObject, WeixinHaveBindedModel.class);
            if (weixinBindModel.isHaveBind()) {
                //请求微信登录
                AccountInfoModel accountInfoModel = account.getAccountJsonObject();
                AccountInterfaces.accountLoginByWeixin(resultHandler, accountInfoModel.getUnionId(), accountInfoModel.getOpenId(), accountInfoModel.getAccessToken());
            }
            else {
                notifyFailure();
            }
        }
        else {
            notifyFailure();
        }
    }

    /**
     * Returns the package versionCode, or 0 when the package lookup throws.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 退出登录，清除账户登录信息
     *
     * @param requestCode         是否需要请求注销  需要传handler，否则空值
     */
    public static void logout(Activity activity, Handler requestCode) {
        // The server logout is sent only while logged in, with requestCode as its reply handler.
        // The local account record and the in-memory user are cleared either way, and activity is
        // not read.
        if (AppManager.getInstance().isUserLogin()) {
            AccountInterfaces.outLogin(requestCode);
        }
        AccountDao.cleanAccountRecord(AppManager.getInstance().getCurrentUser().getUserId());
        AppManager.getInstance().setUserLogin(false);
        AppManager.getInstance().setCurrentUser(new UserModel());
    }

    /**
     * Uses whatever callbackHandler and context are already set, so a direct call after the
     * two-argument overload reuses the earlier ones.
     */
    public void autoLogin(){

        //获取最后登录用户信息
        account = AccountDao.getLastAccount();
        if (account == null) {
            //提前结束
            notifyFailure();
        } else {

            AccountInfoModel accountModel = account.getAccountJsonObject();
            // Flag 0 is account/password and 1 is Weixin; any other flag sends no request and
            // reports nothing.
            switch (accountModel.getLoginFlag()) {
                //账号密码
                case 0:
                    // An empty account or password, for example after accoutTimeout, fails at once
                    // without contacting the server.
                    if (accountModel.getAccount().equals("") || accountModel.getPassword().equals("")) {
                        notifyFailure();
                    } else {
                        //走账号登录流程
                        AccountInterfaces.accountLogin(resultHandler, accountModel.getAccount(), accountModel.getPassword());
                    }
                    break;
                //微信
                case 1:

                    if (accountModel.getUnionId().equals("") || accountModel.getOpenId().equals("")) {
                        notifyFailure();
                    } else {

                        //先判断微信是否绑定
                        AccountInterfaces.judgeWeixinHaveBind(resultHandler, accountModel.getUnionId(), accountModel.getOpenId(), 2, getLocalVersion(context) + "");

                    }
                    break;
            }
        }

    }

    public void autoLogin(Context context,Handler callbackhandler){
        // Both fields are stored before starting, because the steps the login triggers read them.
        this.callbackHandler=callbackhandler;
        this.context=context;
        this.autoLogin();
    }
}
