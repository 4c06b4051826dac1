// Stand-in for the Weex SDK class: base of the modules whose @JSMethods the JS side calls.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Of the activity callbacks only onActivityDestroy is declared here; the Weex class also has
 * onActivityCreate, onActivityResume and the others.
 */
public abstract class WXModule {
    /** The page instance the module serves; set by whoever creates the module. */
    public WXSDKInstance mWXSDKInstance;

    /** Called when the activity of the module's page is destroyed; nothing to release here. */
    public void onActivityDestroy() {
    }
}
