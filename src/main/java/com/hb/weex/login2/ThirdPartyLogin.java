/*
 * Runs a third-party OAuth authorization through ShareSDK and reports the outcome through a
 * callback. The constructor initializes MobSDK and creates one result object that every callback
 * reuses. A caller registers a LoginResultListener with setThirdPartyLoginResult before calling
 * OAuthLogin, since each listener branch invokes it directly. OAuthLogin hands control to the SDK,
 * and the inner listener later fills the shared result with a status code, a platform code and a
 * ThirdPartyLoginModel before passing it on.
 */
package com.hb.weex.login2;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.hb.weex.net.model.account.GetThirdPartyLoginResultData;
import com.hb.weex.net.model.account.ThirdPartyLoginModel;
import com.mob.MobSDK;

import java.util.HashMap;

public class ThirdPartyLogin {

	/**
	 * 原始数据 
	 */
	private GetThirdPartyLoginResultData loginResult;
    private Context context;
    private LoginResultListener loginResultListener;

	/**
	 * 第三方登录回调接口函数 
	 * @param result
	 */
	public interface LoginResultListener{
		public void onLoginResult(GetThirdPartyLoginResultData result);
	}


	/**
	 * The application context, not the given one, is handed to MobSDK, so the SDK keeps no
	 * reference to an Activity.
	 */
	public ThirdPartyLogin(Context context){
		//拿到context
		this.context = context;

		//初始化shareSDK
		MobSDK.init(context.getApplicationContext());

		//初始化返回结果
		loginResult = new GetThirdPartyLoginResultData();
	}


	/**
	 * 第三方登陆授权，成功或失败后由loginResultListener的回调函数处理
	 *  @param loginPlatform  要登录的第三方平台，2为微信
	 */
	public void OAuthLogin(int loginPlatform){

		// Only code 2 (WeChat) is handled; any other value returns without authorizing and without
		// ever invoking the listener.
		switch(loginPlatform)
		{
			case 2:
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.SSOSetting(false);  //设置false表示使用SSO授权方式
				wechat.setPlatformActionListener(new ShareLoginListener());
				// authorize returns before the outcome is known; the result arrives later through
				// one of the ShareLoginListener callbacks.
				wechat.authorize();
				break;
		}
		return;
	}

	/**
	 * Maps SDK outcomes to status codes in the shared result: 1 success, 0 error, -1 cancel, -2
	 * unknown source or error, -3 WeChat client missing. Platform codes are 21 for QQ, 31 for
	 * SinaWeibo and 41 for WeChat.
	 */
	private class ShareLoginListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			Log.e("result","第三方认证取消");
			String platformString= platform.getDb().getPlatformNname();
			ThirdPartyLoginModel data = new ThirdPartyLoginModel();
			
			loginResult.setLoginResult(-1);
			
			if(platformString.equals("QQ"))
			{
				loginResult.setLoginPlatform(21);
				loginResult.setThirdPartyLoginModel(data);
				loginResultListener.onLoginResult(loginResult);
			}
			else if(platformString.equals("SinaWeibo"))
			{
				loginResult.setLoginPlatform(31);
				loginResult.setThirdPartyLoginModel(data);
				loginResultListener.onLoginResult(loginResult);
			}
			else
			{
				// Neither platform code nor model is reset here, so the result still carries
				// whatever an earlier callback stored.
				loginResult.setLoginResult(-1);
				loginResultListener.onLoginResult(loginResult);
			}


		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Log.e("result","第三方认证成功，现在对接平台");

			String platformString= platform.getDb().getPlatformNname();

			Platform plat = null;

			ThirdPartyLoginModel data = new ThirdPartyLoginModel();
		
			// QQ与新浪微博不取平台，plat保持为null
			if(!platformString.equals("QQ") && !platformString.equals("SinaWeibo"))
			{
				if (!platformString.equals(Wechat.NAME))
				{
					loginResult.setLoginResult(-2);//返回"未知来源"错误
					loginResult.setThirdPartyLoginModel(data);
					loginResultListener.onLoginResult(loginResult);
					return ;
				}
				// Profile and token data are read from the SDK-held WeChat platform rather than
				// the callback argument or the res map.
				plat = ShareSDK.getPlatform(Wechat.NAME);
				loginResult.setLoginPlatform(41);
			}
			
			PlatformDb platDB = plat.getDb();//获取数据库
			data.setExpiresIn(String.valueOf(platDB.getExpiresIn()));
			data.setExpiresTime(String.valueOf(platDB.getExpiresTime()));
			data.setGender(platDB.getUserGender());
			data.setIcon(platDB.getUserIcon());
			data.setNickname(platDB.getUserName());
			data.setToken(platDB.getToken()); 
			data.setOpenId(platDB.getUserId());	
			// unionid has no typed getter and is fetched from the platform db by its raw key.
			data.setUnionid(platDB.get("unionid"));
			
			loginResult.setLoginResult(1);
			loginResult.setThirdPartyLoginModel(data);
			loginResultListener.onLoginResult(loginResult);

		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// 微信未安装时会回调到这里
			Log.e("result","第三方认证失败>>");
			t.printStackTrace();
			String platformString= platform.getDb().getPlatformNname();

			ThirdPartyLoginModel data = new ThirdPartyLoginModel();
			
			loginResult.setLoginResult(0);
			
			if(platformString.equals("QQ"))
			{
				loginResult.setLoginPlatform(21);
				loginResult.setThirdPartyLoginModel(data);
				loginResultListener.onLoginResult(loginResult);
			}
			else if(platformString.equals("SinaWeibo"))
			{
				loginResult.setLoginPlatform(31);
				loginResult.setThirdPartyLoginModel(data);
				loginResultListener.onLoginResult(loginResult);
			}
			else
			{
				// The exception type is detected from its string form, so a toString containing
				// WechatClientNotExistException yields -3. No platform code is set on this path.
				if(t.toString().indexOf("WechatClientNotExistException")>=0)
					loginResult.setLoginResult(-3);// 微信设备未安装
				else
					loginResult.setLoginResult(-2);// 未知错误
				
				loginResultListener.onLoginResult(loginResult);
			}
			
		}
	}


	/**
	 * 设置第三方登录结果类
	 */
	public void setThirdPartyLoginResult(LoginResultListener ll) {
		// Must be set before any login callback fires, because every branch calls the listener
		// without a check.
		loginResultListener = ll;
	}
}
