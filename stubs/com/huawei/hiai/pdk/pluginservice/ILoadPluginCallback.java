// Stand-in for the AI engine's plug-in load callback: told the result code of an install.
package com.huawei.hiai.pdk.pluginservice;

import android.os.RemoteException;

public interface ILoadPluginCallback {
    void onResult(int resultCode) throws RemoteException;
}
