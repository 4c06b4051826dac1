/*
 * Base Handler for network results. handleMessage logs the message code and maps the known error
 * codes to a description. When toasts are enabled it shows a short Toast through the
 * HomeworkManager context, then defers to Handler.handleMessage. For code 3 it also checks
 * connectivity to choose the text shown to the user.
 */
package com.hb.homework.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hb.common.android.logging.LogUtils;
import com.hb.homework.HomeworkManager;
import com.hb.homework.net.model.ResultObject;

/**
 * 基本Handler
 */
public class NetworkResultHandler extends Handler {

    /**
     * Tag for the LogUtils debug output, taken from the class's canonical name.
     */
    private static final String logTag = NetworkResultHandler.class.getCanonicalName();

    /**
     * Decides whether showToast displays anything; it is true by default, and subclasses can
     * change it because it is protected.
     */
    protected boolean toastEnabled = true;

    public NetworkResultHandler() {
    }

    /**
     * Pass false to keep the logging but suppress every Toast this handler would show.
     */
    public NetworkResultHandler(boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
    }

    /**
     * Uses the application context held by HomeworkManager, so no Activity is needed; it runs
     * inside handleMessage, on this handler's Looper thread.
     */
    private void showToast(final String info) {
        if (toastEnabled) {
            Toast.makeText(HomeworkManager.getInstance().getContext(), info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络判断
     *
     * @return
     */
    public static boolean isConnectNetwork() {
        // Requires HomeworkManager to already hold a context; getActiveNetworkInfo returns null
        // when no network is active, and that counts as disconnected.
        ConnectivityManager connectManager = (ConnectivityManager) HomeworkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectManager.getActiveNetworkInfo();
        if (mNetworkInfo != null)
            return mNetworkInfo.isConnected();
        return false;
    }

    /**
     * Messages can be handled here.
     *
     * @param msg The Message to process.
     */
    @Override
    public void handleMessage(Message msg) {
        LogUtils.logDebug(logTag, "network msg>>" + msg.what);
        // info only feeds the debug log at the end; each branch chooses the toast text separately.
        String info = "";
        // Codes 1, 2, 4, 5, 7, 8, 9 and 10 each get their own log description, but all of them
        // show the same generic network-or-data toast.
        if (10 == msg.what) {
            info = "未定义的错误";
            showToast("网络或数据异常");
        } else if (3 == msg.what) {
            if ((String) msg.obj != null) {
                info = "网络连接异常";
            } else {
                info = "网络连接异常";
            }

            // When the device has no connection, both the log and the toast switch to a different
            // wording, so for code 3 the user sees a message about the connection itself.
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
        } else if (msg.obj != null && msg.obj instanceof ResultObject) {
            try {
                ((ResultObject) msg.obj).getHead().getCode();
            } catch (Exception e) {

            }

        }
        LogUtils.logDebug(logTag, "network return info>>" + info);

        // Handler's own handleMessage does nothing, so subclasses that override this method and
        // call super keep the toasts and the logging.
        super.handleMessage(msg);
    }

}
