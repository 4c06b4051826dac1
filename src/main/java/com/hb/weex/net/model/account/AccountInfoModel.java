/*
 * Serializable holder for an account's access token, login name, password, login flag, and openId
 * and unionId pair. Each String getter replaces a null field with "" and stores it, so callers
 * never receive null. That "" remains until a setter changes it, and loginFlag stays 0 until set.
 */
package com.hb.weex.net.model.account;

import java.io.Serializable;

/**
 * 纯数据类，用于存储账户信息
 */

public class AccountInfoModel implements Serializable{
    private String accessToken;
    private String account;
    private int loginFlag;
    private String password;
    private String openId;
    private String unionId;

    public String getAccessToken() {
        // Because "" is written back, a copy serialized after the first read carries "" rather
        // than null for this field.
        if(this.accessToken==null){
            this.accessToken="";
        }
        return accessToken;
    }

    public String getAccount() {
        if(this.account==null){
            this.account="";
        }
        return account;
    }

    public int getLoginFlag() {
        return loginFlag;
    }

    public String getOpenId() {
        if(this.openId==null){
            this.openId="";
        }
        return openId;
    }

    public String getPassword() {
        if(this.password==null){
            this.password="";
        }
        return password;
    }

    public String getUnionId() {
        if(this.unionId==null){
            this.unionId="";
        }
        return unionId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
