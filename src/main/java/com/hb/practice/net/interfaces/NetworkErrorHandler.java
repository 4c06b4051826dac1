/*
 * An Android Handler that receives network task messages and logs each message code. It maps codes
 * 1 to 5 and 7 to 10 to a Chinese error description and shows a short toast when toasts are
 * enabled. Code 3 builds its toast from the connectivity state, and the others show one generic
 * text. Messages with any other code that carry a ResultObject only have their header read. Every
 * message then goes on to Handler's own handleMessage.
 */
package com.hb.practice.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.hb.practice.PracticeExamManager;
import com.hb.practice.net.model.ResultObject;

/**
 * 网络处理器
 */
public class NetworkErrorHandler extends Handler {
	private static final String logTag = NetworkErrorHandler.class
			.getCanonicalName();
	/**
	 * Protected, so subclasses can turn toasts off after construction as well as through the
	 * constructor.
	 */
	protected boolean toastEnabled = true;

	public NetworkErrorHandler() {

	}

	public NetworkErrorHandler(boolean toastEnabled) {
		this.toastEnabled = toastEnabled;
	}

	private void showToast(String toast) {
		if (toastEnabled) {
			// Uses the context held by the PracticeExamManager singleton, so that manager must
			// have a context before any toast is shown.
			Toast.makeText(PracticeExamManager.getInstance().getContext(),
					toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Returns false when there is no active network at all. Reading the active network needs the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isConnectNetwork() {
		ConnectivityManager cm = (ConnectivityManager) PracticeExamManager
				.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.isConnected();
		} else {
			return false;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d(logTag, "network msg>>" + msg.what);
		// info feeds only the final log line. The toast text for most codes is the separate
		// generic message.
		String info = "";
		if (10 == msg.what) {
			info = "未定义的错误";
			showToast("网络或数据异常");
		} else if (3 == msg.what) {
			// For code 3, the text is the same whether or not msg.obj is set. It is replaced by a
			// different message when the device reports no connection, and the chosen text is what
			// gets toasted.
			if (null != (String) msg.obj) {
						info = "网络连接异常";}
			else{
				info = "网络连接异常";
			}
					if (!isConnectNetwork()) {
						info = "网络有点闹不住";
				 }
					
			showToast(info);
		} else if (1 == msg.what) {
			info = "没有找到接口函数";
			showToast("网络或数据异常");
		} else if (2 == msg.what) {
			info = "HTTP协议错误";
			showToast("网络或数据异常");
		} else if (4 == msg.what) {
			info = "XML解析错误";
			showToast("网络或数据异常");
		} else if (5 == msg.what) {
			info = "XML通讯错误";
			showToast("网络或数据异常");
		} else if (7 == msg.what) {
			info = "没有找到反射类";
			showToast("网络或数据异常");
		} else if (8 == msg.what) {
			info = "反射调用时指针出错";
			showToast("网络或数据异常");
		} else if (9 == msg.what) {
			info = "反射安全出错";
			showToast("网络或数据异常");
		} else if (null != msg.obj && msg.obj instanceof ResultObject) {
			ResultObject resultInfo = (ResultObject) msg.obj;
			try {
				resultInfo.getHead().getCode();
			} catch (Exception ex) {

			}
		}
		Log.d(logTag, "network return info>>" + info);
		super.handleMessage(msg);
	}

}
