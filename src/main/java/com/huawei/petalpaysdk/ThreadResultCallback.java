/*
 * Result callback that refers to its thread only weakly, so holding the callback does not by
 * itself keep that Thread object reachable.
 */
package com.huawei.petalpaysdk;

import java.lang.ref.WeakReference;

public abstract class ThreadResultCallback {
    public WeakReference<Thread> mThreadWeakReference;

    public ThreadResultCallback(Thread thread) {
        this.mThreadWeakReference = new WeakReference<Thread>(thread);
    }

    public abstract void notifyResult(String tag, Object result);
}
