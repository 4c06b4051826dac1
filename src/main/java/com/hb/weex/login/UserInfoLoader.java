/*
 * Fetches the logged-in user's profile and stores it locally. getUserInfo sends the request with
 * resultHandler, and a successful reply is parsed and written to the database in an AsyncTask. The
 * outcome code then reaches the listener set by saveUserInfo from onPostExecute, on the main
 * thread. The codes are 1 when the profile was saved, -1 when the server marks it incomplete and
 * the user is kept in memory only, and 0 for any failure. Static helpers convert between UserModel
 * and DBAccount and mark the user as logged in after saving.
 */
package com.hb.weex.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.hb.weex.AppManager;
import com.hb.weex.net.interfaces.AccountInterfaces;
import com.hb.weex.net.interfaces.NetworkHandler;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.net.model.account.AccountLoginResultData;
import com.hb.weex.net.model.user.UserModel;
import com.hb.weex.sqlite.account.AccountDao;
import com.hb.weex.sqlite.model.DBAccount;

/**
 * 用户信息拉取和存储处理类
 */

public class UserInfoLoader {

    /**
     * Receives 1, 0 or -1 for each fetch; it is read on both reply paths.
     */
    private UserInfoSaveListener saveListener;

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
     * 分发结果
     */
    private void dispatchResult(int type, final Object object, boolean isSuccess) {

        // A null payload gives no callback, so the listener never fires for that reply.
        if (object != null) {
            //获取用户信息成功
            switch (type) {
                // Type 272 is handled as a successful fetch. Parsing and the database write run in
                // doInBackground, away from the main thread, and the result is delivered
                // afterwards in onPostExecute.
                case 272:
                    new AsyncTask<Void, Void, Integer>() {

                        @Override
                        protected Integer doInBackground(Void... params) {
                            return onGetUserInfoResult((ResultObject) object);
                        }

                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            saveListener.saveUserInfo(result);
                        }

                    }.execute();
                    break;

                //获取用户信息失败
                default:
                    // Any other type that carries a payload reports 0.
                    saveListener.saveUserInfo(0);
                    break;

            }
        }
    }

    /**
     * 保存数据到本地数据库
     */
    public static int onGetUserInfoResult(ResultObject resultObject) {
        int result;
        if (resultObject.getHead().getCode() == 200) {
            AccountLoginResultData accountLoginResultData = new AccountLoginResultData();
            accountLoginResultData = ResultObject.getData(resultObject, AccountLoginResultData.class);
            if (accountLoginResultData != null && accountLoginResultData.getUserInfo() != null) {
                final UserModel userModel = accountLoginResultData.getUserInfo();
                if (!accountLoginResultData.getIsCompletionInfo()) {
                    AppManager.getInstance().setCurrentUser(userModel);
                    return -1;
                }
                //完善信息数据存入本地

                saveUserInfoToSqlite(userModel, accountLoginResultData.getTag());
                result=1;
            } else {
                result=0;
            }
        } else {
            result=0;
        }
        return result;
    }

    /**
     * 将UserModel转换为DBAccount并存入本地数据库
     *
     * @param userModel 带存入的对象
     * @param tag       存为账户JSON的数据
     */
    public static void saveUserInfoToSqlite(UserModel userModel, String tag) {
        // The display photo URL fills both headImgUrl and displayPhotoUrl, and tag is stored as
        // the account JSON.
        DBAccount dbAccount = new DBAccount();
        dbAccount.setUserId(userModel.getUserId());
        dbAccount.setHeadImgUrl(userModel.getDisplayPhotoUrl());
        dbAccount.setUsername(userModel.getName());
        dbAccount.setPhoneNumber(userModel.getTelNumber());
        dbAccount.setEmail(userModel.getEmail());

        dbAccount.setAreaCode(userModel.getAreaCode());
        dbAccount.setAreaName(userModel.getAreaName());
        dbAccount.setUnit(userModel.getUnit());
        dbAccount.setUnitId(userModel.getUnitID());
        dbAccount.setDisplayPhotoUrl(userModel.getDisplayPhotoUrl());
        dbAccount.setQq(userModel.getQq());
        dbAccount.setUniversity(userModel.getUniversity());
        dbAccount.setGraduationMajor(userModel.getGraduationMajor());

        dbAccount.setEducation(userModel.getEducation());
        dbAccount.setParticipatingMajor(userModel.getParticipatingMajor());
        dbAccount.setGrade(userModel.getGrade());
        dbAccount.setReviewUnit(userModel.getReviewUnit());

        dbAccount.setRegisterOrgId(userModel.getRegisterOrgId());
        dbAccount.setRegisterOrgName(userModel.getRegisterOrgName());
        dbAccount.setDomain(userModel.getDomain());
        dbAccount.setCompletionInfo(userModel.isCompletionInfo());
        dbAccount.setAccountJson(tag);
        AccountDao.saveDBAccount(dbAccount, false);
        // The user becomes current and the login flag is set only after the row is written.
        AppManager.getInstance().setCurrentUser(userModel);
        AppManager.getInstance().setUserLogin(true);
    }

    /**
     * A null account yields an empty UserModel. The unit fills both unit and unitName, and
     * department and job are read here although saveUserInfoToSqlite does not write them.
     */
    public static UserModel readAccountSQLite(DBAccount account) {

        UserModel userModel=new UserModel();

        if(account!=null){
            userModel.setUserId(account.getUserId());
            userModel.setDisplayPhotoUrl(account.getHeadImgUrl());
            userModel.setName(account.getUsername());
            userModel.setTelNumber(account.getPhoneNumber());
            userModel.setEmail(account.getEmail());
            userModel.setUnit(account.getUnit());
            userModel.setDepartment(account.getDepartment());
            userModel.setJob(account.getJob());
            userModel.setAreaCode(account.getAreaCode());
            userModel.setAreaName(account.getAreaName());
            userModel.setUnitID(account.getUnitId());
            userModel.setUnitName(account.getUnit());
            userModel.setQq(account.getQq());
            userModel.setUniversity(account.getUniversity());
            userModel.setGraduationMajor(account.getGraduationMajor());
            userModel.setEducation(account.getEducation());
            userModel.setParticipatingMajor(account.getParticipatingMajor());
            userModel.setGrade(account.getGrade());
            userModel.setReviewUnit(account.getReviewUnit());
            userModel.setDomain(account.getDomain());
            userModel.setRegisterOrgId(account.getRegisterOrgId());
            userModel.setRegisterOrgName(account.getRegisterOrgName());
            userModel.setCompletionInfo(account.isCompletionInfo());
        }

        return userModel;
    }

    /**
     * 存储用户信息回调接口的监听设置  获取用户信息调用必须设置监听listener,否则存储结果会空指针异常
     */
    public void saveUserInfo(UserInfoSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * 获取用户信息
     *
     * @param accountModel 用户登录信息  账号 or 微信
     */
    public void getUserInfo(AccountInfoModel accountModel) {
        AccountInterfaces.getUserInfo(resultHandler, accountModel);
    }

    /**
     * flag is 1 when saved, 0 on failure and -1 when the profile is incomplete.
     */
    public interface UserInfoSaveListener {

        public void saveUserInfo(int flag);

    }

}
