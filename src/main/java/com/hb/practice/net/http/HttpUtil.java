/*
 * Sends HTTP POST requests with Apache HttpClient and tracks session cookies across calls.
 * postRequest sends form-encoded pairs and returns the raw entity. postRequestPortal and
 * postRequestPortalLogin send a JSON body taken from the "requestString" map entry and return the
 * response text, and the _hb wrappers build that map from a plain string. postRequestPortal sends
 * the cookies held in SessionStore and records a received Set-Cookie value in appCookie and
 * sessionMap. postRequestPortalLogin sends JSESSIONID from LoginCookieHolder or appCookie, and
 * replaces the contents of SessionStore with the cookie it receives. The static fields are shared
 * by every caller on every thread.
 */
package com.hb.practice.net.http;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.login.SessionStore;
import com.hb.common.android.logging.LogUtils;
import com.hb.practice.net.interfaces.ApiPaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Maps URL substrings registered through addSaveSessionKey to the latest session id received
	 * from a URL that contains them; each value stays null until such a response arrives.
	 */
	private static SessionMap sessionMap = new SessionMap(); //用于保存SEESIONID

	/**
	 *记录登录后的Cookie 
	 */
	private static String appCookie = "";
	
	/**
	 * 返回模拟的200成功数据。
	 */
	private synchronized static String mockResponse(int mockType) {
		// The body does not depend on mockType, so a 401 reaches callers as head code 200 with
		// empty data.
		return "{\n    \"head\": {\n        \"code\": 200,\n        \"message\": \"\"\n    },\n    \"data\": {\n    }\n}";
	}

	/**
	 * Stores sessionId under the first registered key found anywhere in url; for example, key
	 * "exam" matches ".../exam/login". When no key matches, nothing is stored. If several keys
	 * match, HashMap iteration order decides which one wins.
	 */
	private static void updateSessionId(String url, String sessionId) {
		if (url != null) {

			Map<String, String> sessionIdData = sessionMap.getSessionIDData();
			Iterator<String> sessionkides = sessionIdData.keySet().iterator();
			while (sessionkides.hasNext()) {
				String sessionKey = sessionkides.next();

				if (url.indexOf(sessionKey) >= 0) {
					// Replacing the value of an existing key is not a structural change, so the
					// keySet iterator stays valid; the break ends the loop after the first match.
					sessionIdData.put(sessionKey, sessionId);

					break;
				}
			}

		}
	}

	/**
	 * 加入需要保存的SESSIONID的KEY。
	 * 
	 * @param sessionKey
	 */
	public static void addSaveSessionKey(String sessionKey) {
		// Registers the key with a null value, because updateSessionId only fills keys that are
		// already present.
		sessionMap.getSessionIDData().put(sessionKey, null);
	}

	// 按行读取流并转换成String
	public static String convertStreamToString(InputStream is) {
		// Decodes with the platform default charset and appends "\n" after every line, so
		// non-empty output ends with a newline. A read error is printed and the text read so far
		// is returned; the stream is closed in either case.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static SessionMap getSessionIDData() {
		return sessionMap;
	}

	

	/**
	 * @param url
	 *            请求URL String
	 * @param requestParams
	 *            POST 请求参数 NameValuePair「List」
	 * @return Entity
	 */
	public static HttpEntity postRequest(String url, List<NameValuePair> requestParams) {

		if (requestParams != null)
			LogUtils.d("HttpUtil", "Post:" + url + "\n" + requestParams.toString());

		// Stays null when execute throws or the status is not 200, so callers must check for null
		// before reading the entity.
		HttpEntity httpentity = null;
		HttpClient httpclient = new DefaultHttpClient();
		// 设置连接超时和 Socket 超时
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		// Waits 15 s to connect and 20 s for data.
		httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);

		HttpPost httppost = new HttpPost(url);

		HttpResponse response = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(requestParams, HTTP.UTF_8));
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			LogUtils.e("HttpUtil", "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("HttpUtil", "IOException");
			e.printStackTrace();
		}

		if (null != response && 200 == response.getStatusLine().getStatusCode()) {
			httpentity = response.getEntity();
		}

		return httpentity;
	}
	
	/**
	 * params must contain "requestString"; its toString is logged and becomes the UTF-8 JSON body
	 * posted to url + method.
	 */
	public static String postRequestPortal(String url, String method, Map<String, Object> params) {
		
		String text = "";
		String postUrl = url + method;
		try {
			LogUtils.i("HttpUtil",
					String.format("postUrl>>%s \n params>>%s", postUrl, params.get("requestString").toString()));
			//设置http可连接
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = null;
			HttpPost post = new HttpPost(postUrl);
			//设置接受头
			post.addHeader("Accept-Language", "zh-CN, en-US");
			//设置http连接：支持请求长连接
			post.addHeader("Connection", "Keep-Alive");
					
				// Each stored entry becomes its own Cookie header; for example, {JSESSIONID=abc}
				// gives "Cookie: JSESSIONID=abc".
				Map<String, String> data = SessionStore.getSessionId();
				for (Map.Entry<String, String> entry : data.entrySet()) {
					post.addHeader("Cookie", entry.getKey() + "=" + entry.getValue());
				}
				
			StringEntity param = new StringEntity(params.get("requestString").toString(), "utf-8");
			param.setContentEncoding("UTF-8");
			param.setContentType("application/json");
			post.setEntity(param);
			response = client.execute(post);
			// On 401 the canned body is returned at once, so the later post.abort is not reached
			// on this path.
			if (response.getStatusLine().getStatusCode() == 401) {
				//判断是否为登出接口
				if (method.indexOf(ApiPaths.logoutPath) >= 0) {

					text = mockResponse(1);
				} else {

					text = mockResponse(0);

				}
				// 401 时直接返回模拟数据
				return text;

			} else if (null != response && 200 == response.getStatusLine().getStatusCode()) {

				Header[] headers = response.getAllHeaders();
				
				for (Header header : headers) {
					// 从Set-Cookie中取出session
					if (header.getName().equals("Set-Cookie")) {
						// Reads only the first name=value pair: "JSESSIONID=abc; Path=/" yields
						// the tokens "JSESSIONID" and "abc", and appCookie becomes "abc". Because
						// of the break, only the first Set-Cookie header is examined.
						StringTokenizer temp = new StringTokenizer(header.getValue(),";");
						if(temp.countTokens() != 0){
							StringTokenizer token = new StringTokenizer(temp.nextToken(), "=");
							if(token.countTokens() > 1){
								token.nextToken();
								appCookie = token.nextToken();
								if(appCookie !=null && !"".equals(appCookie)){
									System.out.println("appCookie updated");
									updateSessionId(postUrl, appCookie);
								}
							}
						}
						break;
					}
				}
				
				HttpEntity resEntity = response.getEntity();
				text = EntityUtils.toString(resEntity, "utf-8");
				LogUtils.i("response text", text);
			}

			if (post != null) {
				// Aborting the request closes its connection; the body has already been read into
				// text by this point.
				post.abort();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Rethrown as unchecked HttpError types, which TaskRunner maps to message codes 2 and
			// 3; the new exception carries the original's message and cause.
			throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
		}
		return text;
	}
    
	/**
	 * Works like postRequestPortal but sends one JSESSIONID cookie and, on 200, replaces the whole
	 * SessionStore with the cookie it receives.
	 */
	public static String postRequestPortalLogin(String url, String method, Map<String, Object> params) {

		HttpPost post = null;
		String text = "";
		String postUrl = url + method;
		try {
			LogUtils.i("HttpUtil", String.format("postUrl>>%s", postUrl));
			//设置http可连接
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = null;
			post = new HttpPost(postUrl);
			//设置接受头
			post.addHeader("Accept-Language", "zh-CN, en-US");
			//设置http连接：支持请求长连接
			post.addHeader("Connection", "Keep-Alive");
			String sessionId = "";
					
				// Uses the id from LoginCookieHolder only when its JSEESSIONID is non-empty;
				// otherwise appCookie, the last value captured by postRequestPortal, is sent.
				if(LoginCookieHolder.getLoginCookieModel() != null && 
						LoginCookieHolder.getLoginCookieModel().getJSEESSIONID() != null
						&& !LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")){
					sessionId = LoginCookieHolder.getLoginCookieModel().getIdValue();
				}
			if(sessionId != null && sessionId != ""){
				post.addHeader("Cookie", "JSESSIONID=" + sessionId);
			}else{
				post.addHeader("Cookie", "JSESSIONID=" + appCookie);
			}
			StringEntity param = new StringEntity(params.get("requestString").toString(), "utf-8");
			param.setContentEncoding("UTF-8");
			param.setContentType("application/json");
			post.setEntity(param);
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 401) {
				//判断是否为登出接口
				if (method.indexOf(ApiPaths.logoutPath) >= 0) {

					text = mockResponse(1);
				} else {

					text = mockResponse(0);

				}
				// 401 时直接返回模拟数据
				return text;

			} else if (null != response && 200 == response.getStatusLine().getStatusCode()) {

				Header[] headers = response.getAllHeaders();
				
				for (Header header : headers) {
					// 从Set-Cookie中取出session

					if (header.getName().equals("Set-Cookie")) {
						// Clears every stored session before saving the new one, so afterwards
						// SessionStore holds only this cookie. "SESSION=xyz; Path=/" stores
						// SESSION with value xyz, and "SESSION=" stores an empty value. A pair
						// without '=' leaves the store empty.
						SessionStore.clearAllSession();
						String pair = header.getValue().split(";", 2)[0];
						if (pair.indexOf('=') >= 0) {
							String key = pair.substring(0, pair.indexOf('='));
							StringTokenizer temp_1 = new StringTokenizer(pair.substring(pair.indexOf('=') + 1), ";");

							SessionStore.setSessionId(key, temp_1.hasMoreElements() ? temp_1.nextToken() : "");
						}
						break;
					}
				}
				
				HttpEntity resEntity = response.getEntity();
				text = EntityUtils.toString(resEntity, "utf-8");
				LogUtils.i("response text", text);
			}

			if (post != null) {
				post.abort();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
		}
		return text;
	}
	
	
	
	/** 以JSON请求体POST内容 */
	public static String postRequestPortal_hb(String url, String method, String params) {
		// Wraps the string under "requestString", the key postRequestPortal reads.
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("requestString", params);
		return postRequestPortal(url, method, requestData);
	}
	
	/** 登录接口，以JSON请求体POST内容 */
	public static String postRequestPortal_hbLogin(String url, String method, String params) {
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("requestString", params);
		return postRequestPortalLogin(url, method, requestData);
	}

	/**
	 * 设置保存的sessionId
	 */
	public static void setSessionIDData(SessionMap STM) {
		// Null is replaced by an empty SessionMap, so later code reading sessionMap never meets
		// null.
		if (STM == null) {
			STM = new SessionMap();
		}
		HttpUtil.sessionMap = STM;
	}

}
