/*
 * Holds the header values for a request and fills any that are null or empty on first read: the
 * app's version name from the package manager, the platform SDK string, and the current local
 * time. Each getter stores what it computes in its field, so later reads return that same value
 * until a setter replaces it.
 */
package com.hb.homework.net.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.homework.HomeworkManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * request Header info
 */
public class RequestHeader {
    private String appVersion;
    private String osPlatform;
    private String requestTime;

    public String getAppVersion() {
        // The lookup uses the Context held by HomeworkManager. On a failed lookup the field
        // becomes the empty string, so the next call tries the lookup again.
        if (appVersion == null || "".equals(appVersion)) {
            //get App version
            try {
                Context context = HomeworkManager.getInstance().getContext();
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersion = "";
            }

        }
        return appVersion;
    }

    public String getOsPlatform() {
        if (osPlatform == null || "".equals(osPlatform)) {
            osPlatform = Build.VERSION.SDK;
        }
        return osPlatform;
    }

    public String getRequestTime() {
        if (requestTime == null || "".equals(requestTime)) {
            // The pattern gives a zero-padded, 24-hour local time to the second. Because the stamp
            // is cached, later calls return the time of the first read, not the current time.
            requestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        return requestTime;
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
