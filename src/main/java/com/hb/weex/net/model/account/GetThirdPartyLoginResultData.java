/*
 * Carries the platform and result codes of a third-party login together with the profile returned
 * as a ThirdPartyLoginModel.
 */
package com.hb.weex.net.model.account;

public class GetThirdPartyLoginResultData {
    private int loginPlatform;
    private int loginResult;

    public int getLoginPlatform() {
        return loginPlatform;
    }

    public int getLoginResult() {
        return loginResult;
    }

    public ThirdPartyLoginModel getThirdPartyLoginModel() {
        // When no model is set, a new empty one is returned on each call without being stored, so
        // edits made to it are lost.
        return this.thirdPartyLoginModel==null?new ThirdPartyLoginModel():this.thirdPartyLoginModel;
    }

    public void setLoginPlatform(int loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public void setThirdPartyLoginModel(ThirdPartyLoginModel thirdPartyLoginModel) {
        this.thirdPartyLoginModel = thirdPartyLoginModel;
    }

    private ThirdPartyLoginModel thirdPartyLoginModel;

}
