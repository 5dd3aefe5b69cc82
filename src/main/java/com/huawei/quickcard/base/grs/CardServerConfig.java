package com.huawei.quickcard.base.grs;

/**
 * Where remote quick cards come from: the card server's url, its service mode (0 release, 1 test,
 * 2 development), the service country, and whether the network may be used at all.
 */
public class CardServerConfig {
    private static volatile String url;
    private static volatile int mode;
    private static volatile String serverCountry;
    private static volatile boolean networkAccess = true;

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String serverUrl) {
        url = serverUrl;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int serverMode) {
        mode = serverMode;
    }

    public static String getServerCountry() {
        return serverCountry;
    }

    public static void setServiceCountry(String country) {
        serverCountry = country;
    }

    public static void setNetworkAccess(boolean enable) {
        networkAccess = enable;
    }
}
