package com.syvonix.lib.applet.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback an applet process registers with the main process's FinAppAIDLService: it names the applet it runs
 * (process id, app id, info) and takes the main side's calls into that applet. Nothing in this tree registers one
 * (the applet screens run in the app's own process and FinAppAIDLRouter calls them directly).
 */
public interface RemoteCallback extends IInterface {

    int getProcessId() throws RemoteException;

    String getAppId() throws RemoteException;

    boolean matchesAppId(String appId) throws RemoteException;

    String getAppletInfo() throws RemoteException;

    void dispatchStringCallback(FinAppProcess process, String s1, AppletCallback callback) throws RemoteException;

    void dispatchCallback(FinAppProcess process, AppletCallback callback) throws RemoteException;

    void dispatchGroupCallback(FinAppProcess process, AppletCallback callback) throws RemoteException;

    void dispatchIndexedCallback(FinAppProcess process, String s1, String s2, int index,
            AppletCallback callback) throws RemoteException;

    void dispatchOptionalIndex(FinAppProcess process, String s1, String s2, int index,
            AppletCallback callback) throws RemoteException;

    void dispatchFlagCallback(FinAppProcess process, boolean flag, AppletBitmapCallback callback)
            throws RemoteException;

    void dispatchClose(FinAppProcess process) throws RemoteException;

    void dispatchQuad(String s1, String s2, String s3, String s4) throws RemoteException;

    void dispatchCallbackOnly(FinAppProcess process, AppletCallback callback) throws RemoteException;

    void kill() throws RemoteException;

    void dispatchStringsCallback(FinAppProcess process, String s1, String s2, AppletCallback callback)
            throws RemoteException;

    void dispatchStringsCallbackAlt(FinAppProcess process, String s1, String s2, AppletCallback callback)
            throws RemoteException;

    void closeAll() throws RemoteException;

    void notifyClosed(FinAppProcess process) throws RemoteException;

    void dispatchStringPair(FinAppProcess process, String s1, String s2) throws RemoteException;

    void dispatchStringPairAlt(FinAppProcess process, String s1, String s2) throws RemoteException;
}
