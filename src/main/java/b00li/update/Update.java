/*
 * Polls a JSON endpoint on a background thread and checks for a higher versionCode than the
 * installed one. When it finds one, it downloads the APK into the app's data directory, resuming a
 * partial file when possible, and verifies it by MD5. A successful check then notifies the
 * listener through the handler. start() creates the polling thread. stop() clears _downloadThread,
 * which both loops compare against their own thread to know when to quit. The last JSON is cached
 * as <package>.json and decides whether a partial <package>.apk can be resumed. install() launches
 * the system installer only after a verified download has set _ready.
 */
package b00li.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import b00li.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {
	public interface IUpdate {
		void onNeedUpdate(int currentCode, String currentName, int newCode,
				String newName);
	}

	private String _appInfoUrl;
	private Context _app;
	private String _downloadPath;
	private int _currentVersionCode;
	private String _currentVersionName;

	private Thread _downloadThread;
	private IUpdate _onUpdate;
	/**
	 * Delay between polls, in milliseconds: 300000 is five minutes.
	 */
	private int _retryTime = 300000;
	private boolean _ready = false;
	private String _packageName;
	private Handler _handler;

	class AppInfo {
		public String installerUrl;
		public String fileHash;
		public int versionCode;
		public long fileSize;
		public String versionName;
		public String json;
	}

	/**
	 * Lazily creates one shared instance. If the package lookup fails, it returns null and tries
	 * again on the next call.
	 */
	public static Update getUpdate(Context app, String appInfoUrl) {
		if (gGlobalUpdate == null) {
			try {
				gGlobalUpdate = new Update(app, appInfoUrl);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return gGlobalUpdate;
	}

	private static Update gGlobalUpdate;

	public Update(Context app, String appInfoUrl)
			throws PackageManager.NameNotFoundException {
		_app = app;
		_downloadPath = app.getApplicationInfo().dataDir;
		_packageName = app.getApplicationInfo().packageName;
		PackageInfo pi = _app.getPackageManager().getPackageInfo(_packageName,
				PackageManager.GET_SIGNATURES);
		_currentVersionCode = pi.versionCode;
		_currentVersionName = pi.versionName;
		_appInfoUrl = appInfoUrl;
		// The no-argument Handler binds to the constructing thread's looper, so onNeedUpdate runs
		// on that thread.
		_handler = new Handler();
	}

	private void download(Thread t) {
		// The loop keeps running only while this thread is still the registered one. stop(), or a
		// later start(), ends it after the current step.
		while (t == _downloadThread) {
			final AppInfo info = getAppInfo();
			if (info != null && info.versionCode > _currentVersionCode) {
				if (getInstaller(info, t)) {
					// _ready is written here on the worker thread and read by getReady() and
					// install() on other threads.
					_ready = true;
					_handler.post(new Runnable() {

						@Override
						public void run() {
							if (_onUpdate != null) {
								_onUpdate.onNeedUpdate(_currentVersionCode,
										_currentVersionName, info.versionCode,
										info.versionName);
							}
						}
					});

				} else {
					_ready = false;
				}
			}
			try {
				// Every pass sleeps, whether there was no update, a failure or a success. The
				// interrupt from stop() breaks out here.
				Thread.sleep(_retryTime);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private AppInfo getAppInfo() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(_appInfoUrl)
					.openConnection();
			try {
				InputStream is = conn.getInputStream();

				InputStreamReader r;
				r = new InputStreamReader(is, "utf8");
				char[] buf = new char[1024];
				int len;
				String content = new String();
				while ((len = r.read(buf)) != -1) {
					content += new String(buf, 0, len);
				}

				// The whole body is read as UTF-8 before parsing. Any network or JSON failure
				// returns null, which the loop treats as no update.
				return paseAppInfo(content);
			} finally {
				conn.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean getInstaller(AppInfo info, Thread t) {
		HttpURLConnection conn = null;
		RandomAccessFile f = null;
		try {
			File fInstaller = new File(_downloadPath, _packageName+".apk");

			{
				// If the cached JSON differs in size, version or hash, the old APK is deleted.
				// Otherwise, bytes of a different build would be appended to it.
				AppInfo old = getLocalAppInfo();
				if (old != null) {
					if ((info.fileSize != old.fileSize
							|| info.versionCode != old.versionCode || !info.fileHash
								.equals(old.fileHash))) {
						fInstaller.delete();
					}
				} else {
					fInstaller.delete();
				}
			}
			// The new info is saved before downloading, so a later pass can match it and resume
			// the same file.
			saveAppInfo(info);
			f = new RandomAccessFile(fInstaller, "rw");
			long len = f.length();
			if (len > info.fileSize) {
				// Oversized file: start over empty, the hash check below rejects it
				f.close();
				f = null;
				fInstaller.delete();
				f = new RandomAccessFile(fInstaller, "rw");
			} else if (len < info.fileSize) {
				conn = (HttpURLConnection) new URL(info.installerUrl)
						.openConnection();

				// Requests the rest from the current length. For example, with 40000 of 100000
				// bytes on disk, it sends "bytes=40000-".
				conn.addRequestProperty("Range", "bytes=" + len + "-");

				InputStream is = conn.getInputStream();

				// Only a 206 reply seeks to the end. Any other reply is written from offset 0,
				// overwriting the file.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					f.seek(len);
				}

				byte[] buf = new byte[1024];
				int i;
				// The copy also stops if the thread is replaced. The length check then returns
				// false, and the partial file is kept for a later resume.
				while ((i = is.read(buf)) != -1 && t == _downloadThread) {
					f.write(buf, 0, i);
				}
				if (f.length() != info.fileSize) {
					return false;
				}
			}
			// The file is world-readable so the installer, running in another process, can open
			// it; write access stays with the owner.
			fInstaller.setReadable(true, false);
			fInstaller.setWritable(false, false);
			fInstaller.setWritable(true, true);
			fInstaller.setExecutable(true, false);

			String md5 = MD5Util.getFileMD5String(fInstaller);
			if (md5 == null || !md5.equals(info.fileHash)) {
				fInstaller.delete();
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (f != null) {
					f.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AppInfo getLocalAppInfo() {
		File f = new File(_downloadPath, _packageName+".json");
		if (f.exists() && f.isFile() && f.canRead()) {
			try {
				FileInputStream is = new FileInputStream(f);
				try {
					InputStreamReader r;
					r = new InputStreamReader(is, "utf8");
					char[] buf = new char[1024];
					int len;
					String content = new String();
					while ((len = r.read(buf)) != -1) {
						content += new String(buf, 0, len);
					}

					return paseAppInfo(content);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * verCode arrives as a string and is parsed to int. The hash is lower-cased before comparison.
	 * "name" is optional and stays null if absent; any other missing key throws.
	 */
	private AppInfo paseAppInfo(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		AppInfo info = new AppInfo();
		info.versionCode = Integer.parseInt(json.getString("verCode"));
		info.fileHash = json.getString("hashCode").toLowerCase();
		info.installerUrl = json.getString("installer");
		info.fileSize = json.getLong("fileSize");
		try {
			info.versionName = json.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.json = content;
		return info;
	}

	private boolean saveAppInfo(AppInfo info) {
		File f = new File(_downloadPath, _packageName+".json");
		try {
			FileOutputStream os = new FileOutputStream(f);
			try {
				os.write(info.json.getBytes(Charset.forName("utf8")));
			} finally {
				os.close();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public int getCurrentVersionCode() {
		return _currentVersionCode;
	}

	public boolean getReady() {
		return _ready;
	}

	/**
	 * Works only after a verified download. Otherwise it returns false without touching the file.
	 */
	public boolean install() {
		if (_ready) {
			try {
				Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				File f = new File(_downloadPath, _packageName+".apk");
				Uri uri = Uri.fromFile(f);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				_app.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void setOnUpdate(IUpdate on) {
		_onUpdate = on;
	}

	public void setRetryTime(int ms) {
		_retryTime = ms;
	}

	/**
	 * Calling start() while a thread is registered does nothing; call stop() first to restart
	 * polling.
	 */
	public void start() {
		if (_downloadThread != null) {
			return;
		}

		_downloadThread = new Thread() {
			@Override
			public void run() {
				download(this);
			}
		};
		_downloadThread.start();
	}

	public void stop() {
		if (_downloadThread != null) {
			try {
				_downloadThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			_downloadThread = null;
		}
	}
}
