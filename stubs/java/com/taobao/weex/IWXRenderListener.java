// Stand-in for the Weex SDK interface: told when an instance has made the root view of its page.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);
}
