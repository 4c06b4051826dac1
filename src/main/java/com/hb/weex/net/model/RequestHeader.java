/*
 * Supplies the app version, the Android SDK level and a request timestamp for a request head. Each
 * getter fills its field on first use when it is null or empty, and keeps that value afterwards.
 * The values are produced when a RequestObject is serialized, because fastjson reads them through
 * these getters.
 */
package com.hb.weex.net.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.weex.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestHeader {
    private String appVersion;
    private String osPlatform;
    private String requestTime;



    public String getAppVersion(){
        if(this.appVersion==null||"".equals(this.appVersion)){
            try {
                Context c = MyApplication.getContext();
                this.appVersion= c.getPackageManager().getPackageInfo(c.getPackageName(),0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Leaving an empty string means the next call retries the lookup, since the getter
                // treats "" the same as unset.
                this.appVersion="";
            }
        }
        return this.appVersion;
    }
    public String getOsPlatform(){
        if(this.osPlatform==null||"".equals(this.osPlatform)){
            // SDK is the platform API level as a string, for example "28" on Android 9.
            this.osPlatform= Build.VERSION.SDK;
        }
        return this.osPlatform;
    }
    public String getRequestTime(){
        if(this.requestTime==null||"".equals(this.requestTime)){
            // The time is captured once, so repeated reads or serializations of the same header
            // keep the first value. The pattern gives a 19-character year-month-day
            // hour:minute:second string in 24-hour form.
            this.requestTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        return this.requestTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsPlatform(String osPlatform) {
        this.osPlatform = osPlatform;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }
}
