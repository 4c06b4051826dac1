/*
 * Lets script pick a photo through TakePhotoManager and receive the result through a callback.
 * selectPhoto stores the callback, records this module in its own static map by instance id, and
 * opens the selection dialog. The hosting activity then forwards its onActivityResult to the
 * static method, which finds the module by id and passes the manager's result map to the stored
 * callback.
 */
package com.hb.weex.weex.module;

import android.content.Context;
import android.content.Intent;

import com.hb.prefakestudy.ui.graphics.TakePhotoManager;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.weex.WXPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class WXPhotoModule extends WXBaseModule {
    protected TakePhotoManager mTakePhotoManager;
    /**
     * Holds only the latest callback; a second selectPhoto before a result arrives replaces it.
     */
    private JSCallback mSelectPhotoCallback; // 选择照片关联回调
    // 各实例中选择照片的模块: 模块表 mModuleMap 中同一实例只保存最后初始化的模块
    private static HashMap<String, WXPhotoModule> mPhotoModuleMap = new HashMap<String, WXPhotoModule>();


    public static void onActivityResult(String mWXInstanceId, Context context, int requestCode,
                                        int resultCode, Intent data) {
        try {
            WXBaseModule mWXPhotoModule = mPhotoModuleMap.get(mWXInstanceId);
            // isInit looks in the shared base registry, not in mPhotoModuleMap, so a result is
            // delivered only if some module for this instance has called initModule.
            if (null != mWXPhotoModule && mWXPhotoModule != null
                    && mWXPhotoModule.isInit(mWXInstanceId)) {
                TakePhotoManager takePhotoManager = ((WXPhotoModule) mWXPhotoModule).mTakePhotoManager;
                HashMap result = (HashMap) takePhotoManager.onActivityResult(context, requestCode,
                        resultCode, data);
                if (result != null && ((WXPhotoModule) mWXPhotoModule).mSelectPhotoCallback != null) {
                    String uri = (String) result.get("path");
                    if (uri != null) {
                        result.put("path", String.format("file://%s", uri));
                    }
                    // 关联回调
                    ((WXPhotoModule) mWXPhotoModule).mSelectPhotoCallback.invoke(result);
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup or the result handling ends here, with a toast asking
            // the user to check permissions.
            e.printStackTrace();
            ToastUtil.showToast(context,"请确认是否开放权限！");
        }

    }


    /**
     * Built with the activity that is current at first use, then cached, so later calls keep that
     * manager even if the current activity changes.
     */
    public TakePhotoManager getTakePhotoManager() {
        if (null == mTakePhotoManager) {
            mTakePhotoManager = new TakePhotoManager(WXPageActivity.getCurrentWxPageActivity());
        }
        return mTakePhotoManager;
    }

    /**
     * 选择照片
     *
     * @param callback
     */

    @JSMethod(uiThread = true)
    public void selectPhoto(JSCallback callback) {
        this.mSelectPhotoCallback = callback;
        // Registering here, not in initModule, is what lets onActivityResult find this module.
        mPhotoModuleMap.put(mWXSDKInstance.getInstanceId(), this);
        getTakePhotoManager().showSelectPhotoDialog();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mWXSDKInstance != null) {
            String instanceId = mWXSDKInstance.getInstanceId();
            if (mPhotoModuleMap.get(instanceId) == this) {
                mPhotoModuleMap.remove(instanceId);
            }
        }
    }
}
