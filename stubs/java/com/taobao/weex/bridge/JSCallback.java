// Stand-in for the Weex SDK interface: the JS function a module answers through.
package com.taobao.weex.bridge;

/**
 * Only invoke is declared here; the Weex interface also has invokeAndKeepAlive, for a callback
 * answered more than once.
 */
public interface JSCallback {
    void invoke(Object data);
}
