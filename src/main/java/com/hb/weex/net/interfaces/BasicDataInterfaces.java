/*
 * Queues city-list and activity-list requests to BasicDataNetwork through the HttpTaskExecutor
 * singleton, each with its own task id and a one-slot argument array.
 */
package com.hb.weex.net.interfaces;

import android.os.Handler;

import com.hb.weex.net.http.HttpTaskExecutor;
import com.hb.weex.net.interfaces.impl.BasicDataNetwork;

public class BasicDataInterfaces {
    /**
     * 获取城市列表
     *
     * @param handler
     */
    public static void getCityList(Handler handler, String provinceId) {
        Object[] obj = new Object[1];
        obj[0] = provinceId;
        HttpTaskExecutor.getInstance().setTask(2818, handler, BasicDataNetwork.class.getName(), "getCityList", obj);
    }

    /**
     * 获取活动列表
     *
     * @param handler
     */
    public static void getActivityList(Handler handler, int tenantid) {
        Object[] obj = new Object[1];
        // The int tenant id is stringified, so 12 is sent as "12".
        obj[0] = String.valueOf(tenantid);
        HttpTaskExecutor.getInstance().setTask(2817, handler, BasicDataNetwork.class.getName(), "getActivityList", obj);
    }
}
