/*
 * Calls made back into the host: results of earlier async calls, keyed by callbackId, and named
 * events with parameters.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface IJSCoreCallback extends IInterface {
    public void onCallback(String callbackBridgeId, String callbackId, String result) throws RemoteException;

    public void onEvent(String eventBridgeId, String eventName, String params) throws RemoteException;
}
