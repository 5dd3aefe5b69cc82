/*
 * Exposes methods that JavaScript calls off the UI thread. They pass callback results to the
 * owning FastSDKInstance and release the app's DOM instance and modules once it is destroyed.
 */
package com.huawei.fastapp.callback;

import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * callback module for engine
 */
public class CallbackModule extends QAModule {
    @JSMethod(uiThread = false)
    public void appDestroyFinish() {
        // Teardown runs only when the activity stack is empty; while a page remains, its DOM and
        // modules stay in use.
        if (FastActivityManager.getInstance().getStackSize() == 0) {
            QASDKManager.getInstance().getFastDomManager().removeAppInstance();
            QAModuleManager.destroyInstanceModules(mQASDKInstance.getInstanceId());
        }
    }

    @JSMethod(uiThread = false)
    public void callbackNative(String callbackId, Object data) {
        // When the instance is not a FastSDKInstance, the callback is dropped without any error.
        if (mQASDKInstance instanceof FastSDKInstance) {
            ((FastSDKInstance) mQASDKInstance).resolveCallback(callbackId, data);
        }
    }

    @JSMethod(uiThread = false)
    public void callbackNativeKeep(String callbackId, boolean keepAlive, Object data) {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ((FastSDKInstance) mQASDKInstance).resolveCallbackKeepAlive(callbackId, keepAlive, data);
        }
    }
}
