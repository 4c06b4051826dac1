/*
 * Turns msg.what error codes from network tasks into a logged info text and, when toastEnabled is
 * set, a short toast on the ExamManager context. Codes 1, 2, 4, 5, 7, 8, 9 and 10 all show the
 * same generic toast and differ only in the logged text. Code 3 also checks connectivity to choose
 * its toast. Messages with any other code only log an empty info text.
 */
package com.hb.paper.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hb.common.android.logging.LogUtils;
import com.hb.paper.ExamManager;
import com.hb.paper.net.model.ResultObject;

/**
 * 网络消息处理器
 */
public class NetworkErrorHandler extends Handler {
	private static final String TAG = NetworkErrorHandler.class
			.getCanonicalName();

	/**
	 * 是否允许弹框提示
	 */
	protected boolean toastEnabled = true;


	public NetworkErrorHandler() {
		super();

	}

	/**
	 * Pass false to log errors without showing any toast.
	 */
	public NetworkErrorHandler(boolean toastEnabled) {
		super();
		this.toastEnabled = toastEnabled;

	}

	/**
	 * 弹出提示框
	 * 
	 * @param value
	 */
	private void showToast(String value) {

		if (toastEnabled) {
			Toast.makeText(ExamManager.getInstance().getContext(), value,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 判断当前网络
	 * 
	 * @return
	 */
	public static boolean isConnectNetwork() {

		// Returns false when there is no active network, since getActiveNetworkInfo then returns
		// null; otherwise reports whether that network is connected.
		ConnectivityManager connManager = (ConnectivityManager) ExamManager
				.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			return networkInfo.isConnected();

		} else {
			return false;

		}
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtils.logDebug(TAG, "network msg>>" + msg.what);
		String retInfo = "";
		if (10 == msg.what) {
			retInfo = "未定义的错误";
			showToast("网络或数据异常");
		} else if (3 == msg.what) {
			if ((String) msg.obj != null) {
				retInfo = "网络连接异常";
			} else {
				retInfo = "网络连接异常";
			}

			// When offline the toast switches to a separate text, so the user can tell a missing
			// connection from a failed request.
			if (!isConnectNetwork()) {
				retInfo = "网络有点闹不住";
			}
			showToast(retInfo);
		} else if (1 == msg.what) {
			retInfo = "没有找到接口函数";
			showToast("网络或数据异常");
		} else if (2 == msg.what) {
			retInfo = "HTTP协议错误";
			showToast("网络或数据异常");
		} else if (4 == msg.what) {
			retInfo = "XML解析错误";
			showToast("网络或数据异常");
		} else if (5 == msg.what) {
			retInfo = "XML通讯错误";
			showToast("网络或数据异常");
		} else if (7 == msg.what) {
			retInfo = "没有找到反射类";
			showToast("网络或数据异常");
		} else if (8 == msg.what) {
			retInfo = "反射调用时指针出错";
			showToast("网络或数据异常");
		} else if (9 == msg.what) {
			retInfo = "反射安全出错";
			showToast("网络或数据异常");
		} else if (msg.obj != null && msg.obj instanceof ResultObject) {
			ResultObject result = (ResultObject) msg.obj;

			try {
				result.getHead().getCode();
			} catch (Exception e) {

			}

		}

		// retInfo is still empty here for codes not matched above.
		LogUtils.logDebug(TAG, "network return info>>" + retInfo);
		super.handleMessage(msg);
	}
}
