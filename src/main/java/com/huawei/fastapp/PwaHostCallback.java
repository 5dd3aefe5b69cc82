package com.huawei.fastapp;

/**
 * Marks the two sides of a PWA install that the PWA host waits on: the PWA service (FastAppPwaAidlService), which
 * holds the host's callback, and the install screen (InstallPwaAppActivity), which hands the result back to it.
 */
public interface PwaHostCallback {
}
