/*
 * Binder interface through which a safety check reports a level value for a checked URL.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * SafetyNotifier interface.
 *
 */
public interface SafetyNotifier extends IInterface {
    void notifyEvent(int levelInfo, String checkUrl) throws RemoteException;
}
