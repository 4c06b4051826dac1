/*
 * A Serializable pair of string key and value. Both are null until set and stored as given.
 * Nothing here checks for duplicate keys.
 */
package com.hb.prefakestudy.net.model.datumPhoto;

import java.io.Serializable;

/**
 * 页面占位标记(键值对), 随签到请求的 markers 发送
 */
public class PreFakeStudyMarkerModel implements Serializable {

    private String key;

    private String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
