/*
 * Binder interface that checks the URLs used by an API call and reports each result through a
 * notifier.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.IInterface;

/**
 * SafetyChecker interface.
 *
 */
public interface SafetyChecker extends IInterface {
    public void checkSafety(
            String apiName, String[] url, SafetyNotifier safetyNotifier, String bridgeId);
}
