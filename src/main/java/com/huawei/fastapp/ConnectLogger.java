/*
 * Implements HmsConnectCallback with a message prefix set by the constructor; onConnect receives
 * the connection result code and the client.
 */
package com.huawei.fastapp;

import com.huawei.hms.api.HuaweiApiClient;

public class ConnectLogger implements HmsConnectCallback {
    public String messagePrefix;

    public ConnectLogger(String loggerTag) {
        this.messagePrefix = loggerTag;
    }

    @Override
    public void onConnect(int rst, HuaweiApiClient client) {
        new StringBuilder().append(messagePrefix).append(rst);
    }
}
