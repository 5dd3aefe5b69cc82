package com.syvonix.lib.applet.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/** The answer of a call the main process makes into an applet process: its value, a failure, or a cancel. */
public interface AppletCallback extends IInterface {

    void onSuccess(String value) throws RemoteException;

    void onFailure(int code, String message) throws RemoteException;

    void onCancel() throws RemoteException;
}
