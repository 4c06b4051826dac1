/*
 * Runs a WeChat login through ThirdPartyLogin on behalf of script. The outcome goes to the script
 * callback as a map holding a header with state and errorMsg, plus a msg.user map on success. The
 * listener reads the callback field when the result arrives, so it always reports to the callback
 * stored by the most recent weChatLogin call.
 */
package com.hb.weex.weex.module;

import com.hb.weex.login2.ThirdPartyLogin;
import com.hb.weex.net.model.account.GetThirdPartyLoginResultData;
import com.hb.weex.weex.WXPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

/**
 * 微信相关
 */
public class WXShareSDKModule extends WXBaseModule {
    /**
     * A later weChatLogin call replaces this, redirecting any result still pending from an earlier
     * call to the newer callback.
     */
    private JSCallback mWechatLoginCallback;

    @JSMethod(uiThread = true)
    public void weChatLogin(JSCallback callback){
        mWechatLoginCallback = callback;
        ThirdPartyLogin thirdPartyLogin = new ThirdPartyLogin(WXPageActivity.getCurrentWxPageActivity());
        thirdPartyLogin.setThirdPartyLoginResult(new ThirdPartyLogin.LoginResultListener() {
            @Override
            public void onLoginResult(GetThirdPartyLoginResultData resultData) {
                HashMap<String, Object> re = new HashMap<>();
                HashMap<String, Object> header = new HashMap<>();
                // Result codes map to header states as follows: -1 gives 3 (cancelled), -3 gives 0
                // (WeChat not installed), 1 gives 1 (success), and -2 or 0 give 2 (failure). Any
                // other code leaves re empty, so the callback receives an empty map.
                switch (resultData.getLoginResult()){
                    case -1:
                        header.put("state", 3);
                        header.put("errorMsg", "取消登录");
                        re.put("header", header);
                        break;
                    case -3:
                        header.put("state", 0);
                        header.put("errorMsg", "请先安装微信客户端");
                        re.put("header", header);
                        break;
                    case 1:
                        header.put("state", 1);
                        header.put("errorMsg", "");
                        re.put("header", header);
                        HashMap<String, Object> msg = new HashMap<>();
                        HashMap<String, Object> user = new HashMap<>();
                        user.put("openid", resultData.getThirdPartyLoginModel().getOpenId());
                        user.put("unionid", resultData.getThirdPartyLoginModel().getUnionid());
                        user.put("headimgurl", resultData.getThirdPartyLoginModel().getIcon());
                        // msg holds the same user map object, so the sex value added below still
                        // reaches the callback.
                        msg.put("user", user);
                        String gender = resultData.getThirdPartyLoginModel().getGender();
                        // A gender of "f" maps to sex 0; any other value, including null, maps to
                        // 1.
                        user.put("sex", (gender != null && gender.equals("f") ? 0 : 1));
                        re.put("msg", msg);
                        break;
                    case -2:
                    case 0:
                        header.put("state", 2);
                        header.put("errorMsg", "登录失败");
                        re.put("header", header);
                        break;
                }
                if(mWechatLoginCallback != null) {
                    mWechatLoginCallback.invoke(re);
                }
            }
        });
        thirdPartyLogin.OAuthLogin(2);
    }

}
