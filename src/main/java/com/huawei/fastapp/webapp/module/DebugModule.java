/*
 * JS module whose setEnableDebug only reports that enabling debug is not supported; it keeps no
 * state and destroy does nothing.
 */
package com.huawei.fastapp.webapp.module;

import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class DebugModule extends QASDKEngine.DestroyableModule {
    private static final String TAG = "DebugModule";

    public DebugModule() {
    }

    @Override
    public void destroy() {
    }

    @JSMethod(
            promise = false,
            uiThread = false
    )
    public void setEnableDebug(Object args, JSCallback callback) {
        if (callback != null) {
            Result.Payload result = Result.builder()
                    .success("This operation is not currently supported. we will plan for this feature in the future");
            callback.invoke(result);
        }
    }
}
