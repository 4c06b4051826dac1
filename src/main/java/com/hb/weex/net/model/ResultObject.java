/*
 * Holds a server reply as a head plus untyped data. The static getData converts that data into a
 * requested class, and getHead creates an empty header on demand.
 */
package com.hb.weex.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;

/**
 * 服务器返回的对象
 */

public class ResultObject {
    private ResultHeader head;
    private Object data;

    /**
     * Round-trips the data through a JSON string, so a parsed JSONObject becomes an instance of c.
     * A null result or a failed conversion yields c.newInstance() instead, which needs an
     * accessible no-argument constructor. Null is returned only if that also fails.
     */
    public static <T> T getData(ResultObject t,Class<T> c){
        T returnData=null;
        try {
            if(t==null){
                returnData=c.newInstance();
            }else{
                String json=JSON.toJSONString(t.getData());
                returnData= JSON.parseObject(json,c);
            }

        }catch (Exception e){
            LogUtils.logError("ResultObject","getData>>",e);
            try {
                returnData=c.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return returnData;
    }

    public Object getData() {
        return this.data;
    }
    public ResultHeader getHead(){
        if(this.head==null){
            this.head=new ResultHeader();
        }
        return this.head;
    }

    public void setData(Object data) { this.data = data; }
    public void setHead(ResultHeader head) {
        this.head = head;
    }

}
