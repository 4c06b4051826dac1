/*
 * Issues HTTP requests with the Apache client and turns responses into text, streams or entities.
 * The Portal methods attach the login cookie from LoginCookieHolder and replace a 401 reply with a
 * JSON body built by buildResponseJson. They record a Set-Cookie value per host in the shared
 * sessionMap through setSessionIDToUrl, and rethrow transport failures as HttpError types that
 * HttpTaskExecutor turns into message codes. The other request methods catch or log failures and
 * return null. Each call builds a new DefaultHttpClient; only sessionMap and lastSetCookie persist
 * between calls.
 */
package com.hb.weex.net.http;

import com.hb.common.android.logging.LogUtils;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.weex.MyApplication;
import com.hb.weex.R;
import com.hb.weex.net.http.HttpError.HttpIOException;
import com.hb.weex.net.http.HttpError.HttpProtocolException;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.sqlite.account.AccountDao;
import com.hb.weex.sqlite.model.DBAccount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Host name to session value, shared by every caller. setSessionIDData can swap in another
	 * instance.
	 */
	private static SessionMap sessionMap = new SessionMap();
	/**
	 * Raw value of the last Set-Cookie header seen on a successful POST.
	 */
	private static String lastSetCookie = "";

	/**
	 * Returns the body stream only for status 200. Any other status, or any exception, yields
	 * null, and the caller must close the returned stream.
	 */
	public static InputStream DeleteRequest(String url) {
		InputStream stream = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpDelete httppost = new HttpDelete(url);
			HttpResponse response = httpClient.execute(httppost);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					stream = httpEntity.getContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * 生成401时返回的json（LoginOut时返回code 200）
	 */
	private synchronized static String buildResponseJson(int type) {
		// Default body with head code 200, used when type is 1, the loginOut case.
		String responseText = "{\n" + "    \"head\": {\n" + "        \"code\": 200,\n" + "        \"message\": \"\"\n" + "    },\n" + "    \"data\": {\n" + "    }\n" + "}";
		// Any other type produces a head code of 401, with the stored account name as message when
		// the last saved account has login flag 0; otherwise the message is empty.
		if (type != 1) {
			String account = "";
			DBAccount ca = AccountDao.getLastAccount();
			if (ca != null) {
				AccountInfoModel accountData = ca.getAccountJsonObject();
				if (accountData.getLoginFlag() == 0)
					account = accountData.getAccount();
			}
			responseText = "{\n" + "    \"head\": {\n" + "        \"code\": 401,\n" + "        \"message\": \"" + account + "\"\n" + "    },\n" + "    \"data\": {}\n" + "}";
		}
		return responseText;
	}

	public static String convertStreamToString(InputStream is) {
		// The reader uses the platform default charset. Each line, the last one included, gets a
		// trailing newline, and the stream is closed even after a read error.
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

	public static HttpEntity getRequest(String url) {
		HttpEntity entity = null;
		LogUtils.logDebug("HttpUtil", "url=" + url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Connection timeout 15 s and read timeout 20 s, the same limits the Portal methods use.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);

		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = null;

		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			LogUtils.logError("HttpUtil", "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.logError("HttpUtil", "IOException");
			e.printStackTrace();
		}

		// The entity is returned only for status 200; a failed request or any other status gives
		// null.
		if (httpResponse != null) {
			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				entity = httpResponse.getEntity();
			} else {
				LogUtils.logError("HttpUtil", "Request Error");
			}
		}

		return entity;
	}

	public static String getRequestPortal(String baseUrl, String command, Map<String, Object> paraMap) {
		String responseText = "";
		String url = baseUrl + command + "?";

		if (paraMap == null)
			paraMap = new HashMap<String, Object>();

		try {
			if (paraMap != null && paraMap.size() > 0) {

				LogUtils.logDebug("HttpUtil", "getParam>>" + paraMap.toString());
				if (url.indexOf("?") == -1)
					url += "?";
				else
					url += "&";
				for (Entry<String, Object> entrySet : paraMap.entrySet()) {
					// Entries with a null value are skipped. Keys are not encoded, but values are
					// URL-encoded as UTF-8.
					if (entrySet.getValue() != null)
						url += entrySet.getKey() + "=" + URLEncoder.encode(entrySet.getValue().toString(), "utf-8") + "&";
				}
				// Drops the last character, the "&" after the final pair. If every value was null,
				// this drops the "&" added above instead.
				url = url.substring(0, url.length() - 1);
			}

			LogUtils.logInfo("HttpUtil", "GetURL = " + url);

			BasicHttpParams httpParam = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParam, 15000);
			HttpConnectionParams.setSoTimeout(httpParam, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParam, 8192);
			DefaultHttpClient client = new DefaultHttpClient(httpParam);
			HttpGet httpGet = new HttpGet(url);

			String stringCookie = "";
			// The login cookie is sent only when LoginCookieHolder holds a non-empty value.
			if (LoginCookieHolder.getLoginCookieModel() != null && LoginCookieHolder.getLoginCookieModel().getCookie() != null && !LoginCookieHolder.getLoginCookieModel().getCookie().equals(""))
				stringCookie = LoginCookieHolder.getLoginCookieModel().getCookie();

			if (stringCookie != null && (stringCookie != "")) {
				httpGet.addHeader("Cookie", stringCookie);
			}

			httpGet.addHeader("Accept-Language", "zh-CN, en-US");
			HttpResponse httpResponse = client.execute(httpGet);

			// A 401 never reaches the body reader. The caller gets synthesized JSON instead, with
			// code 200 for the loginOut command and 401 for everything else.
			if (httpResponse.getStatusLine().getStatusCode() == 401) { // 401：沒有權限存取該資源
				if (command.indexOf("user/userInfo/loginOut") >= 0) {
					responseText = buildResponseJson(1);
				} else {
					responseText = buildResponseJson(0);
				}
			} else {
				Header[] theHeaders = httpResponse.getAllHeaders();
				for (Header theHeader : theHeaders) {
					// Only the first Set-Cookie header is read; the loop stops there whether or
					// not a value was stored.
					if (theHeader.getName().equals("Set-Cookie")) {
						String cookie = theHeader.getValue();
						String stringJ;
						// Keeps the text before the first ";", then the text after the first "=",
						// and stores that per host.
						StringTokenizer stringTokenizer = new StringTokenizer(cookie, ";");
						if (stringTokenizer.countTokens() != 0) {
							stringTokenizer = new StringTokenizer(stringTokenizer.nextToken(), "=");
							// Example: "JSESSIONID=abc; Path=/" gives first "JSESSIONID=abc", then
							// tokens "JSESSIONID" and "abc", so "abc" is stored under the
							// request's host. A pair with no "=" stores nothing.
							if (stringTokenizer.countTokens() > 1) {
								stringTokenizer.nextToken();
								stringJ = stringTokenizer.nextToken();
								LogUtils.logDebug("HttpUtil", "jsessionID = " + stringJ);
								setSessionIDToUrl(baseUrl + command + "?", stringJ);
							}
						}
						break;
					}
				}
				// Any status other than 401, error statuses included, has its body read as UTF-8
				// text and returned.
				responseText = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				LogUtils.logInfo("response text", responseText);
				// Aborting after the body is fully read releases the request's connection.
				httpGet.abort();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The wrapper takes the original message and the original exception's cause, and
			// HttpTaskExecutor reports it as code 2; the IOException branch below becomes code 3.
			throw new HttpProtocolException(e.getMessage(), e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpIOException(e.getMessage(), e.getCause());
		}
		return responseText;
	}

	/**
	 * Sends postParams as the single query parameter requestString, URL-encoded by
	 * getRequestPortal.
	 */
	public static String getRquestUrl_hb(String baseUrl, String command, String postParams) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("requestString", postParams);
		return getRequestPortal(baseUrl, command, paraMap);
	}

	/**
	 * 返回sessionID
	 */
	public static String getSessionIDByUrl(String url) {
		// Returns null for a null or malformed url, or for a host with no stored value. Lookup
		// uses the host only, ignoring path and port.
		if (url == null)
			return null;
		try {
			URL hostURLs = new URL(url);
			String hostUrl = hostURLs.getHost();
			if (hostUrl == null)
				return null;

			Map<String, String> serverSession = sessionMap.getSessionIDData();
			if (serverSession.containsKey(hostUrl))
				return serverSession.get(hostUrl);
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hands out the live shared instance, so changes made through it affect later lookups.
	 */
	public static SessionMap getSessionIDData() {
		return sessionMap;
	}

	public static HttpEntity postRequest(String url, List<NameValuePair> params) {
		HttpEntity entity = null;

		if (params != null) {
			LogUtils.logDebug("HttpUtil", "Post:" + url + "\n" + params.toString());
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

		HttpPost httpPost = new HttpPost(url);
		HttpResponse httpResponse = null;
		try {
			// The parameters are sent as a UTF-8 form body; failures are logged and leave the
			// entity null.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpResponse = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			LogUtils.logError("HttpUtil", "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.logError("HttpUtil", "IOException");
			e.printStackTrace();
		}

		if (httpResponse != null) {
			// The entity is returned only for status 200; a failed request or any other status
			// gives null.
			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
				entity = httpResponse.getEntity();
		}

		return entity;
	}

	/**
	 * paraMap must hold a non-null requestString: its text becomes the JSON request body, and an
	 * absent key fails at the body step below.
	 */
	public static String postRequestPortal(String baseUrl, String command, Map<String, Object> paraMap) {
		String responseText = "";
		String url = baseUrl + command;
		try {
			LogUtils.logInfo("HttpUtil", String.format("postUrl>>%s \n params>>%s", url, paraMap.get("requestString") != null ? paraMap.get("requestString").toString() : ""));
			BasicHttpParams httpParam = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParam, 15000);
			HttpConnectionParams.setSoTimeout(httpParam, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParam, 8192);

			DefaultHttpClient client = new DefaultHttpClient(httpParam);
			HttpPost httpPost = new HttpPost(url);

			httpPost.addHeader("Accept-Language", "zh-CN, en-US");
			httpPost.addHeader("Connection", "Keep-Alive");

			String stringCookie = "";
			if (LoginCookieHolder.getLoginCookieModel() != null && LoginCookieHolder.getLoginCookieModel().getCookie() != null && !LoginCookieHolder.getLoginCookieModel().getCookie().equals(""))
				stringCookie = LoginCookieHolder.getLoginCookieModel().getCookie();

			if (stringCookie != null && (stringCookie != "")) {
				httpPost.addHeader("Cookie", stringCookie);
				// The cookie is written to the log only when the develope_mode string resource is
				// "dev".
				if ("dev".equals(MyApplication.getContext().getResources().getString(R.string.develope_mode))) {
					LogUtils.logDebug("", stringCookie);
				}
			}
		

			StringEntity strObject = new StringEntity(paraMap.get("requestString").toString(), "utf-8");
			strObject.setContentEncoding("UTF-8");
			strObject.setContentType("application/json");

			httpPost.setEntity(strObject);

			HttpResponse httpResponse = client.execute(httpPost);

			// 沒有权限
			if (httpResponse.getStatusLine().getStatusCode() == 401) {
				// The same 401 replacement as in getRequestPortal: code 200 JSON for loginOut, 401
				// JSON for everything else.
				if (command.indexOf("user/userInfo/loginOut") >= 0) {
					responseText = buildResponseJson(1);
				} else {
					responseText = buildResponseJson(0);
				}
				// catch setcookies
			} else {
				// Only status 200 is read, so any other non-401 status returns the empty string
				// set at the top.
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
					Header[] theHeaders = httpResponse.getAllHeaders();
					for (Header theHeader : theHeaders) {
						if (theHeader.getName().equals("Set-Cookie")) {
							// Unlike the GET path, the whole header value, attributes included, is
							// stored for the host, for example "JSESSIONID=abc; Path=/".
							lastSetCookie = theHeader.getValue();
							setSessionIDToUrl(url, lastSetCookie);
							LogUtils.logDebug("", "Set-Cookie received");
							break;
						}
					}
					responseText = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					LogUtils.logInfo("response text", responseText);
				}
				if (httpPost != null)
					httpPost.abort();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new HttpProtocolException(e.getMessage(), e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpIOException(e.getMessage(), e.getCause());
		}
		return responseText;
	}

	/**
	 * Wraps the JSON text as requestString so postRequestPortal sends it as the request body.
	 */
	public static String postRequestPortal_hb(String baseUrl, String action, String postParams) {
		Map<String, Object> mapPostParams = new HashMap<>();
		mapPostParams.put("requestString", postParams);
		return postRequestPortal(baseUrl, action, mapPostParams);
	}

	/**
	 * Sends params as a UTF-8 form body. It returns the body stream only for status 200 and null
	 * on any other status or exception; the caller must close the stream.
	 */
	public static InputStream putRequest(String url, List<NameValuePair> params) {
		InputStream stream = null;
		try {
			if (params != null) {
				LogUtils.logVerbose("HttpUtil", "Put:" + url + "\n" + params.toString());
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpPut httpPut = new HttpPut(url);
			httpPut.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPut);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					stream = httpEntity.getContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	public static void setSessionIDData(SessionMap sessionID) {
		// A null argument is turned into an empty SessionMap, so the lookups in this class always
		// have a map to read.
		if (sessionID == null)
			sessionID = new SessionMap();
		sessionMap = sessionID;
	}

	/**
	 * 設定sessionID
	 */
	public static void setSessionIDToUrl(String url, String sessionID) {
		if (url == null || sessionID == null)
			return;
		try {
			URL hostURLs = new URL(url);
			String hostUrl = hostURLs.getHost();
			if (hostUrl == null)
				return;
			sessionMap.getSessionIDData().put(hostUrl, sessionID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
