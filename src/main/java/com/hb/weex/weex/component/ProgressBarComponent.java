/*
 * Weex component whose native view is one Android ProgressBar, built when the host view is first
 * requested and given the progress_bar_style drawable as its indeterminate animation. On destroy
 * the bar is only hidden, not released.
 */
package com.hb.weex.weex.component;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.hb.weex.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class ProgressBarComponent extends WXComponent {
    private ProgressBar progressBar;
    public  ProgressBarComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * Reuses the cached bar on later calls but re-applies the drawable every time. Below Lollipop
     * it falls back to Resources.getDrawable, because Context.getDrawable exists only from API 21.
     */
    protected ProgressBar getProgressBar(Context context){
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.progress_bar_style));
        }else{
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_bar_style));
        }

        return  progressBar;
    }


    @Override
    public void destroy() {
        super.destroy();
        // Guard because destroy can run before any host view was created.
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected View initComponentHostView(Context context) {
        return getProgressBar(context);
    }
}
