/*
 * Packs account operations (password and WeChat login, phone and password changes, SMS codes,
 * feedback, logout, study, profile and post lookups) into positional Object arrays and hands each
 * one to the HttpTaskExecutor singleton. Every call passes an integer task id, the caller's
 * Handler, AccountNetwork's class name, a method-name string and the array. No method returns a
 * value, so callers get results only through the Handler. Arguments travel by position with no
 * names attached, so reordering the slots changes their meaning.
 */
package com.hb.weex.net.interfaces;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.hb.weex.net.http.HttpTaskExecutor;
import com.hb.weex.net.interfaces.impl.AccountNetwork;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.net.model.account.UpdateUserInfo;

public class AccountInterfaces {

    /**
     * 用户登录
     *
     * @param handler
     * @param userName 用户名
     * @param password 密码
     */
    public static void accountLogin(Handler handler, String userName,
                                    String password) {
        Object[] obj = new Object[2];
        obj[0] = userName;
        obj[1] = password;
        // The method name is a string literal, so renaming accountLogin in AccountNetwork does not
        // update it here.
        HttpTaskExecutor.getInstance().setTask(
                258, handler,
                AccountNetwork.class.getName(), "accountLogin", obj);
    }

    /**
     * 微信登录
     *
     * @param handler
     * @param openid
     * @param unionid
     * @param nickName
     */
    public static void accountLoginByWeixin(Handler handler, String openid, String unionid, String nickName) {
        // Three slots in fixed order: openid, unionid, nickName. None is null-checked, so a null
        // value is passed through as null.
        Object[] obj = new Object[3];
        obj[0] = openid;
        obj[1] = unionid;
        obj[2] = nickName;
        HttpTaskExecutor.getInstance().setTask(280, handler, AccountNetwork.class.getName(), "accountLoginByWeixin", obj);
    }

    /**
     * 修改手机号
     *
     * @param handler
     * @param phoneNum
     * @param smsCode
     */
    public static void changePhoneNumber(Handler handler, String phoneNum, String smsCode) {
        Object[] obj = new Object[2];
        obj[0] = phoneNum;
        obj[1] = smsCode;
        HttpTaskExecutor.getInstance().setTask(279, handler, AccountNetwork.class.getName(), "changePhoneNumber", obj);
    }

    /**
     * 验证短信验证码
     *
     * @param handler
     * @param number
     * @param smsCode
     * @param type
     */
    public static void checkSMSCode(Handler handler, String number, String smsCode, int type) {
        Object[] obj = new Object[3];
        obj[0] = number;
        obj[1] = smsCode;
        // type is autoboxed to an Integer rather than converted to a String, so this slot holds a
        // number while the two before it hold strings.
        obj[2] = type;
        HttpTaskExecutor.getInstance().setTask(274, handler, AccountNetwork.class.getName(), "checkSMSCode", obj);
    }

    /**
     * 验证短信验证码（激活）
     *
     * @param handler
     * @param number
     * @param smsCode
     */
    public static void checkSMSCodeActivate(Handler handler, String number, String smsCode) {
        Object[] obj = new Object[2];
        obj[0] = number;
        obj[1] = smsCode;
        // Shares task id 274 with checkSMSCode. Only the method-name string and the shorter
        // two-slot array, which has no type slot, tell the two requests apart.
        HttpTaskExecutor.getInstance().setTask(274, handler, AccountNetwork.class.getName(), "checkSMSCodeActivate", obj);
    }

    /**
     * 用户反馈
     *
     * @param handler
     * @param content 反馈内容
     * @param contact 联系方式
     */
    public static void feedBack(Handler handler, String content,
                                String contact) {
        Object[] obj = new Object[2];
        obj[0] = content;
        obj[1] = contact;
        HttpTaskExecutor.getInstance().setTask(265,
                handler, AccountNetwork.class.getName(), "feedBack", obj);
    }

    /**
     * 忘记密码，设置新密码
     *
     * @param handler
     * @param phoneNumber 手机号
     * @param smsCode     短信验证码
     * @param password    新密码
     */
    public static void findPwdNewPwd(Handler handler,
                                     String phoneNumber, String smsCode, String password) {
        Object[] obj = new Object[3];
        obj[0] = phoneNumber;
        obj[1] = smsCode;
        obj[2] = password;
        HttpTaskExecutor.getInstance().setTask(273,
                handler, AccountNetwork.class.getName(), "findPwdNewPwd", obj);
    }

    /**
     * 修改密码
     *
     * @param handler
     * @param oldPwd  旧密码
     * @param newPwd  新密码
     */
    public static void modifyPassword(Handler handler,
                                      String oldPwd, String newPwd) {
        // Old password goes in slot 0 and new password in slot 1; swapping the arguments at a call
        // site silently swaps their roles.
        Object[] obj = new Object[2];
        obj[0] = oldPwd;
        obj[1] = newPwd;
        HttpTaskExecutor.getInstance().setTask(260,
                handler, AccountNetwork.class.getName(), "modifyPassword", obj);
    }

    /**
     * 获取学习信息
     *
     * @param handler
     */
    public static void getStudyInfo(Handler handler) {
        Object[] obj = new Object[1];
        // This request takes no input, yet the array still carries one empty-string element, the
        // same placeholder that outLogin and getPostList send.
        obj[0] = "";
        HttpTaskExecutor.getInstance().setTask(261,
                handler, AccountNetwork.class.getName(), "getStudyInfo", obj);
    }

    /**
     * 用户退出
     *
     * @param handler
     */
    public static void outLogin(Handler handler) {
        Object[] obj = new Object[1];
        obj[0] = "";
        HttpTaskExecutor.getInstance().setTask(259,
                handler, AccountNetwork.class.getName(), "outLogin", obj);
    }

    /**
     * 获取用户信息
     *
     * @param handler
     * @param accountInfoModel
     */
    public static void getUserInfo(Handler handler, AccountInfoModel accountInfoModel) {
        Object[] obj = new Object[1];
        // A null model is sent as an empty string. Otherwise fastjson serializes it to JSON text,
        // so this slot always holds a String.
        obj[0] = accountInfoModel != null ? JSON.toJSONString(accountInfoModel) : "";
        HttpTaskExecutor.getInstance().setTask(
                272, handler,
                AccountNetwork.class.getName(), "getUserInfo", obj);
    }

    /**
     * 更新用户信息
     *
     * @param handler
     * @param accountInfoModel
     */
    public static void updateUserInfo(Handler handler, UpdateUserInfo accountInfoModel) {
        Object[] obj = new Object[1];
        // Unlike getUserInfo, the UpdateUserInfo object goes into the slot as-is, without JSON
        // conversion, and a null argument stays null.
        obj[0] = accountInfoModel;
        HttpTaskExecutor.getInstance().setTask(
                277, handler,
                AccountNetwork.class.getName(), "updateUserInfo", obj);
    }

    /**
     * 获取发帖列表
     *
     * @param handler
     */
    public static void getPostList(Handler handler) {
        Object[] obj = new Object[1];
        obj[0] = "";
        HttpTaskExecutor.getInstance().setTask(276,
                handler, AccountNetwork.class.getName(), "getPostList", obj);
    }

    /**
     * 获取对应手机号的短信验证码
     *
     * @param handler
     * @param phonNumber
     * @param smsType
     */
    public static void sendSMSCode(Handler handler, String phonNumber, int smsType) {
        Object[] obj = new Object[2];
        obj[0] = phonNumber;
        // smsType is autoboxed to an Integer, as in checkSMSCode, not turned into text.
        obj[1] = smsType;
        HttpTaskExecutor.getInstance().setTask(275, handler, AccountNetwork.class.getName(), "sendSMSCode", obj);
    }

    /**
     * 请求应用上下文
     *
     * @param handler
     */
    public static void getApplicationContext(Handler handler) {
        Object[] obj = new Object[1];
        // The only argument is the method's own name as a string, not an empty placeholder.
        obj[0] = "getApplicationContext";
        HttpTaskExecutor.getInstance().setTask(278, handler, AccountNetwork.class.getName(), "getApplicationContext", obj);
    }

    /**
     * 判断是否已有微信账号绑定
     *
     * @param handler
     * @param openId
     * @param unionId
     * @param source
     * @param versionsid
     */
    public static void judgeWeixinHaveBind(Handler handler, String openId, String unionId, Integer source, String versionsid) {
        Object[] obj = new Object[4];
        obj[0] = openId;
        obj[1] = unionId;
        // source is a nullable Integer and is stored without conversion, as is versionsid.
        obj[2] = source;
        obj[3] = versionsid;
        HttpTaskExecutor.getInstance().setTask(281, handler, AccountNetwork.class.getName(), "judgeWeixinHaveBind", obj);
    }
}
