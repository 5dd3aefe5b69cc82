/*
 * Holds process-wide scroll state plus runnables to run when scrolling ends. viewScrollStart sets
 * SCROLL, and checkCurrentScrollFinish reports whether the state is IDLE. addDelayHide posts a
 * runnable to the main thread after 1500 ms and also records a weak reference to it.
 * viewScrollFinish posts every recorded runnable that is still reachable, clears the list and
 * returns the state to IDLE.
 */
package com.huawei.appgallery.foundation.application;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageScrollStatus {

    public static final int IDLE = 0;
    public static final int SCROLL = 1;

    public static final String TAG = "PageScrollStatus";

    /**
     * Volatile so that a status written on one thread is seen by checkCurrentScrollFinish on any
     * other.
     */
    private volatile int currentStatus = IDLE;

    /**
     * Copy-on-write, so the loop in viewScrollFinish walks a snapshot and an add during iteration
     * does not throw.
     */
    private List<WeakReference<Runnable>> delayHide = new CopyOnWriteArrayList<>();

    public static PageScrollStatus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addDelayHide(Runnable runnable) {
        delayHide.add(new WeakReference<>(runnable));
        // Posted whatever the current status; the same runnable is posted again by
        // viewScrollFinish if it is still referenced then.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 1500);
    }

    public boolean checkCurrentScrollFinish() {
        return currentStatus == IDLE;
    }

    public void viewScrollFinish() {
        for(WeakReference<Runnable> weakReference : delayHide) {
            if(weakReference != null && weakReference.get() != null) {
                new Handler(Looper.getMainLooper()).post(weakReference.get());
            }
        }
        delayHide.clear();
        currentStatus = IDLE;
    }

    public void viewScrollStart() {
        currentStatus = SCROLL;
    }

    private PageScrollStatus() {
    }

    public static class InstanceHolder {
        public static final PageScrollStatus INSTANCE = new PageScrollStatus();

        private InstanceHolder() {
        }
    }

}
