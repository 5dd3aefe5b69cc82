// Stand-in for the ads SDK's configuration store (outside code, an ad service): no ad configuration is ever
// fetched from the ad server here, so it holds no validity time.
package com.huawei.hms.ads;

import android.content.Context;

public final class ConfigStore {
    private static ConfigStore sInstance;

    private ConfigStore() {
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigStore();
        }
        return sInstance;
    }

    /** Time (ms) until which the fetched configuration is valid: none was fetched, so 0. */
    public long getValidUntilTime() {
        return 0L;
    }
}
