// Stand-in for the Weex SDK class: a request handed to the HTTP adapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public Map<String, String> paramMap;
    public String body;
    /**
     * Starts at 0 here, where the Weex field starts at its 3000 ms default.
     */
    public int timeoutMs;
}
