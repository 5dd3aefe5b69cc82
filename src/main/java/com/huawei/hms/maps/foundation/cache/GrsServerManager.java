package com.huawei.hms.maps.foundation.cache;

/**
 * The map server address (from GRS in the kit). The map servers are outside this app: no address
 * is known until one is set, and requests then fail with a network error.
 */
public final class GrsServerManager {
    private static volatile String serverAddress;
    private static volatile int refreshCount;

    private GrsServerManager() {
    }

    public static String getServerAddress() { return serverAddress; }

    public static void setServerAddress(String address) { serverAddress = address; }

    public static void refreshServerAddress() { refreshCount++; }

    public static int getRefreshCount() { return refreshCount; }
}
