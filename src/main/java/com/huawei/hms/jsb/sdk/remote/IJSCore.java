/*
 * Contract of the bridge core: invoke returns a string right away, invokeAsync takes a callbackId
 * for a later result, createView passes a wrapped object along, and destroyBridge ends a bridge by
 * its ID.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface IJSCore extends IInterface {

    String invoke(String bridgeID, String methodName, String strParam) throws RemoteException;

    void invokeAsync(String bridgeID, String methodName, String params, String callbackId) throws RemoteException;

    void createView(String bridgID, String proxyFactoryClassName, String serviceName, String createViewId,
        IObjectWrapper iObjectWrapper) throws RemoteException;

    void destroyBridge(String bridgeID) throws RemoteException;
}
