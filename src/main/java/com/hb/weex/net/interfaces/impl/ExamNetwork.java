/*
 * Wraps trainingClassId in a map, puts it in a RequestObject as data, and serializes that request
 * to JSON. The JSON, the server host and the "user/mobileTrainingExam/getExamResultInfo" path go
 * to HttpUtil.getRquestUrl_hb, and its returned string is parsed into a ResultObject. Any
 * exception along the way is logged and gives a null result.
 */
package com.hb.weex.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.weex.AppManager;
import com.hb.weex.net.http.HttpUtil;
import com.hb.weex.net.model.RequestObject;
import com.hb.weex.net.model.ResultObject;

import java.util.HashMap;

public class ExamNetwork {
    public static ResultObject getExamPaperReSult(String trainingClassId){
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("trainingClassId",trainingClassId);
        RequestObject requestObject = new RequestObject();
        // The cast selects the setData(Object) overload, so the HashMap itself becomes the data
        // and is not copied into a JSONObject by setData(Map).
        requestObject.setData((Object) paramMap);
        ResultObject resultObject;
        try {
            resultObject = JSON.parseObject(
                    HttpUtil.getRquestUrl_hb(
                            AppManager.getInstance().getServerHost(),
                            "user/mobileTrainingExam/getExamResultInfo",
                            requestObject.toString()),
                    ResultObject.class);
        } catch (Exception e) {
            LogUtils.logError("network", "createExamPaper  error:", e);
            // Callers must handle null; passing it to ResultObject.getData(null, type) yields a
            // fresh empty instance of the type.
            resultObject = null;
        }
        return resultObject;
    }
}
