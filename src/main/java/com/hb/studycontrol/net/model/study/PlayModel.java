package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 播放信息Model
 * */
public class PlayModel implements Serializable {
    private String url; //在线地址，缺少http://时自动补全
    private String md5Url; //md5地址，缺少http://时自动补全
    private String typeName; //名称类型
    private String localPath; //本地存储路径

    /**
     * A null path is replaced by "" and kept, so the next call returns "" without re-checking.
     */
    public String getLocalPath() {
        if(localPath==null){
            localPath = "";
        }
        return localPath;
    }

    public String getMd5Url() {
        if(md5Url==null){
            md5Url = "";
        }
        return md5Url;
    }

    public String getTypeName() {
        if(typeName==null){
            typeName = "";
        }
        return typeName;
    }

    /**
     * No null substitution here; once setUrl has run, the value is never null and contains a
     * scheme.
     */
    public String getUrl() {
        return url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5Url(String md5Url) {
        if(md5Url==null){
            md5Url = "";
        }
        if(md5Url.indexOf("http://")<0 && md5Url.indexOf("https://")<0){
            md5Url="http://"+md5Url;
        }
        this.md5Url = md5Url;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        if(url==null){
            url = "";
        }
        if(url.indexOf("http://")<0 && url.indexOf("https://")<0){
            url="http://"+url;
        }
        this.url = url;
    }
}
