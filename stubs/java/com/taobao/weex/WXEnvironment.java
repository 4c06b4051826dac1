// Stand-in for the Weex SDK class: the remote debug settings.
package com.taobao.weex;

public class WXEnvironment {
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
}
