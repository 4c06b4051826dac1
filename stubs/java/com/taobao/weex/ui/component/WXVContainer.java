// Stand-in for the Weex SDK class: a component that holds others.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

/**
 * No child list or addChild here, unlike the Weex container.
 */
public abstract class WXVContainer extends WXComponent {
    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
