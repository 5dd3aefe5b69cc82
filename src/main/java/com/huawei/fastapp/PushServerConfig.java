package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.commons.config.FastServer;

/**
 * Server addresses the host resolves through GRS for the runtimes it carries. The atomic-service
 * runtime asks here for its server: the host's store route, whose store serves the atomic services
 * as it serves the host's own packages. While that route is not resolved the address is empty, and
 * the runtime then reads domain_service_address from its properties.json.
 */
public final class PushServerConfig {
    private static volatile String ascfGrsUrl = "";

    private PushServerConfig() {
    }

    /**
     * The atomic-service server address resolved through GRS.
     *
     * @return the address, or "" while none is resolved
     */
    public static String getAscfGrsUrl() {
        if (TextUtils.isEmpty(ascfGrsUrl)) {
            setAscfGrsUrl(FastServer.getStoreUrl());
        }
        return ascfGrsUrl;
    }

    /**
     * Records the atomic-service server address once GRS resolved it.
     *
     * @param url the address; null clears it
     */
    public static void setAscfGrsUrl(String url) {
        ascfGrsUrl = TextUtils.isEmpty(url) ? "" : url;
    }
}
