/*
 * Fetches a URL's body as text over HttpURLConnection, with up to four tries, and keeps the latest
 * body in a static field. getMd5Value uses this to read a remote MD5 value and returns an empty
 * string when every try fails.
 */
package com.hb.net.download.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * Shared across all calls; holds the body from the last successful connect and is what
	 * getMd5Value returns.
	 */
	private static String lastResponse = "";

	/**
	 * 连接服务并保存服务端返回信息.
	 *
	 * @param url URL
	 *
	 * @return boolean        是否连接成功
	 */
	public static boolean connect(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int responseCode = conn.getResponseCode();
			// Any code up to and including 400 counts as success; lines are joined with no
			// separator, so a one-line hash comes back without its newline.
			if (responseCode <= HttpURLConnection.HTTP_BAD_REQUEST) {
				InputStream in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer response = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				lastResponse = response.toString();
				return true;
			} else {
				Log.d("HttpUtil", "请求返回responseCode=" + responseCode + ",连接失败");
				return false;
			}
		} catch (Exception e) {
			Log.e("HttpUtil", "请求连接" + url + "异常:", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 获取md5文件的值
	 *
	 * @param md5Url md5文件路径
	 *
	 * @return string md5文件保存的值
	 */
	public static String getMd5Value(String md5Url) {
		boolean result = startConnet(md5Url);
		if (result) {
			return lastResponse;
		}
		return "";
	}

	/***
	 * 多次重试测试网络是否通
	 *
	 * @param url url
	 *
	 * @return boolean 测试网络是否通
	 */
	public static boolean startConnet(String url) {
		boolean result = false;
		try {
			// A fixed 300 ms wait comes before the first try.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int count = 0;
		// At most four tries, and retries wait 500 ms times the try count (500, 1000, then 1500
		// ms), so full failure takes about 3.3 s plus timeouts.
		while (count < 4 && !result) {
			if (count > 0) {
				Log.d("HttpUtil", "第" + count + "次重试连接:");
				try {
					Thread.sleep(500 * count);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				result = connect(url);
				count++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
