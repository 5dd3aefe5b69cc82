/*
 * Binder interface that takes a parcelable bridge message together with the id of its bridge.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.IInterface;
import android.os.Parcelable;

/**
 * BridgeService interface.
 *
 */
public interface BridgeService extends IInterface {
    public void handleBridge(Parcelable bridgeMsg, String bridgeId);
}
