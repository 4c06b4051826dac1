/*
 * Handler that turns network failure codes in Message.what into a logged description and, when
 * enabled, a short Toast shown on the PreFakeStudyManager context. Codes 1, 2, 4, 5, 7, 8, 9 and
 * 10 all toast the same generic text, while code 3 picks its text by checking live connectivity.
 * Any other message whose obj is a ResultObject leaves the description empty. Every message is
 * logged and then passed on to super.handleMessage.
 */
package com.hb.prefakestudy.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hb.common.android.logging.LogUtils;
import com.hb.prefakestudy.PreFakeStudyManager;
import com.hb.prefakestudy.net.model.ResultObject;

/**
 * 错得错误信息弹出
 * 
 */
public class ErrorToastHandler extends Handler {
	private static final String LOG_TAG = ErrorToastHandler.class.getCanonicalName();

	/**
	 * Protected so a subclass can switch toasts off after construction; the no-argument
	 * constructor leaves it true.
	 */
	protected boolean toastEnabled = true;

	public ErrorToastHandler() {

	}

	public ErrorToastHandler(boolean enableToast) {
		this.toastEnabled = enableToast;
	}

	// permform the Toast display
	private void showToast(String msg) {
		// A null message is skipped, and with toasts off nothing is shown, though handleMessage
		// still logs its description.
		if (toastEnabled && msg != null) {
			Toast.makeText(PreFakeStudyManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 友好提示网络功能
	 * <p>Title: isConnectNetwork</p>
	 * <p>Description: 
	 * @return 当前是否有可用的网络连接</p>
	 */
	 public static boolean isConnectNetwork() {
		ConnectivityManager cm = (ConnectivityManager) PreFakeStudyManager.getInstance().getContext()       
		        .getSystemService(Context.CONNECTIVITY_SERVICE); 
		    // getActiveNetworkInfo returns null when there is no default network, which is treated
		    // as not connected.
		    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();      // 获取网络状态
		    if(activeNetwork != null){      
		        return activeNetwork.isConnected();
		    }else{
		    	return false;
		    }
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		String errorMsg="";
		LogUtils.logDebug(LOG_TAG, "network msg>>" + msg.what);
		if (1 == msg.what) {
			errorMsg = "没有找到接口函数";
			showToast("网络或数据异常");
		} else if (7 == msg.what) {
			errorMsg = "没有找到反射类";
			showToast( "网络或数据异常");
		} else if (8 == msg.what) {
			errorMsg = "反射调用时指针出错";
			showToast( "网络或数据异常");
		} else if (9 == msg.what) {
			errorMsg = "反射安全出错";
			showToast("网络或数据异常");
		} else if (2 == msg.what) {
			errorMsg = "HTTP协议错误";
			showToast("网络或数据异常");
		} else if (3 == msg.what) {
			if (null != (String)msg.obj) {
				errorMsg = "网络连接异常";
				
			} else {
				errorMsg = "网络连接异常";
			
			}
			
			
			 // Runs after the first text is chosen, so when no connected network exists its text
			 // replaces it; e.g. what=3 with the device offline toasts the offline wording instead
			 // of the connection-error one.
			 if(!isConnectNetwork()) {
				 errorMsg = "网络有点闹不住";
				
			}
			showToast(errorMsg);
			 
		} else if (4 == msg.what) {
			errorMsg = "XML解析错误";
			showToast("网络或数据异常");
		} else if (5 == msg.what) {
			errorMsg = "XML通讯错误";
			showToast("网络或数据异常");
		} else if (10 == msg.what) {
			errorMsg = "未定义的错误";
			showToast( "网络或数据异常");
		} else if (msg.obj != null && msg.obj instanceof ResultObject) {
			try {
				@SuppressWarnings("unused")
				int statusCode = ((ResultObject) msg.obj).getHead().getCode();
				errorMsg = "";

			} catch (Exception e) {
			}
		}

		LogUtils.logDebug(LOG_TAG, "network return info>>" + errorMsg);
		super.handleMessage(msg);
	}
}
