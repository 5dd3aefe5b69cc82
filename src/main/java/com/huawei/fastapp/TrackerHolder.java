/*
 * getInstance lazily builds a shared Tracker; synchronization stops concurrent first calls from
 * each creating one.
 */
package com.huawei.fastapp;

/**
 * TrackerHolder
 *
 */
public class TrackerHolder {
    public static volatile Tracker sTracker;

    public static synchronized Tracker getInstance() {
        if (sTracker == null) {
            sTracker = new Tracker();
        }
        return sTracker;
    }
}
