// Stand-in for the Weex SDK class: a native view the JS page places; its host view is made on first use.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.animation.WXAnimationModule;

public abstract class WXComponent {
    protected final WXSDKInstance mInstance;
    protected final WXDomObject mDomObj;
    protected final WXVContainer mParent;
    private View mHost;
    private WXAnimationModule.AnimationHolder mAnimationHolder;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
    }

    protected abstract View initComponentHostView(Context context);

    /**
     * Builds the host view on the first call and then runs any posted animation; the Weex
     * getHostView only returns the view already made, which may be null.
     */
    public View getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
            if (mHost != null && mAnimationHolder != null) {
                WXAnimationModule.AnimationHolder holder = mAnimationHolder;
                mAnimationHolder = null;
                holder.execute(mInstance, this);
            }
        }
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    /** Keeps an animation asked for before the host view exists; it runs once the view is made. */
    public void postAnimation(WXAnimationModule.AnimationHolder holder) {
        mAnimationHolder = holder;
    }

    public void destroy() {
        mHost = null;
    }
}
