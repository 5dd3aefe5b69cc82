// Stand-in for the AI engine's plug-in service binder interface; only an in-process service answers.
package com.huawei.hiai.pdk.pluginservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IPluginService extends IInterface {
    String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.IPluginService";

    int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException;

    void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
        throws RemoteException;

    void downloadInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
        throws RemoteException;

    IBinder getSplitBinder(int requestCode) throws RemoteException;

    String getSplitBinderName(int requestCode) throws RemoteException;

    String getPluginName(int requestCode) throws RemoteException;

    boolean isOpen(int requestCode) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * A binder from another process gives null in this stub, unlike an AIDL-generated Stub,
         * whose asInterface wraps such a binder in a Proxy that sends each call across.
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginService ? (IPluginService) local : null;
        }
    }
}
