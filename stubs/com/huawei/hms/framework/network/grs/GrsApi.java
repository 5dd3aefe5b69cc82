// Stand-in for the HMS global route service (GRS) SDK's static entry (outside code): after grsSdkInit, lookups
// go through one GrsClient for the given parameters (routes from the "grs.<service>.<key>" settings).
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    public static void grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
    }

    /**
     * The address of one key of a service, or "" before grsSdkInit or when no route is set for it.
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? "" : current.synGetGrsUrl(serviceName, key);
    }
}
