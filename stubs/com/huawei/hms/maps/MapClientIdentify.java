// Stand-in for the map kit's client identity: the API key the app set for the map service.
package com.huawei.hms.maps;

public final class MapClientIdentify {
    private static volatile String sApiKey;

    private MapClientIdentify() {
    }

    public static String getApiKey() {
        return sApiKey;
    }

    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }
}
