// Stand-in for the Weex playground class: the launch settings of res/xml/app_config.xml (<preference name value>).
package com.alibaba.weex.commons.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static final Map<String, String> sPreferences = new HashMap<>();

    public static void init(Context context) {
        sPreferences.clear();
        int id = context.getResources().getIdentifier("app_config", "xml", context.getPackageName());
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "preference".equals(parser.getName())) {
                    sPreferences.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e("AppConfig", "app_config.xml not read", e);
        }
    }

    public static boolean isLaunchLocally() {
        return Boolean.parseBoolean(sPreferences.get("launch_locally"));
    }

    public static String getLocalUrl() {
        return sPreferences.get("local_url");
    }

    public static String getLaunchUrl() {
        return sPreferences.get("launch_url");
    }
}
