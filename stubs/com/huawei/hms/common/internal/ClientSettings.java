// Stand-in for the HMS core client settings: the calling package and app id.
package com.huawei.hms.common.internal;

public class ClientSettings {
    private final String clientPackageName;

    private final String appId;

    public ClientSettings(String clientPackageName, String appId) {
        this.clientPackageName = clientPackageName;
        this.appId = appId;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public String getAppID() {
        return appId;
    }
}
