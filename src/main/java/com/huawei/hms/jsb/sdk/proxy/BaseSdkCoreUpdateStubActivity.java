/*
 * This is a proxy activity for the HMS core update flow. setProxy binds CoreUpdateLogicImpl,
 * loaded through the class loader of the JSB module context, to this activity together with the
 * module's resources. Results from launched activities are handed back to this activity's caller,
 * and the proxy then finishes itself.
 */
package com.huawei.hms.jsb.sdk.proxy;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jsb.container.Activity;
import com.huawei.hms.jsb.container.ActivityProxy;
import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * 内部HMS升级使用
 */
public class BaseSdkCoreUpdateStubActivity extends ActivityProxy {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data is passed to the parent unchanged, unlike the bridge stub, which routes it
        // through IntentUtils first.
        super.onActivityResult(requestCode, resultCode, data);

        // 透传结果
        setResult(resultCode, data);

        // 停止代理activity自身
        CommonUtils.safeFinish(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("SDK", "BaseSdkCoreUpdateStubActivity is destroyed");
    }

    @Override
    public void setProxy() throws Exception {
        // If the module is missing, the method returns without binding. A null context or class
        // loader instead finishes the activity.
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
        // Classes must come from the module's own loader, because the logic class lives in the JSB
        // module, not in this SDK.
        mKitClassloader = context.getClassLoader();
        if (mKitClassloader == null) {
            Logger.w("SDK", "Get mKitClassloader failed: null.");
            CommonUtils.safeFinish(this);
            return;
        }
        Logger.i("SDK", "BaseSdkCoreUpdateStub mKitClassloader : " + mKitClassloader);

        // 获取handler
        if (mKitClassloader.loadClass("com.huawei.hms.jsb.module.request.CoreUpdateLogicImpl").newInstance()
            instanceof Activity) {
            mKitActivity = (Activity) mKitClassloader.loadClass(
                "com.huawei.hms.jsb.module.request.CoreUpdateLogicImpl").newInstance();
        }
        // This activity serves as both proxy arguments. Resources are then read again from the
        // module context, and the activity finishes if they are null.
        mKitActivity.setProxy(this, this);
        mKitResource = JSCore.getJSBModule().getModuleContext().getResources();
        if (mKitResource == null) {
            Logger.w("SDK", "Get mKitResource failed: null.");
            CommonUtils.safeFinish(this);
        }
    }
}
