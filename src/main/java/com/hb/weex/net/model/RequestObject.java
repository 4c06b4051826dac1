/*
 * Pairs a lazily created RequestHeader with an arbitrary data payload. toString renders the whole
 * object as JSON through fastjson, which reads head and data through their getters, so the header
 * is built at that point.
 */
package com.hb.weex.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 提交给服务器的请求对象
 */

public class RequestObject {
    private RequestHeader head;
    /**　请求对象中的请求参数  */
    private Object data;



    public Object getData() {
        return this.data;
    }
    public RequestHeader getHead(){
        if(this.head==null){
            this.head=new RequestHeader();
        }
        return this.head;
    }

    public void setData(Object data) { this.data = data; }
    /**
     * Copies each entry into a JSONObject, and a null map leaves the current data untouched. A
     * HashMap argument resolves to this overload unless it is cast to Object.
     */
    public void setData(Map<String,Object> map){
        if(map!=null){
            JSONObject obj=new JSONObject();
            for(String key:map.keySet()){
                obj.put(key,map.get(key));
            }
            this.data=obj;
        }
    }
    public void setHead(RequestHeader head) {
        this.head = head;
    }
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
