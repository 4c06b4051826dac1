/*
 * An Android Handler that turns the error code in Message.what into a log description and, unless
 * toasts are disabled, a short toast, then passes the message on to the base Handler. Codes 1, 2,
 * 4, 5, 7, 8, 9 and 10 each log a fixed description and show the same generic network-or-data
 * toast. Code 3 checks live connectivity to choose its toast text.
 */
package com.hb.studycontrol.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.model.ResultHeader;
import com.hb.studycontrol.net.model.ResultObject;

public class NetworkResultHandler extends Handler{

	private static final String logTag = NetworkResultHandler.class.getCanonicalName();
	
	/**
	 * When false, showToast does nothing and only the log lines remain; set through the
	 * one-argument constructor.
	 */
	protected boolean toastEnabled = true;
	
	public NetworkResultHandler(){
		
	}
	
	public NetworkResultHandler(boolean toastEnabled){
		
		this.toastEnabled = toastEnabled;
		
	}
	
	/**
	 * Uses the StudyController's context, so StudyController.getInstance() must already hold a
	 * context when a message is handled.
	 */
	private void showToast(String msg){
		
		if(toastEnabled){
			
			Toast.makeText(StudyController.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			
		}
		
	}
	
	/**
	 * Returns false when there is no active network at all, otherwise whether the active network
	 * is connected; being static, it needs no handler instance.
	 */
	public static boolean isConnectNetwork(){
		
        ConnectivityManager cm = (ConnectivityManager)StudyController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null)
        	return info.isConnected();
        else
        	return false;
        
	}
	
	@Override
	public void handleMessage(Message msg){
		String errMessage = "";
		Log.d(logTag, "network msg>>" + msg.what);
		if(10 == msg.what){
			errMessage = "未定义的错误";
			showToast("网络或数据异常");
		}else if(3 == msg.what){
			errMessage = msg.obj != null ? "网络连接异常":"网络连接异常";
			// For code 3 the toast text depends on whether any network is connected at the moment
			// the message is handled, not when the request failed.
			if(!isConnectNetwork()){
				errMessage = "网络有点闹不住";
			}
			showToast(errMessage);
		}else if(1 == msg.what){
			errMessage = "没有找到接口函数";
			showToast("网络或数据异常");
		}else if(2 == msg.what){
			errMessage = "HTTP协议错误";
			showToast("网络或数据异常");
		}else if(4 == msg.what){
			errMessage = "XML解析错误";
			showToast("网络或数据异常");
		}else if(5 == msg.what){
			errMessage = "XML通讯错误";
			showToast("网络或数据异常");
		}else if(7 == msg.what){
			errMessage = "没有找到反射类";
			showToast("网络或数据异常");
		}else if(8 == msg.what){
			errMessage = "反射调用时指针出错";
			showToast("网络或数据异常");
		}else if(9 == msg.what){
			errMessage = "反射安全出错";
			showToast("网络或数据异常");
		}else if(msg.obj != null && msg.obj instanceof ResultObject){
			try{
				ResultObject resultObj = (ResultObject)(msg.obj);
				ResultHeader head = resultObj.getHead();
				int code = head.getCode();
			}catch(Exception ex){
			}
			
		}
		Log.d(logTag, "network return info>>" + errMessage);
		// Subclasses that override handleMessage and call super get this logging and toast before
		// their own handling.
		super.handleMessage(msg);
	}
}
