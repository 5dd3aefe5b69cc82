package com.huawei.hms.jsb.sdk.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder of checker to notify caller the result of safety check
 *
 */
public interface ISafetyCheckerNotifier extends IInterface {

    /**
     * Notifier result of safety check
     * 
     * @param method int check method
     * @param list String check result
     */
    public void onCheckerResult(int method, String list) throws RemoteException;
}
