/*
 * Sends HTTP POST requests with Apache HttpClient, building a new client on each call with a 15 s
 * connect and 20 s read timeout. postRequest sends form fields and hands back the raw entity; the
 * portal methods send the JSON text stored under requestString, attach every SessionStore entry as
 * a Cookie header, turn a 401 into a canned JSON reply and return the body text of a 200. The
 * login variant stores the first Set-Cookie in SessionStore, while postRequestPortal stores its
 * value in the static SessionMap under a registered key found in the URL.
 */
package com.hb.paper.net.http;

import com.hb.cas.login.SessionStore;
import com.hb.common.android.logging.LogUtils;
import com.hb.paper.net.interfaces.ApiPaths;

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
import org.apache.http.HttpStatus;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static String sessionCookie = "";

	/**
	 * Maps registered keys to their latest cookie; keys come from addSaveSessionKey and values
	 * from updateSessionValue.
	 */
	private static SessionMap sessionMap = new SessionMap();

	/**
	 * Builds the reply used in place of a 401: status 1 yields head code 200, any other value head
	 * code 401, both with an empty message and data.
	 */
	private static synchronized String mockResponse(int status) {
		String body = "";
		if (status == 1)
			body = "{\n" + "    \"head\": {\n" + "        \"code\": 200,\n"
					+ "        \"message\": \"\"\n" + "    },\n"
					+ "    \"data\": {\n" + "    }\n" + "}";
		else
			body = "{\n" + "    \"head\": {\n" + "        \"code\": 401,\n"
					+ "        \"message\": \"\"\n" + "    },\n"
					+ "    \"data\": {}\n" + "}";

		return body;
	}

	/**
	 * Stores the cookie under the first registered key found as a substring of the path and stops;
	 * with keys login and exam, path host/exam/do updates exam only. A null path or no match
	 * leaves the map unchanged, and no new key is added here; if several keys match, HashMap order
	 * decides which one is updated.
	 */
	private static void updateSessionValue(String path, String cookie) {
		if (path == null) {
			return;
		}
		Map<String, String> sessionIDData = sessionMap.getSessionIDData();
		Iterator<?> it = sessionIDData.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (path.indexOf(key) >= 0) {
				sessionIDData.put(key, cookie);
				break;
			}
		}
	}

	/**
	 * Registers a key with a null value so a later matching URL can fill it; registering it again
	 * resets its cookie to null.
	 */
	public static void addSaveSessionKey(String key) {
		Map<String, String> sessionIDData = sessionMap.getSessionIDData();
		sessionIDData.put(key, null);
	}

	/**
	 * Decodes with the platform default charset and appends a newline to every line, so lines a
	 * and b come back as a, newline, b, newline; a read error is printed and the text read so far
	 * is returned, and the stream is closed either way.
	 */
	public static String convertStreamToString(InputStream is) {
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
	 * Returns the response entity only for status 200; any other status, or a protocol or IO
	 * error, yields null after logging.
	 */
	public static HttpEntity postRequest(String url, List<NameValuePair> params) {
		HttpResponse response = null;
		HttpEntity httpEntity = null;
		if (null != params) {
			LogUtils.logDebug("HttpUtil", "Post:" + url + "\n"
					+ params.toString());
		}
		HttpClient client = new DefaultHttpClient();
		// Timeouts are in milliseconds: 15 s to connect, 20 s between reads.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                15000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);//Read timeout
        HttpPost httppost = new HttpPost(url);
		try {
			// entity主要是送到服务端的资料，使用setEntity()来设定资料
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			response = client.execute(httppost);
		} catch (ClientProtocolException e) {
			LogUtils.logError("HttpUtil", "ClientProtocolException");
			e.printStackTrace();
			return httpEntity;
		} catch (IOException e) {
			LogUtils.logError("HttpUtil", "IOException");
			e.printStackTrace();
			return httpEntity;
		}
		// 验证回传回来的资料是否正常，是否有错误
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpEntity = response.getEntity();
			}
		}

		return httpEntity;
	}

	/**
	 * Wraps the body under requestString, the key postRequestPortalLogin reads back.
	 */
	public static String postRequestPortal_hbLogin(String host, String path,
			String body) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("requestString", body);

		return postRequestPortalLogin(host, path, params);
	}
	
	public static String postRequestPortalLogin(String host, String path,
			Map<String, Object> params) {
		HttpClient httpclient = null;
		HttpPost httpPost = null;
		String responseString = "";
		String url = "";
		try {
			url = host + path;
			LogUtils.logInfo("HttpUtil",String.format("postUrl>>%s", url));
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpclient = new DefaultHttpClient(httpParameters);
			httpPost = new HttpPost(url);

			httpPost.addHeader("Accept-Language", "zh-CN, en-US");
			httpPost.addHeader("Connection", "Keep-Alive");

			// Each SessionStore entry goes out as its own Cookie header of the form name=value.
			Map<String, String> sessionIDData = SessionStore.getSessionId();
			Iterator<Map.Entry<String, String>> it = sessionIDData.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				httpPost.addHeader("Cookie",entry.getKey() +"="+  entry.getValue());
			}
			// params must hold requestString; without it toString throws a NullPointerException,
			// which is not wrapped.
			StringEntity entity = new StringEntity(params.get("requestString").toString(),
					"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);

			HttpResponse response = httpclient.execute(httpPost);
			// A 401 is not thrown: a path containing the logout path gets the code 200 reply, so
			// logout counts as done, and any other path gets the code 401 reply.
			if (response.getStatusLine().getStatusCode() == 401) {
				if (path.indexOf(ApiPaths.logoutUrl) >= 0)
					responseString = mockResponse(1);
				else
					responseString = mockResponse(0);
				return responseString;
			}

			// Statuses other than 200 and 401 return an empty string.
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				Header[] headers = response.getAllHeaders();

				// Only the first Set-Cookie header is used, and finding it clears every stored
				// session before the new one is saved.
				for (Header item : headers) {
					if (!item.getName().equals("Set-Cookie")) {
						continue;
					}
					// 发现Set-Cookie再更新
					SessionStore.clearAllSession();
					String header = item.getValue();
					// Keeps the text before the first semicolon: SID=abc; Path=/ gives name SID
					// and value abc. A pair without = leaves the session store empty.
					String pair = header.split(";", 2)[0];
					int eq = pair.indexOf('=');
					if (eq >= 0) {
						String name = pair.substring(0, eq);
						String token = pair.substring(eq + 1);
						StringTokenizer st1 = new StringTokenizer(token, ";");
						SessionStore.setSessionId(name, st1.hasMoreElements() ? st1.nextToken(): "");
					}
					break;
				}

				responseString = EntityUtils.toString(response.getEntity(),
						"utf-8");
				LogUtils.logInfo("response text", responseString);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Checked exceptions are rethrown as the unchecked HttpError types with the original
			// message.
			throw new HttpError.HttpProtocolException(e.getMessage(),
					e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
		}
		// Aborting releases the request once the body has been read; the early 401 return does not
		// reach it.
		if (httpPost != null)
			httpPost.abort();
		return responseString;
	
	}

	public static String postRequestPortal_hb(String host, String path,
			String body) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("requestString", body);

		return postRequestPortal(host, path, params);
	}

	/**
	 * Differs from the login variant in logging the body and in how a Set-Cookie is kept: its
	 * value goes to sessionCookie and into sessionMap, matched against the full URL, while
	 * SessionStore is left as it is.
	 */
	public static String postRequestPortal(String host, String path,Map<String, Object> params) {
		HttpClient httpclient = null;
		HttpPost httpPost = null;
		String responseString = "";
		String url = "";
		try {
			url = host + path;
			LogUtils.logInfo("HttpUtil",String.format("postUrl>>%s \n params>>%s", url,params.get("requestString").toString()));
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpclient = new DefaultHttpClient(httpParameters);
			httpPost = new HttpPost(url);

			httpPost.addHeader("Accept-Language", "zh-CN, en-US");
			httpPost.addHeader("Connection", "Keep-Alive");

			Map<String, String> sessionIDData = SessionStore.getSessionId();
			Iterator<Map.Entry<String, String>> it = sessionIDData.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				httpPost.addHeader("Cookie",entry.getKey() +"="+  entry.getValue());
			}
			StringEntity entity = new StringEntity(params.get("requestString").toString(),
					"utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);

			HttpResponse response = httpclient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 401) {
				if (path.indexOf(ApiPaths.logoutUrl) >= 0)
					responseString = mockResponse(1);
				else
					responseString = mockResponse(0);
				return responseString;
			}

			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				Header[] headers = response.getAllHeaders();
				for (Header item : headers) {
					if (item.getName().equals("Set-Cookie")) {
						StringTokenizer st = new StringTokenizer(
								item.getValue(), ";");
						// Each check below stops the scan with nothing stored: no token, no = in
						// the first pair, or an empty value.
						if (st.countTokens() == 0) {
							break;
						}
						String header = st.nextToken();
						// Splits the first pair on =: SID=abc gives abc, and a value holding =
						// such as a=b=c keeps only b.
						st = new StringTokenizer(header, "=");
						if (st.countTokens() < 2) {
							break;
						}
						st.nextToken();
						String tempSessionCookie = st.nextToken();
						if (tempSessionCookie == null
								|| "".equals(tempSessionCookie)) {
							break;
						}
						sessionCookie = tempSessionCookie;
						updateSessionValue(url, sessionCookie);
						break;
					}
				}
				responseString = EntityUtils.toString(response.getEntity(),
						"utf-8");
				LogUtils.logInfo("response text", responseString);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new HttpError.HttpProtocolException(e.getMessage(),
					e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
		}
		if (httpPost != null)
			httpPost.abort();
		return responseString;
	}

	/**
	 * A null argument becomes a new empty SessionMap, so sessionMap is never null.
	 */
	public static void setSessionIDData(SessionMap sessionIDData) {
		if (null == sessionIDData) {
			sessionIDData = new SessionMap();
		}
		HttpUtils.sessionMap = sessionIDData;
	}

}
