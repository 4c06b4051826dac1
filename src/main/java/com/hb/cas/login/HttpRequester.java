/*
 * Sends one GET or POST through a new Apache HttpClient and returns the response body as a string,
 * keeping cookies in two places. Every Set-Cookie pair of every response goes into SessionStore
 * and is sent back on later calls that don't ask for cookie saving. A response fetched with
 * getCookies on that parses as a CASModel with state true is also copied into LoginCookieHolder.
 * The last response is kept in a static field for that copy.
 */
package com.hb.cas.login;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.cas.net.HttpError;
import com.hb.cas.net.model.CASModel;
import com.hb.cas.net.model.LoginCookieModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 封装http请求，cas登录模块内部使用
 */
public class HttpRequester {

	/**
	 * Shared by all calls; saveCookies reads it right after the request that set it.
	 */
	static HttpResponse lastResponse;

	/**
	 * Each Set-Cookie header sets the raw cookie string on one model, so the last header's string
	 * remains. JSESSIONID and Path parts fill their name and value fields, and the name fields
	 * hold the literal names.
	 */
	private static void saveCookies(HttpResponse res) {
		LoginCookieModel model = new LoginCookieModel();
		Header[] headers = res.getHeaders("Set-Cookie");
		headers.toString();
		String cookieValue, cookieName;
		if (headers != null) {
			// 取出JSESSIONID
			for (int i = 0; i < headers.length; i++) {
				String value = headers[i].getValue();
				model.setCookie(value);
				String[] data1 = value.split(";");
				for (int w = 0; w < data1.length; w++) {
					String[] data2 = data1[w].split("=");
					cookieName = data2[0].trim();
					if (data2.length > 1)
						cookieValue = data2[1].trim();
					else
						cookieValue = "";
					if (cookieName.equals("JSESSIONID")) {
						model.setJSEESSIONID(cookieName);
						model.setIdValue(cookieValue);
					} else if (cookieName.equalsIgnoreCase("Path")) {
						model.setPath(cookieName);
						model.setPathValue(cookieValue);
					}
				}
				// The same model object is stored after each header, so the holder ends with the
				// combined result.
				LoginCookieHolder.setLoginCookieModel(model);
			}
		}
	}

	/**
	 * 请求web服务
	 * 
	 * @param url
	 *            请求URL字符串，可以带参数也可以不带
	 * @param params
	 *            关键字参数
	 * @param headers
	 *            请求头讯息
	 * @param charset
	 *            编码方式
	 * @param isPost
	 *            是否使用HTTP POST 方式
	 * @param getCookies
	 *            请求成功时是否获取Cookies
	 */
	public static String getRequest(String url, Map<String, Object> params,
			Map<String, String> headers, String charset, boolean isPost,
			boolean getCookies) {
		HttpRequestBase httpRequestBase = null;
		String result = "";
		HttpClient httpClient = null;
		HttpEntity entity = null;

		try {
			// All parameters go into the query string, for POST too: url U with {a: "x y"} gives
			// "U?a=x+y" once the trailing '&' is cut below. Values are URL-encoded as UTF-8; keys
			// are not.
			if (params != null && params.size() > 0) {
				if (url.indexOf("?") == -1)
					url += "?";
				else
					url += "&";
				for (Map.Entry<String, Object> e : params.entrySet()) {
					url += e.getKey()
							+ "="
							+ URLEncoder.encode(e.getValue().toString(),
									"utf-8") + "&";
				}
				url = url.substring(0, url.length() - 1);
			}
			// 创建HttpParams以用来设置HTTP参数
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和Socket超时时间
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			httpClient = new DefaultHttpClient(httpParameters);
			httpClient.getParams().setParameter(
					"http.protocol.allow-circular-redirects", true);
			if (isPost)
				httpRequestBase = new HttpPost(url);
			else
				httpRequestBase = new HttpGet(url);
			// With getCookies on, the stored cookies are left out; otherwise each stored pair goes
			// in its own Cookie header.
			if (!getCookies)// 不需要获取cookies时需要本地携带cookies
			{
				for (Map.Entry<String, String> e : SessionStore.getSessionId()
						.entrySet()) {
					httpRequestBase
							.addHeader("Cookie", e.getKey() + "=" + e.getValue());
				}
			}
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					httpRequestBase.addHeader(e.getKey().toString(),
							e.getValue().toString());
				}
			}
			httpRequestBase.addHeader("X-Requested-With", "X-Requested-With");

			lastResponse = httpClient.execute(httpRequestBase);
			// 获取Response
			lastResponse.getStatusLine().getStatusCode();
			Header[] hs = lastResponse.getAllHeaders();
			// Only the first name=value pair of each Set-Cookie header is kept: "JSESSIONID=abc;
			// Path=/" stores JSESSIONID -> abc, while "k=" yields one token and is skipped.
			for (Header h : hs) {
				if (h.getName().equals("Set-Cookie")) {
					String str = h.getValue();
					StringTokenizer tokenizer = new StringTokenizer(str.split(";", 2)[0], "=");
					if (tokenizer.countTokens() > 1) {
						String KEY = tokenizer.nextToken();
						str = tokenizer.nextToken();
						tokenizer = new StringTokenizer(str, ";");
						String VALUE = "";
						if (tokenizer.hasMoreElements()) {
							VALUE = tokenizer.nextToken();
						}
						SessionStore.setSessionId(KEY, VALUE);
						Log.d("cookie:", KEY);
					}
				}
			}
			entity = lastResponse.getEntity();
			result = EntityUtils.toString(entity, charset);

		} catch (final ClientProtocolException start) {
			if (start.getMessage() != null) {
				Log.e("cas error:", start.getMessage().toString());
			}
			start.printStackTrace();
			// The checked client errors are rethrown as HttpError types, which this method doesn't
			// declare, so they are unchecked.
			throw new HttpError.HttpProtocolException(start.getMessage(),
					start.getCause());
		} catch (final IOException start) {
			if (start.getMessage() != null) {
				Log.e("cas error:", start.getMessage().toString());
			}
			start.printStackTrace();
			throw new HttpError.HttpIOException(start.getMessage(),
					start.getCause());
		}
		// The body is already read into a string before the request is aborted.
		httpRequestBase.abort();
		if (getCookies) {
			// Cookie saving needs a JSON body with state true; any other body is returned without
			// it.
			CASModel data = JSON.parseObject(result, CASModel.class);
			if (data != null && data.isState())
			{
				saveCookies(lastResponse);
			}
		}
		return result;
	}

}
