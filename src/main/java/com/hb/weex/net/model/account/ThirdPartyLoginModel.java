/*
 * Plain bean for a third-party login profile: icon strings, a token with expiry strings, nickname,
 * gender, openId, unionid and several further platform strings. Only getUnionid guards against
 * null, returning and storing ""; any other getter returns null if its field was never set. Expiry
 * values are kept as the strings given, and nothing here parses or compares them.
 */
package com.hb.weex.net.model.account;

public class ThirdPartyLoginModel {
    private String icon;
    private String iconQzone;
    private String token;
    private String nickname;
    private String gender;
    private String openId;
    private String expiresIn;
    private String secretType;
    private String expiresTime;

    /**
     * fastjson derives property names from the getters, so getPay_token maps this field to a
     * "pay_token" key rather than a camel-case one.
     */
    private String pay_token;
    private String pfkey;
    private String pf;
    private String unionid;

    private String weibo;



    public String getExpiresIn() {
        return expiresIn;
    }

    public String getExpiresTime() {
        return expiresTime;
    }

    public String getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconQzone() {
        return iconQzone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPay_token() {
        return pay_token;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public String getSecretType() {
        return secretType;
    }

    public String getToken() {
        return token;
    }

    /**
     * Because unionid is the only normalized field, code comparing union ids can rely on a
     * non-null value here but must still null-check openId and token.
     */
    public String getUnionid() {
        if(this.unionid==null){
            this.unionid="";
        }
        return unionid;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setExpiresTime(String expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconQzone(String iconQzone) {
        this.iconQzone = iconQzone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public void setSecretType(String secretType) {
        this.secretType = secretType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }
}
