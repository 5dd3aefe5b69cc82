/*
 * Binder interface for delivering JS events with their argument string, and method callbacks with
 * a JSON result, each keyed by bridge id.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * JS bridge interface
 *
 */
public interface JsBridge extends IInterface {
    void onEvent(String bridgeId, String eventName, String arrayString)
            throws RemoteException;

    void onCallback(String bridgeId, String callbackId, String resultJson)
            throws RemoteException;
}
