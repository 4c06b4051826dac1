/*
 * Queues one request, getExamPaperReSult on ExamNetwork, through the HttpTaskExecutor singleton,
 * passing the version id as the only array slot.
 */
package com.hb.weex.net.interfaces;

import android.os.Handler;

import com.hb.weex.net.http.HttpTaskExecutor;
import com.hb.weex.net.interfaces.impl.ExamNetwork;

public class ExamInterfaces {

    public static void getExamPaperReSult(Handler handler,String versionsId){
        Object[] obj = new Object[1];
        obj[0] = versionsId;
        HttpTaskExecutor.getInstance().setTask(1553, handler, ExamNetwork.class.getName(), "getExamPaperReSult", obj);
    }
}
