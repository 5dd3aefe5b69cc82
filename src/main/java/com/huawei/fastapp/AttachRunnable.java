/*
 * Runs on the host view's message queue after an attach and reports the listener's component to
 * its exposure manager as shown.
 */
package com.huawei.fastapp;

public class AttachRunnable implements Runnable {

    public final AttachStateListener listener;

    public AttachRunnable(final AttachStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.mExposureManager.onShowStateChanged("onViewAttachedToWindow", listener.component, true);
    }
}
