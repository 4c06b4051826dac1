/*
 * Holds the form fields of an account and password CAS login, including the lt, execution and
 * _eventId values taken from the login page.
 */
package com.hb.cas.net.model;

public class CasLoginData {

    /**
     * 用户登录名
     */
    private String account;

    /**
     * 登录名类型
     */
    private String accountType;

    /**
     * 登录特殊属性
     */
    private String exAttribute;

    /**
     * Paired with lt and _eventId as a value read from the CAS login page.
     */
    private String execution;

    /**
     * 登录 LT
     */
    private String lt;

    /**
     * 用户登录密码
     */
    private String password;

    /**
     * 登录回调
     */
    private String ssoCb;

    /**
     * 用户Id
     */
    private String userId;

    /**
     * 登录 eventId
     */
    private String _eventId;

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Null is replaced by "" and stored, so this getter never returns null.
     */
    public String getExAttribute() {
        if (this.exAttribute == null) {
            exAttribute = "";
        }
        return exAttribute;
    }

    public String getExecution() {
        return execution;
    }

    public String getLt() {
        return lt;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Resets the field to "" on every call, so a value given to setSsoCb is never read back
     * through this getter.
     */
    public String getSsoCb() {
        this.ssoCb = "";
        return ssoCb;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The underscore in the accessor names matches the _eventId field.
     */
    public String get_eventId() {
        return _eventId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setExAttribute(String exAttribute) {
        this.exAttribute = exAttribute;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsoCb(String ssoCb) {
        this.ssoCb = ssoCb;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void set_eventId(String eventId) {
        this._eventId = eventId;
    }

}
