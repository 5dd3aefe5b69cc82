// Stand-in for the map kit's extended-map helper: holds the access token the host set (none by default).
package com.huawei.hms.maps.utils;

public final class MapsAdvUtil {
    private static volatile String accessToken;

    private MapsAdvUtil() {
    }

    public static String getAccessToken() { return accessToken; }

    public static void setAccessToken(String token) { accessToken = token; }
}
