/*
 * Downloads an update package described by an UpdateResponseModel and reports the download's
 * progress in one ongoing status-bar notification. A start or a bind hands its intent to
 * startDownload, which clears any earlier notification, picks a cache folder and passes the URL,
 * file name, folder and the service's handler to FileDownloader.downFile. The handler turns
 * messages with codes 0 to 3 into updateNotification calls. Those calls reuse one RemoteViews and
 * one notification id. When the download completes, the install screen is opened at once and is
 * also set as the notification's tap action.
 */
package com.hb.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.hb.net.download.file.FileDownloader;
import com.hb.net.download.file.FileUtil;
import com.hb.update.net.model.UpdateResponseModel;

import java.io.File;
import java.io.Serializable;

public class UpdateDownloadingService extends Service {

	private NotificationManager notificationManager;
	private RemoteViews remoteViews;
	
	private static final int NOTI_MSG_CANCEL = 0;
	private static final int NOTI_MSG_DOWNLOADING = 1;
	private static final int NOTI_MSG_COMPLETE = 2;
	private static final int NOTI_MSG_FAILED = 3;

	/**
	 * Message codes here differ from the NOTI_MSG constants: 0 is failure, 1 is success, 2 is
	 * progress and 3 is cancel. The handler maps each code to the matching constant.
	 */
	private Handler handler = new Handler() {
		
		// Keeps the time of the last progress redraw and the last percentage between messages, so
		// a failure notification shows the last known progress.
		long lastUpdateTime;
		int progress = 0;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // download error
					updateNotification(NOTI_MSG_FAILED, progress, null);
					// On error, msg.obj is taken as the path of the partial file, which is
					// deleted.
					FileUtil.delFile((String)msg.obj);
					break;
				case 1: // download finished
					String filepath = (String) msg.obj;
					updateNotification(NOTI_MSG_COMPLETE, 100, filepath);
					break;
				case 2: // progress, "current/total"
					long startTime = System.currentTimeMillis();
					String[] progressArr = ((String) msg.obj).split("/");
					long now = Long.valueOf(progressArr[0]);
					long total = Long.valueOf(progressArr[1]);
					// Progress redraws are limited to one per 100 ms, except when now reaches
					// total, so the final state is never skipped.
					if ((startTime - lastUpdateTime <= 100)
							&& now < total) {
						return;
					}
					
					if (total != 0) {
						// The percentage is computed in float to avoid long overflow and integer
						// truncation before the division, for example "512/2048" gives 25. A total
						// of 0 keeps the previous value instead of dividing by zero.
						progress = (int)(now * 100f / total);
					}
					updateNotification(NOTI_MSG_DOWNLOADING, progress, null);
					lastUpdateTime = startTime;
					break;
				case 3:
					updateNotification(NOTI_MSG_CANCEL, 0, null);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Every binder transaction ends here and is rejected, because it returns false.
	 */
	public boolean handleTransactions(int code, Parcel data, Parcel reply,
			int flags) {
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding also starts a download, so a client that both starts and binds with an intent
		// carrying the model triggers the download twice.
		LocalBinder mBinder = new LocalBinder();
		Log.d("UpdateDownloadingService", "onBind()");
		startDownload(intent);
		return mBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("UpdateDownloadingService", "onStart()");
		startDownload(intent);
	}

	public class LocalBinder extends Binder {
		public LocalBinder getService() {
			return LocalBinder.this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) {
			return handleTransactions(code, data, reply, flags);
		}
	}

	private void startDownload(Intent intent) {
		if (intent == null) {
			return;
		}
		Serializable model = intent
				.getSerializableExtra("UpdateResponseModel");
		if (model == null) {
			return;
		}
		cancelNotification();
		UpdateResponseModel urm = (UpdateResponseModel) model;
		if(urm == null){
			return;
		}
		// The file name is the hash code of the model's JSON as text, so the same model always
		// maps to the same name, which may start with a minus sign.
		String name = String.valueOf(JSON.toJSONString(urm).hashCode());
		File targetPath = getOwnCacheDirectory(this,
				String.format("Download/%s/cache/", getPackageName()));
		FileDownloader.downFile(urm.getInstallUrl(), name,
				targetPath.getAbsolutePath(), handler);
	}

	// ==== 获取缓存apk文件夹路径
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) && hasStoragePermission(context)) {
			File path = Environment.getExternalStorageDirectory();
			appCacheDir = new File(path, cacheDir);
		}
		// If external storage is unmounted, not writable by permission, or the folder can't be
		// created, the app's internal cache directory is used instead.
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	private static boolean hasStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		// A result of 0 is PackageManager.PERMISSION_GRANTED.
		return perm == 0;
	}

	protected Intent createInstallIntent(String apkFile) {
		File file = new File(apkFile);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) { //Android 7.0 安装需要适配
			Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}
		return intent;
	}
	
	protected void cancelNotification() {
        if (notificationManager != null) {
	        // All states share this id, so each notify replaces the previous notification instead
	        // of adding another one.
	        notificationManager.cancel(20000001);
        }
    }
	protected void updateNotification(int msgId, int progress, String filename) {
		if (msgId == NOTI_MSG_CANCEL) {
			cancelNotification();
			return;
		}
		String tickerText = "";
        Context context = this;
        int icon = getAppIcon(this);
        Notification notification = new Notification();
        notification.icon = icon;
        if(remoteViews == null)
        	remoteViews = new RemoteViews(context.getPackageName(), R.layout.update_download_notification);
        notification.contentView = remoteViews;
        String arg = getAppLabel(context);
        switch (msgId) {
		case NOTI_MSG_FAILED:
			tickerText = getString(R.string.update_common_download_failed);
			notification.contentView.setViewVisibility(R.id.update_common_notification_controller, View.GONE);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			break;
		case NOTI_MSG_COMPLETE:
			tickerText = getString(R.string.update_common_download_finish);
			notification.contentView.setViewVisibility(R.id.update_common_notification_controller, View.GONE);
			Intent localIntent = createInstallIntent(filename);
			// The installer is launched right away. The PendingIntent below only lets the user
			// reopen it from the notification.
			startActivity(localIntent);
			notification.contentIntent = PendingIntent.getActivity(context, 0, localIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
			break;
		case NOTI_MSG_DOWNLOADING:
			tickerText = getString(R.string.update_common_download_notification_prefix) + arg;
			notification.contentView.setViewVisibility(R.id.update_common_notification_controller, View.GONE);
	        // While downloading, the notification can't be swiped away. The failed and complete
	        // states auto-cancel when tapped.
	        notification.flags |= Notification.FLAG_NO_CLEAR;
			break;
		default:
			break;
		}
        notification.tickerText = tickerText;
        notification.contentView.setImageViewResource(R.id.update_icon, icon);
        notification.contentView.setTextViewText(R.id.update_common_title, tickerText);
        notification.contentView.setTextViewText(R.id.update_common_progress_text, String.format("%d%%", progress));
        notification.contentView.setProgressBar(R.id.update_common_progress_bar, 100, progress, false);
        if (notification != null) {
        	notificationManager.notify(20000001, notification);
        }
	}

	private static int getAppIcon(Context context) {
		// If the package lookup fails, the platform's default app icon is used.
		int icon = android.R.drawable.sym_def_app_icon;
		try {
			icon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}

	private static String getAppLabel(Context context) {
		String label = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// If the label lookup fails, the label stays empty, and the downloading ticker then
			// shows only its prefix.
			label = context.getString(packageInfo.applicationInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}
}
