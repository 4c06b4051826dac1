// Stand-in for the Weex playground class: registers the configured plugins with the engine.
package com.alibaba.weex.pluginmanager.pluginmanager;

import android.util.Log;

import com.taobao.weex.WXSDKEngine;

import java.util.Map;

public class PluginManager {

    public static void registerComponents(Map<String, String> components) {
        for (Map.Entry<String, String> e : components.entrySet()) {
            try {
                WXSDKEngine.registerComponent(e.getKey(), Class.forName(e.getValue()));
            } catch (Exception ex) {
                Log.e("PluginManager", "component " + e.getKey() + " not registered", ex);
            }
        }
    }

    public static void registerModules(Map<String, String> modules) {
        for (Map.Entry<String, String> e : modules.entrySet()) {
            try {
                WXSDKEngine.registerModule(e.getKey(), Class.forName(e.getValue()));
            } catch (Exception ex) {
                Log.e("PluginManager", "module " + e.getKey() + " not registered", ex);
            }
        }
    }
}
