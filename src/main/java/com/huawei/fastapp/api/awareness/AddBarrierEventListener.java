/*
 * Finishes an addBarrier request once the permission step reports back through AsyncEventBus. The
 * first registration in a loop triggers the module's permission request, and onEvent later
 * receives that outcome or a timeout. A timeout, a non-Boolean result or a denial each sends a
 * failure to the JS callback with codes 204, 200 and 201. A granted result, when the context,
 * appId and a FastSDKInstance are all present, starts AuthManager2 authentication with an
 * AddBarrierAuthCallback built from this listener and the context. From that point the JS reply is
 * left to that callback.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;

import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.AsyncEventBus;
import com.huawei.fastapp.AuthManager2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.fastapp.core.FastSDKInstance;

/**
 * 添加栅栏事件监听类
 */
public class AddBarrierEventListener implements AsyncEventBus.EventListener {
    /**
     * 发起添加的AwarenessModule
     */
    final AwarenessModule module;

    final JSCallback callback;

    final String appId;

    final String key;

    final String fullKey;

    /**
     * The key, fullKey and autoRemove fields are not read here; they travel with this listener
     * into AddBarrierAuthCallback.
     */
    final Boolean autoRemove;

    public AddBarrierEventListener(AwarenessModule module, JSCallback callback,
                                   String appId, String key, String fullKey, Boolean autoRemove) {
        this.module = module;
        this.callback = callback;
        this.appId = appId;
        this.key = key;
        this.fullKey = fullKey;
        this.autoRemove = autoRemove;
    }

    @Override
    public <T> void onEvent(T result, boolean isTimeOut) {
        // cb and payload are filled by each failure branch and sent once at the shared exit at the
        // end of the method.
        JSCallback cb;
        Result.Payload payload;
        if (isTimeOut) {
            FastLogUtils.eF("AwarenessModule", "addBarrier: get location permission time out!");
            cb = callback;
            payload = Result.builder().fail("get location permission time out", 204);
        } else {
            // Only a Boolean is accepted as the permission outcome; any other type, including
            // null, is treated as an internal error with code 200.
            if(!(result instanceof Boolean)) {
                FastLogUtils.eF("AwarenessModule", "addBarrier: inner error!");
                cb = callback;
                payload = Result.builder().fail("inner error!",
                    200);
            } else {
                Boolean isSuccess = (Boolean) result;
                if(isSuccess) {
                    // A missing SDK instance gives a null context, so it falls into the same
                    // failure as a null context.
                    Context context = module.mQASDKInstance == null ? null : module.mQASDKInstance.getContext();
                    // A null appId is reported with the same "context is null!" message and code
                    // 200 as a null context.
                    if(context == null || appId == null) {
                        FastLogUtils.eF("AwarenessModule", "addBarrier: context is null!");
                        cb = callback;
                        payload = Result.builder().fail("context is null!", 200);
                    } else {
                        String platformVersion;
                        // The platform version can only be read from a FastSDKInstance, so any
                        // other instance type fails here and replies directly before returning.
                        if (module.mQASDKInstance instanceof FastSDKInstance) {
                            platformVersion = ((FastSDKInstance) module.mQASDKInstance).getPlatformVersionInfo().getPlatformVersion();
                        } else {
                            FastLogUtils.eF("AwarenessModule", "addBarrier: context is null!");
                            cb = callback;
                            payload = Result.builder().fail("context is null!", 200);
                            AwarenessModule.callbackJs(cb, payload);
                            return;
                        }
                        AddBarrierAuthCallback addBarrierAuthCallback =
                                new AddBarrierAuthCallback(this, context);
                        // The package name comes from AppInfoUtils using the SDK instance, not
                        // from the context.
                        AuthManager2.authenticate(context, appId, platformVersion, AppInfoUtils.getPackageName(module.mQASDKInstance), addBarrierAuthCallback);
                        // Returning here skips the shared callbackJs call, so no reply is sent
                        // from this method on the authentication path.
                        return;
                    }
                } else {
                    FastLogUtils.eF("AwarenessModule", "addBarrier: user denied and no permission!");
                    cb = callback;
                    payload = Result.builder().fail("user denied and no permission!", 201);
                }
            }
        }
        AwarenessModule.callbackJs(cb, payload);
    }

    @Override
    public void onFirstRegisterInLoop() {
        // Runs when this listener is the first registered in its loop, so the permission request
        // starts from here.
        module.requestAllPermission();
    }
}
