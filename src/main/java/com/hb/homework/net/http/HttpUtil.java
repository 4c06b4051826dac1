/*
 * Sends HTTP POST requests with the Apache client and keeps session cookies. postRequest sends
 * form fields and returns the response entity only when the status is 200. postRequestPortal and
 * postRequestPortalLogin send a JSON body taken from the "requestString" map entry, attach every
 * cookie from SessionStore, and replace a 401 with a built JSON body. On a 200 they read the first
 * Set-Cookie header: the portal variant records it in the static SessionMap, and the login variant
 * replaces SessionStore's cookies. Transport failures are rethrown as HttpError subtypes.
 */
package com.hb.homework.net.http;

import com.hb.cas.login.SessionStore;
import com.hb.common.android.logging.LogUtils;
import com.hb.homework.net.interfaces.ApiPaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	
	/**
	 * Static state shared by all calls. Keys registered by addSaveSessionKey map to the last
	 * cookie value seen for a URL that contains the key.
	 */
	private static SessionMap session = new SessionMap();
	private static String cookie = "";

	/**
	 * Builds the JSON text returned for a 401. Status 1 gives head code 200 and anything else
	 * gives 401, both with an empty data object.
	 */
	private synchronized  static String mockResponse(int status) {
		String response = "";
		if(status == 1) {
			response = "{\n    \"head\": {\n        \"code\": 200,\n        \"message\": \"\"" +
					"\n    },\n    \"data\": {\n    }\n}";
		} else {
			response = "{\n    \"head\": {\n        \"code\": 401,\n        \"message\": \"\"" +
					"\n    },\n    \"data\": {}\n}";
		}
		return response;
	}

	public static void addSaveSessionKey(String key){
		// The key starts with a null value. updateSessionCookie fills it in later when a request
		// URL contains the key.
		session.getSessionIDData().put(key, null);
	}

	private static void updateSessionCookie(String url,String cookie) {
		if(null==url)
			return;
		Map<String, String> sessionData = session.getSessionIDData();
		for (String key : sessionData.keySet()) {
			if(url.indexOf(key)>=0){
				sessionData.put(key, cookie);
				break;
			}
		}
	}

	/**将数据流转换成字符串*/
	public static String convertStreamToString(InputStream is) {
	    /*
	     * To convert the InputStream to String we use the
	     * BufferedReader.readLine() method. We iterate until the BufferedReader
	     * return null which means there's no more data to read. Each line will
	     * appended to a StringBuilder and returned as String.
	     */
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    // Bytes are decoded with the platform default charset. Each line gets a trailing "\n", and
	    // an IOException during reading returns whatever text was read before it.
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
	    	// The stream is closed here, so callers cannot read it again afterwards.
	    	is.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return sb.toString();
	}


	public static SessionMap getSessionIDData() {
		return session;
	}

	/**post请求并获取应答数据*/
	public static HttpEntity postRequest(String url, List<NameValuePair> param) {
		// Stays null on a protocol or I/O error and for any status other than 200.
		HttpEntity resEntity = null;
		if(param!=null){
			LogUtils.logDebug("HttpUtil", "Post:" + url+"\n"+param.toString());
		}

		// A new client is created on every call, with a 15 s connect timeout and a 20 s read
		// timeout.
		HttpClient mHttpClient = new DefaultHttpClient();
		mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); 
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000); 
		HttpPost mHttpPost = new HttpPost(url);
		HttpResponse response = null;
		HttpEntity httpEntity = null;

		try {
			// The fields are form-encoded as UTF-8.
			mHttpPost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			response = mHttpClient.execute(mHttpPost);
			
		} catch (ClientProtocolException e) {
			resEntity = null;
			LogUtils.logError("HttpUtil", "ClientProtocolException");
		    e.printStackTrace();
		} catch (IOException e) {
			resEntity = null;
			LogUtils.logError("HttpUtil", "IOException");
            e.printStackTrace();
		}
		if (response==null) {  
	            return resEntity;  
		 	} else {  
		          
		        int statusCode = response.getStatusLine().getStatusCode();  
		       
		        if (statusCode == 200) {  
		        	httpEntity = response.getEntity(); 
		        	resEntity = httpEntity;
		           
		        } else {
		        	resEntity = null;
		        }          //请求失败  
		} 
		
		return resEntity;
	}

	public static String postRequestPortal(String serverUrl,String interFaceURL,Map<String, Object> param){
		String postUrl=serverUrl+interFaceURL;
		HttpResponse response = null;
		HttpPost httpPost = null;
		
		String responseText = "";
		try {
			// The "requestString" entry is required here and again for the body. If it is missing,
			// a NullPointerException escapes the catch blocks below.
			LogUtils.logInfo("HttpUtil",String.format("postUrl>>%s \n params>>%s",postUrl,
					param.get("requestString").toString()));


			// 创建HttpParams以用来设置HTTP参数
			BasicHttpParams httpParams = new BasicHttpParams();

			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

			// 创建一个HttpClient实例
			final DefaultHttpClient client = new DefaultHttpClient(httpParams);
			    
			httpPost = new HttpPost(postUrl);
			//设置请求头
			httpPost.addHeader("Accept-Language", "zh-CN, en-US");
			httpPost.addHeader("Connection", "Keep-Alive");
			//获取应用级Cookie
			Map<String, String> sessionCookies = SessionStore.getSessionId();
			//将应用级Cookie放入请求头
			for(Map.Entry<String, String> cookie : sessionCookies.entrySet()){
				// Each stored cookie is sent as a separate Cookie header.
				httpPost.addHeader("Cookie", cookie.getKey() + "=" + cookie.getValue());
			}
			StringEntity se = new StringEntity(param.get("requestString").toString(),HTTP.UTF_8);
			se.setContentEncoding(HTTP.UTF_8);
			se.setContentType("application/json");
			httpPost.setEntity(se);

			response = client.execute(httpPost);

			// 检查是不是OK的返回码(200 就是OK)
			int status = response.getStatusLine().getStatusCode();
			// A 401 on a URL that contains ApiPaths.logoutPath is returned as a code 200 body, so
			// a logout reads as successful. Any other 401 returns a code 401 body.
			if (status==401) {
				String tempUrl = interFaceURL;
				if(tempUrl.indexOf(ApiPaths.logoutPath)>=0) {
					responseText = mockResponse(1);
				} else {
					responseText = mockResponse(0);
				}
			} else if (response != null && status == 200) {
				
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {

					// Only the first Set-Cookie header is read, and only its first ";" segment.
					// For example, "sid=abc; Path=/" yields "abc".
					if (header.getName().equals("Set-Cookie")) {
						String appCookie="";
						StringTokenizer st = new StringTokenizer(
								header.getValue(), ";");
						if (st.countTokens() != 0) {
							String pair = st.nextToken();
							if (pair.indexOf('=') >= 0) {
								// The value is everything after the first "=" of that segment.
								appCookie = pair.substring(pair.indexOf('=') + 1);
								if(appCookie!=null && !"".equals(appCookie)){
									cookie = appCookie;
									System.out.println("appCookie updated");
									// The value is saved under whichever registered key appears in
									// postUrl.
									updateSessionCookie(postUrl,cookie);
								}
							}
						}
						break;
					}
				}
				HttpEntity entity = response.getEntity();
				// The body is decoded as UTF-8.
				responseText = EntityUtils.toString(entity,HTTP.UTF_8);
				
				LogUtils.logInfo("response text", responseText);
			}
			// 非401应答结束后中断请求
			if (status != 401 && httpPost != null) {
				// Runs only after the body has been read into responseText.
				httpPost.abort();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The new exception receives e.getCause() rather than e, so its cause can be null.
			throw new HttpError.HttpProtocolException(e.getMessage(),e.getCause());
		} catch (java.io.IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
		}
		return responseText;
	}
	/**
	 * 登录请求
	 */
	public static String postRequestPortalLogin(String serverUrl,String interFaceURL,Map<String, Object> param){
		// Sends the same request as postRequestPortal but logs only the URL, not the body.
		String postUrl=serverUrl+interFaceURL;
		HttpResponse response = null;
		HttpPost httpPost = null;

		String responseText = "";
		try {
			LogUtils.logInfo("HttpUtil",String.format("postUrl>>%s",postUrl));


			// 创建HttpParams以用来设置HTTP参数
			BasicHttpParams httpParams = new BasicHttpParams();

			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

			// 创建一个HttpClient实例
			final DefaultHttpClient client = new DefaultHttpClient(httpParams);

			httpPost = new HttpPost(postUrl);
			//设置请求头
			httpPost.addHeader("Accept-Language", "zh-CN, en-US");
			httpPost.addHeader("Connection", "Keep-Alive");
			//获取应用级Cookie
			Map<String, String> sessionCookies = SessionStore.getSessionId();
			//将应用级Cookie放入请求头
			for(Map.Entry<String, String> cookie : sessionCookies.entrySet()){
				httpPost.addHeader("Cookie", cookie.getKey() + "=" + cookie.getValue());
			}
			StringEntity se = new StringEntity(param.get("requestString").toString(),HTTP.UTF_8);
			se.setContentEncoding(HTTP.UTF_8);
			se.setContentType("application/json");
			httpPost.setEntity(se);

			response = client.execute(httpPost);

			// 检查是不是OK的返回码(200 就是OK)
			int status = response.getStatusLine().getStatusCode();
			if (status==401) {
				String tempUrl = interFaceURL;
				if(tempUrl.indexOf(ApiPaths.logoutPath)>=0) {
					responseText = mockResponse(1);
				} else {
					responseText = mockResponse(0);
				}
			} else if (response != null && status == 200) {

				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {

					if (header.getName().equals("Set-Cookie")) {
						// Every stored SessionStore cookie is cleared before the new one is saved,
						// so only this one name/value pair remains.
						SessionStore.clearAllSession();
						String value = header.getValue();
						String pair = value.split(";", 2)[0];
						int eq = pair.indexOf('=');
						if (eq >= 0) {
							// For example, "sid=abc; Path=/" stores the name "sid" with the value
							// "abc".
							String name = pair.substring(0, eq);
							// A header with a name but no "=" saves nothing.
							String vuale = pair.substring(eq + 1);
							StringTokenizer st2 = new StringTokenizer(vuale, ";");
							// An empty value, as in "sid=", stores the empty string.
							String value1 = st2.hasMoreElements()?st2.nextToken():"";
							SessionStore.setSessionId(name, value1);
						}
						break;
					}
				}
				HttpEntity entity = response.getEntity();
				responseText = EntityUtils.toString(entity,HTTP.UTF_8);

				LogUtils.logInfo("response text", responseText);
			}
			// 非401应答结束后中断请求
			if (status != 401 && httpPost != null) {
				httpPost.abort();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new HttpError.HttpProtocolException(e.getMessage(),e.getCause());
		} catch (java.io.IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
		}
		return responseText;
	}

	public static String postRequestPortal_hb(String serverUrl,String interFaceURL,String requestStr){
		Map<String, Object> param = new HashMap<String, Object>();
		// Wraps the JSON text under "requestString", the only entry postRequestPortal reads.
		param.put("requestString", requestStr);
		return postRequestPortal(serverUrl,interFaceURL,param);
	}
	public static String postRequestPortal_hbLogin(String serverUrl,String interFaceURL,String requestStr){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("requestString", requestStr);
		return postRequestPortalLogin(serverUrl,interFaceURL,param);
	}
	public static void setSessionIDData(SessionMap session) {
		// null is replaced by an empty SessionMap, so later calls always find a map.
		session = (null!=session?session:new SessionMap());
		HttpUtil.session = session;
	}
}
