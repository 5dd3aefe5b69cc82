/*
 * Callback for network kit startup that logs one info line under the RemoteRestClient tag,
 * reporting success when the result is true and failure otherwise.
 */
package com.huawei.fastapp;

import com.huawei.hms.network.NetworkKit;
import com.huawei.wisesecurity.ucs_credential.j0;

public class NetworkInitCallback extends NetworkKit.Callback {
    /**
     * 构造方法
     *
     * @param credentialManager 凭据管理器
     */
    public NetworkInitCallback(j0 credentialManager) {
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            UcsLogger.info("RemoteRestClient", "Networkkit init success");
        } else {
            UcsLogger.info("RemoteRestClient", " Networkkit init failed");
        }
    }
}
