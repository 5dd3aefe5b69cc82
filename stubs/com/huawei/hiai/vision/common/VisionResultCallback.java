// Stand-in for the vision kit's result callback: turns the engine's result bundle into the detector's result
// (process), stores the outcome code in codeHolder[0] (0, or the engine's error), and then either hands the
// result or error to the caller's callback or wakes the caller that waits on the lock.
package com.huawei.hiai.vision.common;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public abstract class VisionResultCallback<T> extends IHiAIVisionCallback.Stub {
    private final String tag;

    private final VisionCallback<T> visionCallback;

    private final int[] codeHolder;

    private final Lock lock;

    private final Condition condition;

    public VisionResultCallback(String tag, VisionCallback<T> visionCallback, int[] codeHolder, Lock lock,
        Condition condition) {
        this.tag = tag;
        this.visionCallback = visionCallback;
        this.codeHolder = codeHolder;
        this.lock = lock;
        this.condition = condition;
    }

    public abstract T process(Bundle resultBundle) throws RemoteException;

    @Override
    public void onResult(Bundle result) throws RemoteException {
        HiAILog.d(tag, "onResult");
        T value = process(result);
        codeHolder[0] = 0;
        if (visionCallback != null) {
            visionCallback.onResult(value);
        } else {
            signal();
        }
    }

    @Override
    public void onError(int errorCode) throws RemoteException {
        HiAILog.d(tag, "onError " + errorCode);
        codeHolder[0] = errorCode;
        if (visionCallback != null) {
            visionCallback.onError(errorCode);
        } else {
            signal();
        }
    }

    @Override
    public void onInfo(Bundle info) throws RemoteException {
        HiAILog.d(tag, "onInfo");
    }

    private void signal() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
