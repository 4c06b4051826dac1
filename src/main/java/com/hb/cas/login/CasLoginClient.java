package com.hb.cas.login;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hb.cas.net.model.CASModel;
import com.hb.cas.net.model.ResultHeader;
import com.hb.cas.net.model.ResultObject;

/**
 * cas登录认证服务客户端，提供三种登录认证方式
 */
public class CasLoginClient {

	/**
	 * Called when a login or refresh request returns null or an empty string.
	 */
	public interface LoginAbnormalListener {
		public void onLoginAbnormal();
	}

	/**
	 * 认证地址格式
	 */
	private String casLoginUrlFormat; // 认证地址格式
	/**
	 * 目标地址
	 */
	private String targetFormat; // 目标地址
	/**
	 * 业务服务端url
	 */
	private String businessHost; // 业务服务端url
	private String casHost;
	/**
	 * 认证服务端url
	 */
	private String casDomain; // 认证服务端url
	/**
	 * 业务服务路径
	 */
	private String businessPath; // 业务服务路径
	
	/**
	 * Static, so a listener set through any instance serves every instance, and the last one set
	 * wins.
	 */
	private static LoginAbnormalListener abnormalListener;

	public void setOnLoginAbnormal(LoginAbnormalListener listener) {
		CasLoginClient.abnormalListener = listener;
	}



	public CasLoginClient(String casLoginUrlFormat, String targetFormat,
			String businessDomain, String casHost, String casLoginDomainPrefix,
			String businessPath) {
		this.casLoginUrlFormat = casLoginUrlFormat;
		this.targetFormat = targetFormat;
		this.businessHost = businessDomain;
		this.casHost = casHost;
		this.casDomain = casLoginDomainPrefix + casHost;
		this.businessPath = businessPath;
	}

	/**
	 * 账号密码登录认证，登录类型取值为""
	 * 
	 * @param handler
	 *            处理程序
	 * @param accountType
	 *            账号类型
	 * @param accountId
	 *            账号id
	 * @param password
	 *            密码
	 */
	public ResultObject accountLoginThirdParty(final Handler handler,
			String accountType, String accountId, String password,
			String captchacode, String captchaHash, String imageData) {
		// Passes an empty login type to the full variant.
		return accountLoginThirdParty(handler, accountType, "", accountId,
				password, captchacode, captchaHash, imageData);
	}

	/**
	 * 账号密码登录认证，同步方式
	 * 
	 * @param handler
	 *            处理程序
	 * @param accountType
	 *            账号类型
	 * @param loginType
	 *            登录类型
	 * @param accountId
	 *            账号id
	 * @param password
	 *            密码
	 */
	public ResultObject accountLoginThirdParty(final Handler handler,
			String accountType, String loginType, String accountId,
			String password, String captchacode, String captchaHash,
			String imageData) {
		CASModel model = new CASModel();
		ResultObject ret = new ResultObject();
		CasLogin.setIsDebug(true);
		// Without a business host no request is made, and the result comes back with no head set
		// here.
		if (null == businessHost) {
		} else {
			try {
				String json = CasLogin
						.login(this.casLoginUrlFormat,
								this.targetFormat, casDomain,
								"http://" + businessHost + businessPath,
								accountType, loginType, accountId, password,
								captchacode, captchaHash, imageData);
				// Parsing and head building below still run after the listener call.
				if (json == null || json.equals("")) {
					abnormalListener.onLoginAbnormal();
					Log.e("cas error", "cas认证异常");
				}
				model = JSON.parseObject(json, CASModel.class);
				// 生成表头
				ResultHeader head = new ResultHeader();
				// A null model gives 501 with a fixed failure message; otherwise state true maps
				// to 200 and false to 501, with the server's message.
				if (null == model) {
					head.setCode(501);
					head.setMessage("登录失败");
				} else {
					if (model.isState())
						head.setCode(200);
					else
						head.setCode(501);
					head.setMessage(model.getMsg());
				}
				ret.setHead(head);
			} catch (Exception e) {
				// Any exception, including a failed domain check, is only logged, so the caller
				// gets a result with no head set here.
				Log.e("cas error", "cas请求格式有误");
			}

		}

		return ret;
	}

	public ResultObject accountLogin(final Handler handler, String accountId) {
		CASModel model = new CASModel();
		ResultObject ret = new ResultObject();
		CasAuthenticator.setIsDebug(true);
		if (null == businessHost) {
		} else {
			try {
				// Logs in by account id alone through CasAuthenticator; the steps after it match
				// the third-party login.
				String json = CasAuthenticator.login(this.casLoginUrlFormat,
						this.targetFormat, casDomain, "http://" + businessHost
								+ businessPath, accountId);
				if (json == null || json.equals("")) {
					abnormalListener.onLoginAbnormal();
					Log.e("cas error", "cas认证异常");
				}
				model = JSON.parseObject(json, CASModel.class);
				// 生成表头
				ResultHeader head = new ResultHeader();
				if (null == model) {
					head.setCode(501);
					head.setMessage("登录失败");
				} else {
					if (model.isState())
						head.setCode(200);
					else
						head.setCode(501);
					head.setMessage(model.getMsg());
				}
				ret.setHead(head);
			} catch (Exception e) {
				Log.e("cas error", "cas请求格式有误");
			}

		}

		return ret;
	}

	public ResultObject accountLogin(final Handler handler, String accountId,
			String password) {
		CASModel model = new CASModel();
		ResultObject ret = new ResultObject();
		CasAuthenticator.setIsDebug(true);
		if (null == businessHost) {
		} else {
			try {
				// Password login through CasAuthenticator, reported the same way as the id-only
				// login.
				String json = CasAuthenticator.login(this.casLoginUrlFormat,
						this.targetFormat, casDomain, "http://" + businessHost
								+ businessPath, accountId, password);
				if (json == null || json.equals("")) {
					abnormalListener.onLoginAbnormal();
					Log.e("cas error", "cas认证异常");
				}
				model = JSON.parseObject(json, CASModel.class);
				// 生成表头
				ResultHeader head = new ResultHeader();
				if (null == model) {
					head.setCode(501);
					head.setMessage("登录失败");
				} else {
					if (model.isState())
						head.setCode(200);
					else
						head.setCode(501);
					head.setMessage(model.getMsg());
				}
				ret.setHead(head);
			} catch (Exception e) {
				Log.e("cas error", "cas请求格式有误");
			}

		}

		return ret;
	}

	/**
	 * Refreshes the business cookie with the cookies left in SessionStore by an earlier login.
	 */
	public ResultObject updateBusinessCookie(final Handler handler) {
		CASModel model = new CASModel();
		ResultObject ret = new ResultObject();
		CasAuthenticator.setIsDebug(true);
		if (null == businessHost) {
		} else {
			try {
				String json = CasAuthenticator.updateBusinessCookie(
						this.casLoginUrlFormat, this.targetFormat, casDomain,
						"http://" + businessHost + businessPath);
				if (json == null || json.equals("")) {
					abnormalListener.onLoginAbnormal();
					Log.e("cas error", "cas认证异常");
				}
				model = JSON.parseObject(json, CASModel.class);
				// 生成表头
				ResultHeader head = new ResultHeader();
				if (null == model) {
					// The refresh reports 20000 for state true and 10000 otherwise, instead of the
					// 200 and 501 used by the login methods.
					head.setCode(10000);
					head.setMessage("");
				} else {
					if (model.isState())
						head.setCode(20000);
					else
						head.setCode(10000);
					head.setMessage(model.getMsg());
				}
				ret.setHead(head);
			} catch (Exception e) {
				Log.e("cas error", "cas请求格式有误");
			}

		}

		return ret;
	}

}
