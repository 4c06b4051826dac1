// Stand-in for the Weex playground class: the plugins listed in res/xml/app_config.xml (<plugin type="module|component" name class>).
package com.alibaba.weex.pluginmanager.pluginmanager;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginConfig {
    private static final Map<String, String> sModules = new LinkedHashMap<>();
    private static final Map<String, String> sComponents = new LinkedHashMap<>();

    public static void init(Context context) {
        sModules.clear();
        sComponents.clear();
        int id = context.getResources().getIdentifier("app_config", "xml", context.getPackageName());
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    Map<String, String> target = "module".equals(parser.getAttributeValue(null, "type")) ? sModules : sComponents;
                    target.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            Log.e("PluginConfig", "app_config.xml not read", e);
        }
    }

    /** Component name to class name. */
    public static Map<String, String> getComponents() {
        return sComponents;
    }

    /** Module name to class name. */
    public static Map<String, String> getModules() {
        return sModules;
    }
}
