/*
 * Lets JavaScript subscribe to memory trim notifications. subscribeMemoryWarning registers a new
 * MemoryWarningListener on the shared HostComponent instance. Each onTrimMemory call then forwards
 * its level to the script callback. unsubscribeMemoryWarning, destroy and onActivityDestroy all
 * clear the registration by setting the callbacks to null.
 */
package com.huawei.fastapp.webapp.module;

import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.TrimMemoryListener;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * performance module
 */
public class PerformanceModule extends QASDKEngine.DestroyableModule {
    private static final String TAG = PerformanceModule.class.getSimpleName();

    /**
     * clears the memory listener on destroy
     */
    @Override
    public void destroy() {
        HostComponent.getInstance().setComponentCallbacks(null);
    }

    /**
     * clears the memory listener when the activity is destroyed
     */
    @Override
    public void onActivityDestroy() {
        HostComponent.getInstance().setComponentCallbacks(null);
    }

    /**
     * subscribe memory warning
     *
     * @param jsCallback js callback
     */
    @JSMethod(promise = false)
    public void subscribeMemoryWarning(JSCallback jsCallback) {
        // A new listener wrapping this callback is passed to setComponentCallbacks on each
        // subscribe.
        HostComponent.getInstance().setComponentCallbacks(new MemoryWarningListener(jsCallback));
    }

    /**
     * trim memory listener
     */
    public static class MemoryWarningListener implements TrimMemoryListener {
        /**
         * internal callback handler
         */
        public JSCallback callback;

        /**
         * MemoryWarningListener
         *
         * @param callback2 callback
         */
        public MemoryWarningListener(JSCallback callback2) {
            callback = callback2;
        }

        @Override
        public void onTrimMemory(int level) {
            // A listener built with a null callback ignores trim events.
            if (callback != null) {
                Map<String, Object> response = new HashMap<>();
                response.put("level", level);
                // invokeAndKeepAlive keeps the callback usable for later trims. For example, level
                // 80 delivers {"level": 80}.
                callback.invokeAndKeepAlive(Result.builder().callback(response));
            }
        }
    }

    /**
     * unsubscribe memory warning
     */
    @JSMethod(promise = false)
    public void unsubscribeMemoryWarning() {
        HostComponent.getInstance().setComponentCallbacks(null);
    }
}
