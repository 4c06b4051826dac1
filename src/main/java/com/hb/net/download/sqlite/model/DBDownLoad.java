/*
 * ActiveAndroid model for one row of table T_DOWNLOAD with url, md5 and path columns; the
 * inherited Model supplies the Id and save() that DownLoadDao uses when it keeps one row per path.
 */
package com.hb.net.download.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "T_DOWNLOAD")
public class DBDownLoad extends Model {
    @Column(name = "url")
    private String url;
    @Column(name = "md5")
    private String md5;
    @Column(name = "path")
    private String path;

    /**
     * A null md5 is stored back as an empty string, so it is never null once read.
     */
    public String getMd5() {
        if (md5 == null) {
            md5 = "";
        }
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
