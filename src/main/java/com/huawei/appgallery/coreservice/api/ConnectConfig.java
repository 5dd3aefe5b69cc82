package com.huawei.appgallery.coreservice.api;

/**
 * How a client binds the core service: the service action; none (null or empty) means the
 * market's default core service action (see ServiceIntentFactory).
 */
public class ConnectConfig {
    private final String connectServiceAction;

    public ConnectConfig(String connectServiceAction) {
        this.connectServiceAction = connectServiceAction;
    }

    public String getConnectServiceAction() {
        return connectServiceAction;
    }
}
