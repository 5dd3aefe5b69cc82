/*
 * Passes the binder from the service-connected callback to a caller that waits with a time limit.
 * If the caller blocks the thread that delivers onServiceConnected, the binder cannot arrive and
 * the wait ends in TimeoutException.
 */
package com.huawei.appgallery.devicekit.impl.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A connection whose binder is handed over once: getServiceWithTimeout waits for onServiceConnected.
 */
class BlockingServiceConnection implements ServiceConnection {
    private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A queue lets a waiter blocked in poll wake at once; each connect adds one binder and
        // each wait takes at most one.
        binders.add(service);
    }

    /**
     * A binder already queued stays there after a disconnect.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getServiceWithTimeout(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // poll gives null when the time runs out with the queue still empty, and an interrupt ends
        // the wait with InterruptedException.
        IBinder binder = binders.poll(timeout, unit);
        if (binder == null) {
            throw new TimeoutException("Timed out waiting for the service connection");
        }
        return binder;
    }
}
