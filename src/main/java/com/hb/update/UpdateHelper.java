/*
 * Checks whether a newer build of the running app is available from one of two remote sources. It
 * then either reports the outcome to an UpdateCallback or, when no callback is given, shows an
 * update dialog or a toast itself. The Pgy path runs PgyUpdateThread, which POSTs the key and id,
 * parses the JSON reply and posts the result back through a shared Handler. The Fir path hands the
 * request to a checker object and reacts to its listener events. Both compare the remote version
 * code with the installed one as integers. showUpdateDialog stores its context and model in static
 * fields that DownloadClickListener reads on click, so the dialog must be shown before that
 * listener can run.
 */
package com.hb.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hb.update.net.model.FirUpdateModel;
import com.hb.update.net.model.UpdateResponseModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.GrantPermissionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the fields below describe at most one update dialog at a time for the
 * whole process.
 */
public class UpdateHelper {

	/**
	 * Set by showUpdateDialog and read later by DownloadClickListener to start the download
	 * service or the permission activity.
	 */
	private static Context context;
	private static Dialog updateDialog;
	private static Handler handler;
	/**
	 * Model behind the current dialog; it is sent to UpdateDownloadingService when the user
	 * confirms.
	 */
	private static UpdateResponseModel updateModel;
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls this.
	 * checkIsUpdateWithPgy therefore calls it on the caller's thread before starting the worker,
	 * so results are posted back there and not to a thread without a Looper.
	 */
	protected static Handler getHandler(){
		if(handler == null){
			handler = new Handler();
		}
		return handler;
	}
	
	/**
	 * 发送 POST 请求并返回响应内容（仅支持 http）
	 * @param urlPath
	 * @param params
	 * @param inCharSet
	 * @param outCharSet
	 * @return
	 * @throws Exception
	 */
	public static String HttpPostMethod(String urlPath, Map<String, String> params,String inCharSet,String outCharSet) throws Exception {
		// Builds a form body by joining entries as key=value with "&" and appending values as
		// given. For example, {_api_key=k, aId=7} becomes "_api_key=k&aId=7", in HashMap iteration
		// order.
		StringBuilder data = new StringBuilder();
		if (params != null && params.size() > 0) {
			for (Iterator<Map.Entry<String, String>> it = params.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				data.append(entry.getKey()).append("=")
						.append(entry.getValue())
						.append(it.hasNext() ? "&" : "");
			}
		}
		URL url = new URL(urlPath);
		// Only the plain http scheme passes; https or any other scheme throws before a connection
		// is opened.
		if (!"http".equalsIgnoreCase(Uri.parse(urlPath).getScheme())) {
			throw new Exception("url不是http请求");
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Five-second connect and read timeouts; a timeout reaches the caller as an exception,
		// which PgyUpdateThread reports as status 3.
		conn.setConnectTimeout(5 * 1000);  
		conn.setReadTimeout(5 * 1000); //读取超时 单位毫秒
		// 设置Post方式请求参数
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// The body is written in inCharSet and the stream is closed before getResponseCode, which
		// completes the request.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				conn.getOutputStream(), inCharSet));
		writer.write(data.toString().toCharArray());
		writer.flush();
		writer.close();
		// Only status 200 returns a body, with every line re-terminated by "\n"; any other code
		// throws with the code in the message.
		if (conn.getResponseCode() == 200) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), outCharSet));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			reader.close();
			conn.disconnect();
			Log.i("reslut:::::", builder.toString());
			return builder.toString();
		}
		throw new Exception("请求异常状态值:" + conn.getResponseCode());
	}

	/**
	 * Sizes under 1024 bytes are shown in K rounded to a whole number; larger sizes are shown in
	 * megabytes with two decimals, e.g. 3145728 gives "3.00M".
	 */
	private static String formatFileSize(long size) {
		if (size < 1024) {
			return String.format("%.0fK", size / 1024.0f);
		}
		return String.format("%.2fM", size / 1024.0f / 1024.0f);
	}
	
	
	/**
	 * Expects an object with a "data" array and keeps the last entry whose appIsLastest is 1. It
	 * returns null when no entry matches. A JSONException ends the scan, and whatever response had
	 * been reached by then, possibly null, is returned.
	 */
	protected static UpdateResponseModel parseUpdateResponse(
			String responseContent) {
		UpdateResponseModel response = null;
		// 对获取到的数据进行解析封装
		try {
			JSONObject dataobj = new JSONObject(responseContent);
			JSONArray data = dataobj.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {

				JSONObject jsonobj = (JSONObject) data.get(i);
				
				int isLast = jsonobj.getInt("appIsLastest");
				if (isLast == 1) {
					response = new UpdateResponseModel();

					response.setChangelog(jsonobj
							.getString("appUpdateDescription"));
					// appFileSize is read as an int and widened to a Long.
					response.setFsize(new Long(jsonobj.getInt("appFileSize")));
					response.setName(jsonobj.getString("appName"));
					response.setVersionCode(String.valueOf(jsonobj
							.getInt("appVersionNo")));
					response.setVersionName(jsonobj.getString("appVersion"));
					response.setUpdated_at(jsonobj.getString("appUpdated"));
					// appKey is stored as the install URL for now; PgyUpdateThread.run replaces it
					// with a full install link.
					response.setInstallUrl(jsonobj.getString("appKey"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Returns without any callback or toast when the token or id is null. Otherwise the checker is
	 * initialised with the token before the check starts.
	 */
	protected static void checkFirUpdate(final Context context,final String apiToken,final String appId,final UpdateCallback callback){
		if(apiToken == null || appId == null) return;
		final a.a.a.a checker = new a.a.a.a();
		checker.init(context, apiToken);
		checker.checkForUpdateInFIR(appId, new a.a.a.b() {
			@Override
			public void onFinish() {
				Log.d("fir", "check from fir.im onFinish! ");
			}

			@Override
			public void onStart() {
				Log.d("fir", "check from fir.im onStart! ");
			}

			@Override
			public void onSuccess(String result) {
				Log.d("fir", "check from fir.im success! \n" + result);
				FirUpdateModel firUpdateModel = null;
				try {
					// A fastjson parse failure leaves the model null, which is reported the same
					// way as a network failure (status 3).
					firUpdateModel = JSON.parseObject(result, FirUpdateModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null != firUpdateModel) {

					// Both versions are parsed as ints, so a non-numeric version string throws
					// NumberFormatException inside onSuccess. Only a strictly greater remote
					// version gives status 0; an equal or lower one gives 1.
					if (Integer.parseInt(getVersionCode(context)) < Integer.parseInt(firUpdateModel.getVersion())) {
						//提示更新
						if(callback != null){
							callback.onUpdateReturned(0, toUpdateModel(firUpdateModel));
						}else{
							showUpdateDialog(context, toUpdateModel(firUpdateModel));
						}
					} else {
						//提示不更新
						if(callback != null){
							callback.onUpdateReturned(1, toUpdateModel(firUpdateModel));
						}else{
							Toast.makeText(context, context.getString(R.string.update_now_new_app), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					//提示网络连接超时
					if(callback != null){
						callback.onUpdateReturned(3, null);
					}else{
						Toast.makeText(context, context.getString(R.string.update_network_timeout), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFail(Exception error) {
				Log.d("fir", "check fir.im fail! \n" + error.getMessage());
				//提示网络连接超时
				if(callback != null){
					callback.onUpdateReturned(3, null);
				}else{
					Toast.makeText(context, context.getString(R.string.update_network_timeout), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	/**
	 * A null input yields an empty model. Otherwise getBinary() must be non-null, because the file
	 * size is read from it.
	 */
	private static UpdateResponseModel toUpdateModel(FirUpdateModel firUpdateModel) {
		UpdateResponseModel update = new UpdateResponseModel();
		if(firUpdateModel != null){
			update.setChangelog(firUpdateModel.getChangelog());
			update.setFsize(firUpdateModel.getBinary().getFsize());
			update.setInstallUrl(firUpdateModel.getInstallUrl());
			update.setName(firUpdateModel.getName());
			update.setUpdated_at(String.valueOf(firUpdateModel.getUpdated_at()));
			update.setVersionCode(firUpdateModel.getVersion());
			update.setVersionName(firUpdateModel.getVersionShort());
		}
		return update;
	}
	
	
	/**
	 * Returns "0" if the package lookup fails, in which case any remote version above 0 counts as
	 * newer.
	 */
	private static String getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(versionCode);

	}
	/**
	 * Storage permissions that must be granted on API 23 and above before the download service is
	 * started.
	 */
	private static final String permissions[] = {
		"android.permission.WRITE_EXTERNAL_STORAGE",
		"android.permission.READ_EXTERNAL_STORAGE" };
	/**
	 * The static context and model are overwritten even when the method returns early. A second
	 * call while a dialog is visible therefore changes the model that the visible dialog's
	 * download button will send.
	 */
	private static synchronized void showUpdateDialog(Context context, UpdateResponseModel model) {
		UpdateHelper.context = context;
		UpdateHelper.updateModel = model;
		if (context instanceof Activity && ((Activity)context).isFinishing()) {
			return;
		}
		
		if (updateDialog != null && updateDialog.isShowing()) {
			return;
		}
		updateDialog = new Dialog(context, R.style.update_dialog_style);
		// 点击对话框外面，对话框不消失
		updateDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.update_dialog, null);

		TextView tvTitle = (TextView) contentView
				.findViewById(R.id.tv_title);
		TextView tvNewVersion = (TextView) contentView
				.findViewById(R.id.tv_newVersion);
		TextView tvStatus = (TextView) contentView
				.findViewById(R.id.tv_status);
		TextView tvChangeLog = (TextView) contentView
				.findViewById(R.id.tv_changeLog);

		tvTitle.getPaint().setFakeBoldText(true);

		View btnSubmit = contentView.findViewById(R.id.btn_ok);
		View btnCancel = contentView.findViewById(R.id.btn_cancel);

		Resources res = context.getResources();
		// Each resource string is a format pattern filled with the model's version name, formatted
		// size and changelog.
		tvNewVersion.setText(res.getString(R.string.update_dialog_newversion,
				model.getVersionName()));
		
		tvStatus.setText(res.getString(R.string.update_dialog_status,
				formatFileSize(model.getFsize())));
		
		tvChangeLog.setText(res.getString(R.string.update_dialog_changelog,
				model.getChangelog()));
		
		
		
		// The listener reads the static context and model when clicked, not when it is created.
		View.OnClickListener firChangeLogclickListener = new DownloadClickListener();
		btnSubmit.setOnClickListener(firChangeLogclickListener);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 直接关闭对话框
				updateDialog.dismiss();
			}
		});
		updateDialog.setContentView(contentView);
		Window dialogWindow = updateDialog.getWindow();
		// 设置对话框大小
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		// Width is 75% of the shorter screen side, so a 1080x1920 display gives 810 px in either
		// orientation.
		lParams.width = (int) (getScreenPixels(context)[0] * 0.75f);
		dialogWindow.setAttributes(lParams);
		updateDialog.show();
	}
	/**
	 * Runs the Pgy request off the calling thread and hands every outcome back through
	 * getHandler(), so the UI work runs on the handler's thread.
	 */
	public static class PgyUpdateThread extends Thread {
		
		private Context context;
		private String apiKey;
		private String appId;
		private UpdateCallback callback;

		public PgyUpdateThread(Context context, String apiKey, String appId, UpdateCallback callback){
			this.context = context;
			this.apiKey = apiKey;
			this.appId = appId;
			this.callback = callback;
		}
		
		private void showUpdateResult(UpdateResponseModel model) {
			String currentVersionCode = getVersionCode(context);
			Log.i("length为：：：：：", model.getVersionCode().compareToIgnoreCase(currentVersionCode)
					+ "");
			Log.i("更新版本号为：：",  model.getVersionCode() + "      当前版本号为：："
					+ currentVersionCode);
			// The compareToIgnoreCase value above is only logged; the decision uses integer
			// comparison, and equal versions give status 1.
			if (Integer.parseInt(model.getVersionCode()) > Integer.parseInt(currentVersionCode)) {
				//有新版本提示更新
				if(callback != null){
					callback.onUpdateReturned(0, model);
				}else{
					showUpdateDialog(context, model);
				}
			} else {
				//没有新版本
				if(callback != null){
					callback.onUpdateReturned(1, model);
				}else{
					Toast.makeText(context, context.getString(R.string.update_now_new_app), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void run() {
			Map<String,String> map = new HashMap<String,String>();
			map.put("_api_key",apiKey);
			map.put("aId", appId);
			
			String responseContent = null;
			try {
    	         // The host comes from a string resource in the com.hb.weex package.
    	         String host = context.getString(com.hb.weex.R.string.update_host);
    	         responseContent = UpdateHelper.HttpPostMethod("http://" + host + "/apiv1/app/viewGroup",map,"UTF-8","UTF-8");
    	         
    	         // If parsing returns null, getInstallUrl throws NullPointerException, which the
    	         // catch below reports as status 3, like a network error.
    	         final UpdateResponseModel model =  UpdateHelper.parseUpdateResponse(responseContent);
    	         String aKey = model.getInstallUrl();
    	         // Replaces the stored appKey with an install link built from the same host, the
    	         // api key and that appKey.
    	         model.setInstallUrl("http://" + host + "/apiv1/app/install?_api_key="+apiKey+"&aKey="+aKey);
    	         
    	         getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						showUpdateResult(model);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				//提示网络连接超时
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						if(callback != null){
							callback.onUpdateReturned(3, null);
						}else{
							Toast.makeText(context, context.getString(R.string.update_network_timeout), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
	/**
	 * Returns {shorter side, longer side} in pixels; a landscape 1920x1080 display gives {1080,
	 * 1920}.
	 */
	public static int[] getScreenPixels(Context context) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displaysMetrics);
		int widthPixels = displaysMetrics.widthPixels;
		int heightPixels = displaysMetrics.heightPixels;
		if (displaysMetrics.widthPixels > displaysMetrics.heightPixels) {
			widthPixels = displaysMetrics.heightPixels;
			heightPixels = displaysMetrics.widthPixels;
		}
		return new int[] { widthPixels, heightPixels };
	}
	
	/**
	 * Starts UpdateDownloadingService with the current static model and closes the dialog. On API
	 * 23 and above it first checks permissions and needs an Activity context because of the cast.
	 * If any permission is denied, it opens GrantPermissionActivity and registers itself as that
	 * activity's static listener; onGrantSuccess then starts the service the same way.
	 */
	static class DownloadClickListener implements View.OnClickListener,
		GrantPermissionActivity.GrantedListener {
		@Override
		public void onGrantSuccess() {
			Intent intent = new Intent(context,
					UpdateDownloadingService.class);
			// The model travels as an intent extra under the key "UpdateResponseModel", which the
			// service must read with the same key.
			intent.putExtra("UpdateResponseModel", updateModel);
			context.startService(intent);
			updateDialog.dismiss();
		}
		
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= 23) {
					List<String> deniedResult = kr.co.namee.permissiongen.internal.Utils
							.findDeniedPermissions((Activity) context, permissions);
					if (deniedResult.size() == 0) {
						Intent intent = new Intent(context,
								UpdateDownloadingService.class);
						intent.putExtra("UpdateResponseModel", updateModel);
						context.startService(intent);
						updateDialog.dismiss();
					} else {
						Intent intent = new Intent(context,
								GrantPermissionActivity.class);
						intent.putExtra(
								"PARAM_PERMISSION_NAME_LIST",
								permissions);
						// Registered before startActivity so that the grant result can reach this
						// listener.
						GrantPermissionActivity.mGrantedListener = this;
						context.startActivity(intent);
					}
			} else {
				Intent intent = new Intent(context,
						UpdateDownloadingService.class);
				intent.putExtra("UpdateResponseModel", updateModel);
				context.startService(intent);
				updateDialog.dismiss();
			}
		}
	}
	/**
	 * 更新结果回调
	 * 
	 *
	 */
	public interface UpdateCallback {
		/**
		 * @param updateStatus
		 * 0, 发现新版本
		 * 1, 您使用的已是最新版
		 * 3, 网络连接超时
		 * @param response
		 */
		void onUpdateReturned(int updateStatus, UpdateResponseModel response);
	}
	/**
	 * Passing a null callback makes checkFirUpdate show the dialog or a toast itself.
	 */
	public static void updateWithFir(final Context context,final String apiToken,final String appId) {
		checkFirUpdate(context, apiToken, appId, null);
	}
	
	/**
	 * Same as checkIsUpdateWithPgy with no callback, so the built-in dialog and toasts are used.
	 */
	public static void pgyUpdate(final Context context, final String apiKey,final String appId) {
		checkIsUpdateWithPgy(context, apiKey, appId, null);
	}
	
	
	public static void checkIsUpdateWithPgy(final Context context, final String apiKey,final String appId,final UpdateCallback updateCallback) {
		// Null key or id ends the call with no callback and no toast.
		if(apiKey == null || appId == null) return;
		
		// Creates the handler on the calling thread before the worker thread starts.
		getHandler();
		Thread t = new PgyUpdateThread(context,apiKey,appId,updateCallback);
		t.start();
	}
	/**
	 * Status codes passed to the callback are 0 for a newer version, 1 for up to date and 3 for a
	 * failure.
	 */
	public static void checkIsUpdateWithFir(final Context context, final String apiToken,final String appId,final UpdateCallback updateCallback) {
		checkFirUpdate(context, apiToken, appId, updateCallback);
	}
}
