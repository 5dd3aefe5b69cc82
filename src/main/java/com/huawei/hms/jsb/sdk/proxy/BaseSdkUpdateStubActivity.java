/*
 * This entry activity binds BridgeUpdateLogicImpl, loaded through the class loader of the JSB
 * module context, as its logic. Module resources are attached to it as well. It overrides no
 * result handling, so activity results follow ActivityProxy's defaults.
 */
package com.huawei.hms.jsb.sdk.proxy;

import android.content.Context;

import com.huawei.hms.jsb.container.Activity;
import com.huawei.hms.jsb.container.ActivityProxy;
import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * 容器工程的升级入口
 */
public class BaseSdkUpdateStubActivity extends ActivityProxy {
    @Override
    public void setProxy() throws Exception {
        // A missing module returns early without finishing. A null context or class loader
        // finishes the activity.
        if (JSCore.getJSBModule() == null) {
            Logger.w("SDK", "Get DynamicModule failed: null.");
            return;
        }
        Context context = JSCore.getJSBModule().getModuleContext();
        if (context == null) {
            Logger.w("SDK", "Get moduleContext failed: null.");
            CommonUtils.safeFinish(this);
            return;
        }
        // Classes come from the module's loader so that the logic class from the JSB module can be
        // resolved.
        mKitClassloader = context.getClassLoader();
        if (mKitClassloader == null) {
            Logger.w("SDK", "Get mKitClassloader failed: null.");
            CommonUtils.safeFinish(this);
            return;
        }
        Logger.i("SDK", "BaseSdkUpdateStubActivity mClassloader : " + mKitClassloader);

        // 获取handler
        if (mKitClassloader.loadClass("com.huawei.hms.jsb.module.request.BridgeUpdateLogicImpl").newInstance()
            instanceof Activity) {
            mKitActivity = (Activity) mKitClassloader.loadClass(
                "com.huawei.hms.jsb.module.request.BridgeUpdateLogicImpl").newInstance();
        }
        // The loaded object is bound with this activity as both arguments, and then the resources
        // of the module context are attached.
        mKitActivity.setProxy(this, this);
        mKitResource = JSCore.getJSBModule().getModuleContext().getResources();
        if (mKitResource == null) {
            Logger.w("SDK", "Get mKitResource failed: null.");
            CommonUtils.safeFinish(this);
        }
    }
}
