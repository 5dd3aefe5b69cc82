/*
 * Links the location-permission flow to app authentication for one addBarrier call. It is
 * subscribed on the EventCenter under the module's per-instance event id. onStart starts the
 * module's permission requests, and onResult receives the value the module posts when they end. A
 * true result authenticates the app with its certificate fingerprint and hands off to
 * AddBarrierAuthCallback; every other outcome is reported to JS as a failure.
 */
package com.huawei.fastapp.api.module.awareness;

import android.content.Context;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.service.hmspay.HmsPayUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.EventCenter;
import com.taobao.weex.bridge.JSCallback;

class AddBarrierPermissionCallback implements EventCenter.Callback {

    final AwarenessModule  module;
    final JSCallback callback;
    final String appId;
    final String key;
    final String barrierKey;
    /**
     * Boxed, but addBarrier rejects a null value before this callback is built.
     */
    final Boolean autoRemove;

    AddBarrierPermissionCallback(AwarenessModule module, JSCallback callback, String appId, String key,
                                String barrierKey,Boolean autoRemove) {
        this.module = module;
        this.callback = callback;
        this.appId = appId;
        this.key = key;
        this.barrierKey = barrierKey;
        this.autoRemove = autoRemove;
    }

    @Override
    public void onStart() {
        module.requestAllPermission();
    }


    @Override
    public <T> void onResult(T function, boolean isTimeout) {
        // A timeout is reported with code 204 before the payload is even looked at.
        if (isTimeout) {
            AwarenessModule.callbackJs(callback, Result.builder().fail("get location permission time out", 204));
        }
        else {
            // The module posts a boolean flag; any other payload type is reported as an inner
            // error with code 200.
            if (function instanceof Boolean) {
                boolean flag = (Boolean) function;
                if (flag) {
                    Context context = null;
                    if (module.mWXSDKInstance != null) {
                        context = module.mWXSDKInstance.getContext();
                    }
                    // appId was already checked as non-empty in addBarrier, so in practice a
                    // missing context decides this branch.
                    if (context != null && appId != null) {
                        String appCertFp = ((FastSDKInstance) module.mWXSDKInstance).getPackageInfo().getCertFingerprint();
                        HmsPayUtils.authenticate(context, appId, appCertFp,
                                new AddBarrierAuthCallback(this, context));
                    }
                    else {
                        AwarenessModule.callbackJs(callback,
                                Result.builder().fail("context is null!", 200));
                    }
                }
                else {
                    AwarenessModule.callbackJs(callback,
                            Result.builder().fail("user denied and no permission!", 201));
                }
            }
            else {
                AwarenessModule.callbackJs(callback, Result.builder().fail("inner error!", 200));
            }
        }

    }

}
