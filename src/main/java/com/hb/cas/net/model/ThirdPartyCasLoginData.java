package com.hb.cas.net.model;

/**
 * Request parameters for the callback step of a third-party CAS login. CasLogin sets all twelve
 * fields, three of them copied from SSOLoginModel and the rest from the caller's arguments, and
 * ReflectUtil.getFiles turns the bean into the request's parameter map. The figure URL fields both
 * receive the single avatar URL that login accepts, and loginIdType is always set to 1 there.
 */
public class ThirdPartyCasLoginData {

    /**
     * 授权码
     */
    private String accessToken;

    /**
     * Copied from SSOLoginModel together with lt and _eventId.
     */
    private String execution;

    /**
     * 头像链接
     */
    private String figureUrl100;
    /**
     * 用户头像
     */
    private String figureUrl50;

    /**
     * 用户性别
     */
    private String gender;

    /**
     * An int, so it reads 0 until set; CasLogin sets it to 1.
     */
    private int loginIdType;

    private String lt;

    /**
     * 登录的第三方帐号
     */
    private String nickname;

    /**
     * The caller's account id at the third-party provider, sent alongside accessToken.
     */
    private String openId;

    /**
     * Login type as passed to CasLogin.login, unchanged.
     */
    private String type;

    /**
     * Empty string when the overload without a unionId argument is used.
     */
    private String unionId;

    private String _eventId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExecution() {
        return execution;
    }

    public String getFigureUrl100() {
        return figureUrl100;
    }

    public String getFigureUrl50() {
        return figureUrl50;
    }

    public String getGender() {
        return gender;
    }

    public int getLoginIdType() {
        return loginIdType;
    }

    public String getLt() {
        return lt;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getType() {
        return type;
    }

    public String getUnionId() {
        return unionId;
    }

    public String get_eventId() {
        return _eventId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    /**
     * CasLogin passes the same URL here and to setFigureUrl50.
     */
    public void setFigureUrl100(String figureUrl100) {
        this.figureUrl100 = figureUrl100;
    }

    public void setFigureUrl50(String figureUrl50) {
        this.figureUrl50 = figureUrl50;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLoginIdType(int loginIdType) {
        this.loginIdType = loginIdType;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void set_eventId(String _eventId) {
        this._eventId = _eventId;
    }

}
