/*
 * Contract for registering JS callbacks and calling named JS methods on an SDK instance.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

public interface QuickAppJsBridge {

    void destroy();

    void registerCallback(QASDKInstance instance, JSCallback callback);

    void callJsMethod(QASDKInstance instance, String method, JSCallback callback);
}
