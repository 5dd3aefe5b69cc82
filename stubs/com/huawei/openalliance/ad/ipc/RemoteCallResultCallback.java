// Stand-in for the ads kit's remote call callback: gets the call's name and its result.
package com.huawei.openalliance.ad.ipc;

public interface RemoteCallResultCallback<T> {
    void onRemoteCallResult(String callName, CallResult<T> result);
}
