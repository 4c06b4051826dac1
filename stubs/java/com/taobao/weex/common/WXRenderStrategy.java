// Stand-in for the Weex SDK enum: how a page is rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    /**
     * The Weex enum also has APPEND_ONCE, which this stub lacks.
     */
    APPEND_ASYNC
}
