/*
 * Holds one process-wide crash callback and forwards throwables to it; registerCrashCallback
 * replaces any earlier callback and notifyCrash does nothing while none is set.
 */
package com.huawei.ascf.framework.crash;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * ascf crash callback manager
 */
@KeepNotProguard
public class AscfCrashCallbackManager {
    private static final String TAG = "AscfCrashCallbackManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AscfCrashCallbackManager instance;
    private AscfCrashCallback mCrashCallback;

    private AscfCrashCallbackManager() {
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static AscfCrashCallbackManager getInstance() {
        if (instance == null) {
            synchronized (AscfCrashCallbackManager.class) {
                if (instance == null) {
                    instance = new AscfCrashCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * notify crash event
     *
     * @param crash crash Exception
     */
    public void notifyCrash(Throwable crash) {
        // Read once into a local so the null check and the call use the same callback even if
        // registerCrashCallback runs meanwhile.
        AscfCrashCallback crashCallback = mCrashCallback;
        if (crashCallback != null) {
            try {
                // An Exception thrown by the callback is only logged so it cannot escape the crash
                // path; an Error still propagates.
                crashCallback.onCrash(crash);
            } catch (Exception e) {
                AscfTrace.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * register crash callback
     *
     * @param crashCallback callback which used to notify crash event
     */
    public void registerCrashCallback(AscfCrashCallback crashCallback) {
        mCrashCallback = crashCallback;
    }
}
