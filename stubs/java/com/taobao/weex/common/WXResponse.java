// Stand-in for the Weex SDK class: the answer the HTTP adapter reports.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
