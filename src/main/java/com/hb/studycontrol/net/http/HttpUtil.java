/*
 * Sends HTTP GET, POST, PUT and DELETE requests with Apache HttpClient, building a new
 * DefaultHttpClient on every call. The portal methods add a JSESSIONID cookie taken from
 * LoginCookieHolder, and the POST variant falls back to appCookie. They return the response body
 * as a UTF-8 string, or a fixed JSON body on 401, and rethrow transport errors as HttpError types.
 * A cookie value found in a response's Set-Cookie header is written into the shared sessionData
 * map through updateSessionId, but only under keys registered earlier with addSaveSessionKey. The
 * plain helpers swallow their exceptions and return null on failure or on any non-200 status.
 */
package com.hb.studycontrol.net.http;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.common.android.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Shared by all callers. Keys come from addSaveSessionKey and values from updateSessionId.
	 * setSessionIDData replaces the whole object.
	 */
	private static SessionMap sessionData = new SessionMap();
	/**
	 * Holds the last non-empty cookie value taken from a 200 response in postRequestPortal. It is
	 * sent as JSESSIONID when the login cookie gives none, and until the first such response it is
	 * empty, which yields "JSESSIONID=".
	 */
	private static String appCookie = "";

	/**
	 * post方式连接
	 * @param getURL URL地址
	 * @return
	 */
	public static HttpEntity postRequest(String getURL, List<NameValuePair> alparams) {
		// Returns the response entity only on status 200, and null on any other status or when the
		// request throws. The caller must consume the entity. With null alparams the POST is sent
		// with no body.
		HttpEntity entity = null;
		if (alparams != null) {
			LogUtils.d("HttpUtil", "Post:" + getURL + "\n" + alparams.toString());
		}
		// 新建HttpClient对象
		HttpClient client = new DefaultHttpClient();
		// 设置连接超时时间
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
		// 设置接收数据超时
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		HttpPost post = new HttpPost(getURL);
		HttpResponse response = null;
		try {
			
			// alparams is encoded only when non-null, as it is logged.
			if (alparams != null) {
				post.setEntity( new UrlEncodedFormEntity( alparams, HTTP.UTF_8 ) );
			}
			
			// 获取HttpResponse实例
			response = client.execute(post);
		} 
		catch (ClientProtocolException e) {
			LogUtils.e("HttpUtil", "ClientProtocolException");
			e.printStackTrace();
		}
		catch (IOException e) {
			LogUtils.e("HttpUtil", "IOException");
			e.printStackTrace();
		}
		// A failed execute leaves response null, so this check also covers the exception paths.
		if (response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			entity = response.getEntity();
		}
		return entity;
	}

	/**
	 * get方式连接
	 * @param getURL URL地址
	 * @return
	 */
	public static HttpEntity getRequest(String getURL) {
		// Uses the same 15 s connect and 20 s read timeouts as postRequest. It returns null on
		// error or on any status other than 200, logging only the non-200 case.
		HttpEntity entity = null;
		LogUtils.d("HttpUtil", "url=" + getURL);
		HttpGet httpget = null;
		HttpResponse httpResp = null;

		// 新建HttpClient对象
		HttpClient client = new DefaultHttpClient();
		// 设置连接超时时间
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
		// 设置接收数据超时
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		httpget = new HttpGet(getURL);
		try {
			// 获取HttpResponse实例
			httpResp = client.execute(httpget);
		}
		catch (ClientProtocolException e) {
			LogUtils.e("HttpUtil", "ClientProtocolException");
			e.printStackTrace();
		}
		catch (IOException e) {
			LogUtils.e("HttpUtil", "IOException");
			e.printStackTrace();
		}
		if (httpResp != null) {
			if ( HttpURLConnection.HTTP_OK == httpResp.getStatusLine().getStatusCode() ) {
				entity = httpResp.getEntity();
			} else {
				LogUtils.e("HttpUtil", "Request Error");
			}
		}
		return entity;
	}

	/**
	 * Returns the raw content stream on 200, and null on any other status or on any exception. No
	 * timeouts are set on this client.
	 */
	public static InputStream DeleteRequest(String getURL) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpDelete delete = new HttpDelete(getURL);
			HttpResponse resp = client.execute(delete);
			if (resp != null) {
				int code = resp.getStatusLine().getStatusCode();
				if (code == HttpURLConnection.HTTP_OK) {
					return resp.getEntity().getContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the body stream on 200, and null otherwise. Any exception thrown while building the
	 * form entity or executing the request is caught here and gives null as well.
	 */
	public static InputStream putRequest(String putURL, List<NameValuePair> alparams) {
		try {
			if (alparams != null)
				LogUtils.v("HttpUtil", "Put:" + putURL + "\n" + alparams.toString());
			HttpClient client = new DefaultHttpClient();
			HttpPut put = new HttpPut(putURL);
			put.setEntity(new UrlEncodedFormEntity(alparams, HTTP.UTF_8));
			HttpResponse resp = client.execute(put);
			if (resp != null) {
				int code = resp.getStatusLine().getStatusCode();
				if (code == HttpURLConnection.HTTP_OK) {
					return resp.getEntity().getContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 门户接口
	 * @param baseUrl
	 * @param path
	 * @param params
	 * @return
	 */
	
	public static String getRequestPortal(String baseUrl,String path, Map<String, Object> params) {
		String url = baseUrl + path +"?";
		String getUrl = "";
		// A null map becomes empty, so the request goes to url with its trailing "?".
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		HttpGet httpget;

		try {
			if (params != null && params.size() > 0) {
				String param = null;
				LogUtils.d("HttpUtil", "getParam>>" + params.toString());
				if (url.indexOf("?") == -1) {
					param = url + "?";
				}
				else {
					param = url + "&";
				}
				Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Object> entry = iterator.next();
					if (entry.getValue() != null) {
						param += entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8") + "&";
					}
				}
				getUrl = param.substring(0, param.length() - 1);
			}
			else
				getUrl = url;

			LogUtils.i("HttpUtil", "GetURL = " + getUrl);

			//设置连接和读取数据超时时间
			// 创建HTTP请求参数对象
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			// 设置读取数据超时时间
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			//设置 Socket Buffer
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			// 获得HTTP客户端对象
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// 创建HttpGet对象，用于发送GET请求
			httpget = new HttpGet(getUrl);
			// The login cookie is the only source here. If it gives no id, no Cookie header is
			// sent, whereas postRequestPortal falls back to appCookie.
			String jsessionID = "";
			//从Cookie获得JSessionID
			if(LoginCookieHolder.getLoginCookieModel()!=null
			&&LoginCookieHolder.getLoginCookieModel().getJSEESSIONID()!=null
			&&!LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")){
		
				jsessionID = LoginCookieHolder.getLoginCookieModel().getIdValue();
			}
			
			if ( jsessionID != null && jsessionID != "") {
				httpget.addHeader("Cookie","JSESSIONID="+jsessionID);
			}
			//设置追加头
			httpget.addHeader("Accept-Language",	"zh-CN, en-US");

			// 请求HTTP
			HttpResponse response = httpClient.execute(httpget);
			// On 401 the request is aborted and a synthetic JSON body is returned instead of an
			// exception. Other non-200 statuses fall through, and their body is returned as if the
			// request had succeeded.
			if ( response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
				if ( httpget != null ) {
					httpget.abort();
				}
				return buildUnauthorizedBody(1);
			}

			org.apache.http.Header[] headers = response.getAllHeaders();

			// Only the first Set-Cookie header is read. The token stored is the one after the
			// first "=", which is the cookie value, not its name.
			for ( org.apache.http.Header h : headers ) {
				if ( h.getName().equals( "Set-Cookie" ) ) {
					StringTokenizer st = new StringTokenizer(h.getValue(), ";");
					if ( st.countTokens() != 0 ) {
						st = new StringTokenizer(st.nextToken(), "=");
						if ( st.countTokens() > 1 ) {
							st.nextToken();
							String idVal = st.nextToken();

							// The session id is recorded under the full request URL including its
							// query string, so any registered key that is a substring of it
							// matches.
							LogUtils.d("HttpUtil", "jsessionID = " + idVal );
							
							/* 另:保存url -> sessionID */
							updateSessionId( url, idVal );
						}
					}
					// Stops at the first Set-Cookie header even when it held no "=" and nothing
					// was stored.
					break;
				}
			}
			
			// Reads the whole body before abort(). Aborting afterwards releases the connection
			// without affecting the string already read.
			String s = EntityUtils.toString( response.getEntity(), "utf-8" );
			LogUtils.i("response text", s);
			httpget.abort();
			return s;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The wrapper gets e's message and e's cause, not e itself, so its cause can be null.
			throw new HttpError.HttpProtocolException( e.getMessage(), e.getCause() );
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException( e.getMessage(), e.getCause() );
		}
	}
	
	// 未授权(401)时返回的JSON内容
	private static synchronized String buildUnauthorizedBody( int errorCode ){
		// Produces the same head/data shape as a server reply, with head.code 401, an empty
		// account and empty data, so callers can parse both alike. errorCode does not affect the
		// output.
		StringBuilder builder = new StringBuilder();

		builder.append( "{\n" );
		builder.append( "    \"head\": {\n" );
		builder.append( "        \"code\": 401,\n" );
		builder.append( "        \"account\": \"" + "" + "\"\n" );
		builder.append( "    },\n" );
		builder.append( "    \"data\": {}\n" );
		builder.append( "}" );

		return builder.toString();
	}
	

	/**
	 * 以requestString参数发送GET请求
	 * @param baseUrl
	 * @param path
	 * @param requestString
	 * @return
	 */
	public static String getRquestUrl_hb(String baseUrl,String path, String requestString) {
		// Sends requestString as the single URL-encoded query parameter "requestString". A null
		// requestString is dropped, which leaves a URL ending in "?".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("requestString",requestString);
		return getRequestPortal(baseUrl,path, params);
	}

	/**
	 * 门户接口
	 * @param baseUrl
	 * @param path
	 * @param params
	 * @return
	 */
	public static String postRequestPortal(String baseUrl,String path,String key, Map<String, Object> params) {
		// params must hold a non-null value under key, because its toString() is both logged and
		// sent as the JSON body. If it is null, the logging call throws NullPointerException,
		// which the catches below do not handle.
		String postUrl = baseUrl + path;
		HttpPost httpPost;
		String response = "";
		try {
			LogUtils.i("HttpUtil", String.format("postUrl>>%s \n params>>%s",postUrl,params.get(key).toString()));
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			// 设置读取数据超时时间
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			// 设置Socket Buffer
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			// 获得HTTP客户端对象
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// 创建HttpPost对象，用于发送POST请求
			httpPost = new HttpPost(postUrl);
			// 设置追加头
			httpPost.addHeader("Accept-Language", "zh-CN, en-US");
			// 发送Keep-Alive报文
			httpPost.addHeader("Connection", "Keep-Alive");
			
			String jsessionID = "";
			//从Cookie获得JSessionID
			if(LoginCookieHolder.getLoginCookieModel()!=null
			&&LoginCookieHolder.getLoginCookieModel().getJSEESSIONID()!=null
			&&!LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")){
		
				jsessionID = LoginCookieHolder.getLoginCookieModel().getIdValue();
			}
			// When the login cookie gives no id, the last appCookie is sent instead, so a Cookie
			// header is always present.
			if ( jsessionID != null && jsessionID != "") {
				httpPost.addHeader("Cookie", "JSESSIONID=" + jsessionID);
			} else {
				httpPost.addHeader("Cookie", "JSESSIONID=" + appCookie);
			}
			
			StringEntity input = new StringEntity(params.get(key).toString(),"utf-8");
			input.setContentEncoding(HTTP.UTF_8);
	        // 设置Content_Type参数
	        input.setContentType("application/json");
			
			httpPost.setEntity(input);
		
			
			HttpResponse _response = httpClient.execute(httpPost);
			// 401 returns the synthetic body. Any other non-200 status skips the block below and
			// returns the initial empty string.
			if ( _response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
				if ( httpPost != null ) {
					httpPost.abort();
				}
				return buildUnauthorizedBody(1);
			}

			if ( _response != null && _response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ) {
				// 获得返回的JSessionID, 处理 Cookie

				org.apache.http.Header[] headers = _response.getAllHeaders();

				for ( org.apache.http.Header h : headers ) {
					if ( h.getName().equals( "Set-Cookie" ) ) {
						StringTokenizer st = new StringTokenizer(h.getValue(), ";");
						if ( st.countTokens() != 0 ) {
							st = new StringTokenizer(st.nextToken(), "=");
							if ( st.countTokens() > 1 ) {
								// This skips the cookie name and keeps its value.
								st.nextToken();

								String av = st.nextToken();

								// An empty value never overwrites appCookie. A non-empty one is
								// also recorded in sessionData under postUrl.
								if ( av != null && ! "".equals( av ) ) {
									appCookie = av;
									System.out.println( "appCookie: [hidden]" );
									updateSessionId( postUrl, appCookie );
								}
							}
						}
						break;
					}
				}
				response = EntityUtils.toString( _response.getEntity(),"utf-8");
				LogUtils.i("response text", response);
			}
			// Runs on both the 200 path and the non-200 path, after the body, if any, has been
			// read.
			if ( httpPost != null ) {
				httpPost.abort();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new HttpError.HttpProtocolException( e.getMessage(), e.getCause() );
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpError.HttpIOException( e.getMessage(), e.getCause() );
		}
		return response;
	}
	
	/**
	 * 以requestData参数发送POST请求
	 * @param baseUrl
	 * @param path
	 * @param requestData
	 * @return
	 */
	public static String postRequestPortal_hb(String baseUrl,String path,String requestData){
		// Wraps requestData under the key "requestData", so postRequestPortal sends it verbatim as
		// the JSON body. requestData must be non-null.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("requestData",requestData);
		return postRequestPortal(baseUrl,path, "requestData",params);
	}
	

	public static SessionMap getSessionIDData() {
		return sessionData;
	}

	/**
	 * A null argument installs a fresh empty SessionMap, so sessionData is never null for
	 * updateSessionId.
	 */
	public static void setSessionIDData( SessionMap data ) {
		if ( null == data ) {
			sessionData = new SessionMap();
		} else { 			
			sessionData = data;
		}
	}
	
	/**
	 * Registers a key with a null value. updateSessionId only fills keys added this way and never
	 * creates new ones.
	 */
	public static void addSaveSessionKey( String entry ) {
		sessionData.getSessionIDData().put(entry, null);
	}
	
	private static void updateSessionId( String entry, String value ) {
		if ( entry == null ) {
			return;
		} else {
			Map<String, String> map = sessionData.getSessionIDData();
			Iterator<String> it = map.keySet().iterator();
			
			String key = null;
			while ( it.hasNext() ) {
				key = it.next();
				
				if ( entry.indexOf( key ) >= 0 ) {
					map.put( key, value );
					break;
				}
			}
		}
	}
	
	/**
	 * Appends "\n" after every line, including the last, so line endings come out normalized. It
	 * decodes with the platform default charset and closes the stream even after a read error,
	 * returning whatever was read.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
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
	

	
}
