/*
 * Downloads a file into a directory under the name "v2_" + fileName and reports to one static
 * DownloadListener. Each listener-taking variant stores the listener and reports success at once
 * if the target already exists, after an MD5 check in the MD5 variants. Otherwise it calls onLoad
 * and starts a DownloadThread that reports back through the static handler. The handler turns
 * messages 0 to 3 into onFailed, onSuccess, onLoading and onAbort. Expected MD5 values are kept
 * per file path through DownLoadDao.
 */
package com.hb.net.download.file;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hb.net.download.thread.DownloadThread;
import com.hb.net.download.sqlite.dao.DownLoadDao;
import com.hb.net.download.sqlite.model.DBDownLoad;

import java.io.File;
import java.io.IOException;

/**
 * 从指定URL下载文件到指定的目录，同一时间只保留一个下载线程
 */
public class FileDownloader {

	// 是否校验MD5值
	public static boolean verifyMd5 = true;

	/**
	 * 校验文件md5值
	 *
	 * @param path 文件路径
	 *
	 * @return boolean
	 */
	public static boolean checkMd5(String path) {
		// Returns true when no record exists for the path, when the stored MD5 is empty, or when
		// it equals the file's hash; an IOException while hashing yields false.
		boolean result = false;
		try {
			File file = FileUtil.createDir(path);
			Md5Calculator calcul = new Md5Calculator();
			String fileMd5 = calcul.getFileMD5String(file);
			Log.e("FileMd5", fileMd5);
			DBDownLoad download = DownLoadDao.findDBDownLoadByPath(path);
			if (download != null) {
				String md5 = download.getMd5();
				// Comparing ignoring case lets an uppercase expected value match the lowercase hex
				// from Md5Calculator, and an empty stored value skips the check.
				if (fileMd5.equalsIgnoreCase(md5) || "".equals(md5)) {
					Log.e("fileMd5.equals(md5)", "" + fileMd5.equals(md5));
					result = true;
				}
			} else {
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only the most recently started thread is held, so pauseDownLoad acts on that one alone.
	 */
	private static DownloadThread downloadThread;

	public interface DownloadListener {

		/**
		 * 下载进度
		 *
		 * @param loded 加载完成数据大小
		 * @param load  字节长度
		 */
		void onLoading(long loded, long load);

		/**
		 * 下载完成
		 */
		void onSuccess(String filePath);

		void onAbort();

		void onLoad();

		void onFailed();
	}

	/**
	 * Shared by every download: each listener-taking call replaces it, so messages from an earlier
	 * thread reach the newest listener.
	 */
	private static DownloadListener listener;

	private static Handler handler = new Handler() {

		long lastProgressTime;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 下载失败
				case 0:
					// For a failure, obj may carry a file path, which is deleted before onFailed.
					if (msg.obj != null) {
						FileUtil.delFile((String) msg.obj);
					}
					listener.onFailed();
					break;
				case 1:
					// 下载完成
					String path = (String) msg.obj;
					// A completed file that fails checkMd5 is deleted and reported as a failure
					// instead of a success.
					if (verifyMd5) {
						boolean isOK = checkMd5(path);
						if (isOK) {
							listener.onSuccess(path);
						} else {
							FileUtil.delFile(path);
							listener.onFailed();
						}
					} else {
						listener.onSuccess(path);
					}
					break;
				case 2:
					long current = System.currentTimeMillis();
					// Progress arrives as a "loaded/total" string; for example "5120/10240" gives
					// loaded 5120 and load 10240.
					String[] datas = ((String) msg.obj).split("/");
					long loaded = Long.valueOf(datas[0]);
					long load = Long.valueOf(datas[1]);
					// Updates less than 100 ms apart are dropped, except the one where loaded
					// reaches load, so the final step is not lost.
					if (current - lastProgressTime > 100 || loaded >= load) {
						listener.onLoading(loaded, load);
						lastProgressTime = current;
					}
					break;
				case 3:
					// 下载取消
					listener.onAbort();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @param url      下载文件url
	 * @param fileName 文件名字
	 * @param path     下载的路径
	 */
	public static void downFile(String url, String fileName, String path, Handler handler) {
		FileUtil.createDir(path);
		downloadThread = new DownloadThread(url, fileName, path, handler);
		downloadThread.start();
	}

	/**
	 * @param fileName 文件名字
	 * @param path     下载的路径
	 * @param url      下载文件url
	 */
	public static void downFile(String fileName, String path, String url, DownloadListener listener) {
		FileDownloader.listener = listener;
		// An existing file at this path counts as downloaded, with no hash check in this variant.
		String file_path = new File(path, "v2_" + fileName).getPath();
		if (FileUtil.exists(file_path)) {
			// 文件已经存在
			listener.onSuccess(file_path);
		} else {
			listener.onLoad();
			downFile(url, fileName, path, handler);
		}
	}

	/***
	 * @param fileName 文件名字
	 * @param path     下载的路径
	 * @param url      下载文件url
	 * @param md5      文件md5值
	 */
	public static void downFileByMd5(String fileName, final String path, final String url, String md5, DownloadListener listener) {
		FileDownloader.listener = listener;
		final String file_path = new File(path, "v2_" + fileName).getPath();
		// A non-empty md5 is saved against the target path first, so checkMd5 here and in the
		// handler's completion step compares against it.
		if (!"".equals(md5)) {
			DBDownLoad download = new DBDownLoad();
			download.setMd5(md5);
			download.setUrl(url);
			download.setPath(file_path);
			DownLoadDao.saveDBDownload(download);
		}
		// An existing file that fails the check is downloaded again, not reported as a failure.
		if (FileUtil.exists(file_path)) {
			// 文件已经存在
			boolean isOK = checkMd5(file_path);
			if (isOK) {
				listener.onSuccess(file_path);
			} else {
				listener.onLoad();
				downFile(url, fileName, path, handler);
			}
		} else {
			listener.onLoad();
			downFile(url, fileName, path, handler);
		}
	}

	/***
	 * @param fileName 文件名字
	 * @param path     下载的路径
	 * @param url      下载文件url
	 * @param md5Url   文件md5路径
	 */
	public static void downFileByMd5Url(final String fileName, final String path, final String url, final String md5Url, DownloadListener listener) {
		FileDownloader.listener = listener;
		final String file_path = new File(path, "v2_" + fileName).getPath();
		if (FileUtil.exists(file_path)) {
			// 文件已经存在
			boolean isOK = checkMd5(file_path);
			if (isOK) {
				listener.onSuccess(file_path);
			} else {
				listener.onLoad();
				downFile(url, fileName, path, handler);
			}
		} else {
			// The MD5 text is fetched on its own thread because HttpUtil sleeps and retries; the
			// record is saved before downFile starts, so the completion check sees it.
			if (!"".equals(md5Url)) {
				try {
					// 先获取md5值,再下载文件
					new Thread(new Runnable() {
						@Override
						public void run() {
							// A failed fetch yields an empty string, which checkMd5 later treats
							// as matching any file.
							String md5 = HttpUtil.getMd5Value(md5Url);
							Log.e("md5_from_netfile", md5);
							DBDownLoad download = new DBDownLoad();
							download.setMd5(md5);
							download.setUrl(url);
							download.setPath(file_path);
							DownLoadDao.saveDBDownload(download);
							downFile(url, fileName, path, handler);
						}
					}).start();
					// onLoad runs on the caller's thread right after the fetch thread starts,
					// possibly before the download itself begins.
					listener.onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				listener.onLoad();
				downFile(url, fileName, path, handler);
			}
		}
	}

	// 暂停下载
	public static void pauseDownLoad() {
		// Does nothing when no download has started or the last thread has already finished.
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.pauseDownload();
		}
	}
}
