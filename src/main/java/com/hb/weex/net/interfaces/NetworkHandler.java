/*
 * Handles network results delivered to a Handler. For what codes 1 to 5 and 7 to 10 it logs a
 * message and, unless toasts are disabled, shows a short toast. When a ResultObject carries head
 * code 601, it restarts login through AutoLogin. Before passing the message on to
 * Handler.handleMessage, it replaces any obj that is null or not a ResultObject with an empty
 * ResultObject. Subclasses that call this method first can therefore read msg.obj as a
 * ResultObject.
 */
package com.hb.weex.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.hb.weex.MyApplication;
import com.hb.weex.login.AutoLogin;
import com.hb.weex.net.model.ResultObject;

public class NetworkHandler extends Handler {
    private static final String TAG = NetworkHandler.class.getCanonicalName();
    /**
     * 是否启用错误提示,默认启用
     */
    protected boolean toastEnabled = true;

    /**
     * This constructor and the boolean one bind to the calling thread's Looper, as Handler's
     * no-argument constructor does.
     */
    public NetworkHandler() {
    }

    public NetworkHandler(Looper looper) {
        super(looper);
    }

    public NetworkHandler(boolean toast) {
        toastEnabled = toast;
    }

    private void showToast(String strMsg) {
        if (toastEnabled) {
            Toast.makeText(MyApplication.getContext(), strMsg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isConnectNetwork() {
        boolean bRet = false;

        ConnectivityManager connectivity = (ConnectivityManager) MyApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is reported as not
        // connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            bRet = info.isConnected();
        }
        return bRet;
    }

    @Override
    public void handleMessage(Message msg) {
        String strMsg = "";
        Log.d(TAG, "network msg>>" + msg.what);

        if (10 == msg.what) {
            strMsg = "未定义的错误";
            showToast("网络或数据异常");
        } else if (3 == msg.what) {
            // Both branches give the same text; only the connectivity check below can change it.
            if ((String) msg.obj != null) {
                strMsg = "网络连接异常";
            } else {
                strMsg = "网络连接异常";
            }
            // 通过检测网路状态进行原因解释
            if (isConnectNetwork() == false) {
                strMsg = "网络有点闹不住";
            }
            showToast(strMsg);
        } else if (1 == msg.what) {
            strMsg = "没有找到接口函数";
            showToast("网络或数据异常");
        } else if (2 == msg.what) {
            strMsg = "HTTP协议错误";
            showToast("网络或数据异常");
        } else if (4 == msg.what) {
            strMsg = "XML解析错误";
            showToast("网络或数据异常");
        } else if (5 == msg.what) {
            strMsg = "XML通讯错误";
            showToast("网络或数据异常");
        } else if (7 == msg.what) {
            strMsg = "没有找到反射类";
            showToast("网络或数据异常");
        } else if (8 == msg.what) {
            strMsg = "反射调用时指针出错";
            showToast("网络或数据异常");
        } else if (9 == msg.what) {
            strMsg = "反射安全出错";
            showToast("网络或数据异常");
        } else if (msg.obj != null && msg.obj instanceof ResultObject) {
            ResultObject object = (ResultObject) msg.obj;
            strMsg = "";
            try {
                // Any exception here, such as a missing head, is swallowed so a malformed result
                // still reaches the rest of the method.
                if (object.getHead().getCode() == 601) {
                    //需重新登陆
                    new AutoLogin().autoLogin(MyApplication.getContext(), null);
                }
            } catch (Exception e) {
            }
        } else {
            strMsg = "";
        }

        if (null == msg.obj || !(msg.obj instanceof ResultObject)) {
            msg.obj = new ResultObject();
        }
        Log.d(TAG, "network return info>>" + strMsg);
        super.handleMessage(msg);
    }
}
