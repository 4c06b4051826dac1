/*
 * Serializable result of a login call holding an activation value, a tag and the user's UserModel,
 * plus account and password fields marked deprecated. The completion flag is answered from the
 * nested user model, which getUserInfo creates on demand, so reading the flag never meets a null
 * user.
 */
package com.hb.weex.net.model.account;

import com.hb.weex.net.model.user.UserModel;

import java.io.Serializable;

public class AccountLoginResultData implements Serializable {
    @Deprecated
    private String account;
    /**
     * An int with no range check; it is 0 until setIsActived is called.
     */
    private int isActived;
    private boolean isCompletionInfo;
    @Deprecated
    private String password;
    private String tag;
    private UserModel userInfo;

    @Deprecated
    public String getAccount() {
        return account;
    }

    public int getIsActived() {
        return isActived;
    }

    /** 取自用户信息，而不是本类的 isCompletionInfo 字段 */
    public boolean getIsCompletionInfo() {
        return this.getUserInfo().isCompletionInfo();
    }

    @Deprecated
    public String getPassword() {
        return password;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The created UserModel is stored, so changes made through the returned object stay in this
     * result.
     */
    public UserModel getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = new UserModel();
        }
        return userInfo;
    }


    @Deprecated
    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsActived(int isActived) {
        this.isActived = isActived;
    }

    public void setIsCompletionInfo(boolean isCompletionInfo) {
        this.isCompletionInfo = isCompletionInfo;
    }

    @Deprecated
    public void setPassword(String password) {
        this.password = password;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserInfo(UserModel userInfo) {
        this.userInfo = userInfo;
    }



}
