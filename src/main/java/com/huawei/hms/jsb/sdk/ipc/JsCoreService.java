package com.huawei.hms.jsb.sdk.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * JsCoreService interface.
 *
 */
public interface JsCoreService extends IInterface {
    /**
     * Get the IObjectWrapper for a bridge id.
     *
     * @param bridgeId the id string of bridge
     * @return IObjectWrapper
     * @throws RemoteException throw when remote is not available
     */
    IObjectWrapper getWrapper(String bridgeId) throws RemoteException;

    /**
     * Add a event listener callback.
     *
     * @param bridgeId the id string of bridge
     * @param eventName the name of event
     * @param callId the id of a method call
     * @param extra the extra string of this method call
     * @throws RemoteException throw when remote is not available
     */
    void addEventListener(String bridgeId, String eventName, String callId, String extra)
            throws RemoteException;

    /**
     * Add a callback listener callback.
     *
     * @param bridgeId the id string of bridge
     * @param methodName the name of method
     * @param callId the id of a method call
     * @param extra the extra string of this method call
     * @param clientCallBack the IObjectWrapper of client's callBack
     * @throws RemoteException throw when remote is not available
     */
    void addCallbackListener(
            String bridgeId,
            String methodName,
            String callId,
            String extra,
            IObjectWrapper clientCallBack)
            throws RemoteException;

    /**
     * Remove the listeners of a bridge.
     *
     * @param bridgeId the id string of bridge
     * @throws RemoteException throw when remote is not available
     */
    void removeListener(String bridgeId) throws RemoteException;

    /**
     * Invoke a method.
     *
     * @param bridgeId the id string of bridge
     * @param methodName the name of method
     * @param extra the extra string of bridge
     * @return result the string of result
     * @throws RemoteException throw when remote is not available
     */
    String invoke(String bridgeId, String methodName, String extra) throws RemoteException;
}
