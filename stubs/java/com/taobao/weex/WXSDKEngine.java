// Stand-in for the Weex SDK class: keeps the options, adapters, modules and components it is given.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, String> sCustomOptions = new HashMap<>();
    private static final Map<String, Class<?>> sModules = new HashMap<>();
    private static final Map<String, Class<?>> sComponents = new HashMap<>();
    private static Application sApplication;
    private static InitConfig sInitConfig;

    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    public static void initialize(Application application, InitConfig config) {
        // This only keeps the application and config, while Weex's initialize also loads its
        // native engine and JS framework.
        sApplication = application;
        sInitConfig = config;
    }

    public static void registerModule(String name, Class<?> moduleClass) throws WXException {
        // Weex's registerModule and registerComponent return a boolean, but these return nothing.
        sModules.put(name, checked(name, moduleClass, WXModule.class));
    }

    public static void registerComponent(String type, Class<?> componentClass) throws WXException {
        sComponents.put(type, checked(type, componentClass, WXComponent.class));
    }

    private static Class<?> checked(String name, Class<?> cls, Class<?> base) throws WXException {
        if (name == null || name.isEmpty() || cls == null || !base.isAssignableFrom(cls)) {
            throw new WXException("cannot register " + name + " as a " + base.getSimpleName() + ": " + cls);
        }
        return cls;
    }

    public static Map<String, String> getCustomOptions() {
        return Collections.unmodifiableMap(sCustomOptions);
    }

    public static Map<String, Class<?>> getModules() {
        return Collections.unmodifiableMap(sModules);
    }

    public static Map<String, Class<?>> getComponents() {
        return Collections.unmodifiableMap(sComponents);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }
}
