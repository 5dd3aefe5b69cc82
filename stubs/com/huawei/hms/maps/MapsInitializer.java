// Stand-in for the map kit's initializer: records that the kit was set up and the key it was given.
package com.huawei.hms.maps;

import android.content.Context;

import com.huawei.hms.maps.foundation.cache.ContextDataCache;

public final class MapsInitializer {
    private static volatile boolean sInitialized;

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        sInitialized = context != null;
        if (context != null) {
            ContextDataCache.setAppContext(context);
        }
        return 0;
    }

    public static void setApiKey(String apiKey) {
        MapClientIdentify.setApiKey(apiKey);
        ContextDataCache.setApiKey(apiKey);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
