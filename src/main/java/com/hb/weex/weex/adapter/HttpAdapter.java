/*
 * Sends Weex JS network requests over HttpURLConnection on a three-thread pool and reports each
 * one through the listener. The order is onHttpStart, then onHeadersReceived once a status
 * arrives, then onHttpFinish with the filled WXResponse. open builds the connection, adds the
 * login cookie only for the business server's host and writes any body; readAll drains the reply.
 * All callbacks run on a pool thread, not on the caller's thread.
 */
package com.hb.weex.weex.adapter;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.weex.AppManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Weex 网络请求适配: JS 发往业务服务器的请求带上登录 cookie, 与原生请求共用会话
 */
public class HttpAdapter implements IWXHttpAdapter {

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	@Override
	public void sendRequest(final WXRequest request, final OnHttpListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				WXResponse response = new WXResponse();
				if (listener != null) {
					listener.onHttpStart();
				}
				try {
					HttpURLConnection connection = open(request);
					// getResponseCode sends the request, so the body that open wrote goes out
					// before the status is read.
					int code = connection.getResponseCode();
					if (listener != null) {
						listener.onHeadersReceived(code, connection.getHeaderFields());
					}
					response.statusCode = String.valueOf(code);
					InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
					response.originalData = in == null ? new byte[0] : readAll(in);
					// For a non-2xx status the error body also becomes errorMsg; when there is no
					// error stream, the data and the message are empty.
					if (code < 200 || code >= 300) {
						response.errorMsg = new String(response.originalData, "UTF-8");
					}
				} catch (Exception e) {
					// Any failure, including a connect or read timeout, sets the status and error
					// code to "-1". onHeadersReceived may then have been skipped, but onHttpFinish
					// still runs.
					response.statusCode = "-1";
					response.errorCode = "-1";
					response.errorMsg = e.getMessage();
				}
				if (listener != null) {
					listener.onHttpFinish(response);
				}
			}
		});
	}

	private HttpURLConnection open(WXRequest request) throws Exception {
		URL url = new URL(request.url);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// A zero or negative timeoutMs falls back to 20 s, which is used for both connecting and
		// reading.
		int timeout = request.timeoutMs > 0 ? request.timeoutMs : 20000;
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod(request.method == null ? "GET" : request.method.toUpperCase());
		if (request.paramMap != null) {
			// The paramMap entries are sent as request headers.
			for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
				connection.addRequestProperty(header.getKey(), header.getValue());
			}
		}
		// getAuthority includes any port, so "host:8080" matches only a server domain written with
		// that same port.
		String cookie = LoginCookieHolder.getLoginCookieModel().getCookie();
		// 登录 cookie 只发给业务服务器, 不带给其他主机
		if (cookie != null && !cookie.equals("")
				&& url.getAuthority().equals(AppManager.getServerDomain())) {
			connection.addRequestProperty("Cookie", cookie);
		}
		if (request.body != null && !"GET".equals(connection.getRequestMethod())) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(request.body.getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop ends when read returns -1 at the end of the stream; the stream is closed only
		// after a full read.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
