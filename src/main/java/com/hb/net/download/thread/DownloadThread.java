/*
 * Streams an HTTP response to a temporary file on its own thread, checking a pause flag between
 * reads. Every outcome is posted to the handler as a message.
 */
package com.hb.net.download.thread;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：把url下载为 path 目录下的 "v2_" + fileName。
 * 通过handler通知：what 0 失败（obj 为未完成文件路径或null），1 完成（obj 为文件路径），
 * 2 进度（obj 为 "已下载/总大小"），3 已取消。
 * 下载中的数据先写入 ".tmp" 文件，完成后才改名，所以目标文件存在即表示下载完整。
 */
public class DownloadThread extends Thread {

	private static final String TAG = "DownloadThread";

	private final String url;
	private final String fileName;
	private final String path;
	private final Handler handler;
	/**
	 * The caller's thread writes this flag and the download loop reads it, hence volatile. Setting
	 * it stops the loop at its next read.
	 */
	private volatile boolean paused;

	public DownloadThread(String url, String fileName, String path, Handler handler) {
		this.url = url;
		this.fileName = fileName;
		this.path = path;
		this.handler = handler;
	}

	/**
	 * 停止下载，删除未完成的文件并通知取消
	 */
	public void pauseDownload() {
		paused = true;
	}

	@Override
	public void run() {
		File target = new File(path, "v2_" + fileName);
		File temp = new File(target.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			// An unknown length of -1 becomes 0, so progress then reads like "5000/0" and the
			// final report depends only on timing.
			long total = Math.max(conn.getContentLengthLong(), 0);
			long loaded = 0;
			long lastReport = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// The check comes after a read, so the chunk just read is discarded along with
					// the temporary file.
					if (paused) {
						out.close();
						temp.delete();
						handler.obtainMessage(3).sendToTarget();
						return;
					}
					out.write(buffer, 0, n);
					loaded += n;
					long now = System.currentTimeMillis();
					// lastReport starts at 0, so the first chunk is always reported, and later
					// reports are at least 100 ms apart. The exception is the last chunk when the
					// length is known: a 20000-byte file read in 8192-byte chunks reports
					// "20000/20000" on the third read even within 100 ms.
					if (now - lastReport >= 100 || loaded == total) {
						handler.obtainMessage(2, loaded + "/" + total).sendToTarget();
						lastReport = now;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename is what makes the target file appear. If it fails, only the temporary
			// file is left, and its path is sent with message 0.
			if (!temp.renameTo(target)) {
				throw new IOException("cannot rename " + temp + " to " + target);
			}
			handler.obtainMessage(1, target.getPath()).sendToTarget();
		} catch (IOException e) {
			Log.e(TAG, "下载失败 " + url, e);
			handler.obtainMessage(0, temp.exists() ? temp.getPath() : null).sendToTarget();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
