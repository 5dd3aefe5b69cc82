/*
 * This proxy activity takes its behaviour from the JSB module at runtime. setProxy gets the class
 * loader of the module context, creates BridgeLogicImpl from it and binds that object to this
 * activity along with the module's resources. When a launched activity returns, its result code
 * and data are passed on to whoever started this proxy, and the proxy finishes.
 */
package com.huawei.hms.jsb.sdk.proxy;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jsb.container.Activity;
import com.huawei.hms.jsb.container.ActivityProxy;
import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.IntentUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * 桥接请求代理activity
 */
public class BaseSdkBridgeStubActivity extends ActivityProxy {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent receives the intent after IntentUtils.modifyIntentBehaviorsSafe. setResult
        // below forwards the original data object.
        super.onActivityResult(requestCode, resultCode, IntentUtils.modifyIntentBehaviorsSafe(data));

        // 透传结果
        setResult(resultCode, data);

        // 停止代理activity自身
        CommonUtils.safeFinish(this);
    }

    /**
     * 从容器工程加载桥接逻辑实现并设置代理
     */
    @Override
    public void setProxy() throws Exception {
        // With no module loaded yet, the method returns before anything is bound. The later null
        // checks finish the activity instead.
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
        // The class loader, the kit activity and the kit resources are held in fields inherited
        // from ActivityProxy.
        mKitClassloader = context.getClassLoader();
        if (mKitClassloader == null) {
            Logger.w("SDK", "Get mKitClassloader failed: null.");
            CommonUtils.safeFinish(this);
            return;
        }

        Logger.i("SDK", "BridgeActivityProxy mKitClassloader : " + mKitClassloader);

        // 获取handler
        if (mKitClassloader.loadClass("com.huawei.hms.jsb.module.request.BridgeLogicImpl").newInstance()
            instanceof Activity) {
            mKitActivity = (Activity) mKitClassloader.loadClass("com.huawei.hms.jsb.module.request.BridgeLogicImpl")
                .newInstance();
        }
        // This activity is passed as both arguments, so the kit logic runs on top of this proxy.
        mKitActivity.setProxy(this, this);
        // Resources are taken from the module context rather than from this activity.
        mKitResource = JSCore.getJSBModule().getModuleContext().getResources();
        if (mKitResource == null) {
            Logger.w("SDK", "Get mKitResource failed: null.");
            CommonUtils.safeFinish(this);
        }
    }
}
