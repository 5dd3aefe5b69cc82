/*
 * Builds an onProgress message that ends with the given progress value.
 */
package com.huawei.fastapp;

public final class ProgressLogger {

    public static void logProgress(SyncClient.SyncListener syncListener, int i) {
        new StringBuilder("onProgress").append(i);
    }
}
