/*
 * Holds a response's data and ResultHeader, with a static helper that converts the untyped data
 * into a requested class. Callers get an instance from the no-argument constructor in place of a
 * failed conversion.
 */
package com.hb.homework.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;

/**
 * 返回结果 数据结构定义对象
 */
public class ResultObject {
    private Object data;
    private ResultHeader head;

    /**
     * @param result 网络请求结果
     * @param dClazz 要转换为的实体类
     * @param <T> 实体类型
     * @return Entity Or NULL
     */
    static public <T> T getData(ResultObject result, Class<T> dClazz) {
        T t = null;
        try {
            // A null result gives a new instance from the no-argument constructor rather than
            // null.
            if(result == null){
                t = dClazz.newInstance();
            }else {
                // The conversion works by a round trip: data is written out as JSON text, then
                // that text is parsed as dClazz. This lets a JSONObject, a map or a bean all
                // become the target type.
                t = JSON.parseObject(JSON.toJSONString(result.getData()), dClazz);
            }
        } catch (Exception e) {
            LogUtils.logError("ResultObject","getData>>", e);
            try {
                // Any parse failure is logged and falls back to a new instance in the same way.
                // Null is returned only when the class itself cannot be instantiated.
                t = dClazz.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return t;
    }

    public Object getData() {
        return data;
    }

    /**
     * @return 请求Head
     */
    public ResultHeader getHead() {
        if (head == null) {
            head = new ResultHeader();
        }
        return head;
    }

    /**
     * 设置请求返回的数据
     *
     * @param data Object/json String
     */
    public void setData(Object data) {
        this.data = data;
    }

    public void setHead(ResultHeader head) {
        this.head = head;
    }

}
