// Stand-in for the HMS ads-identifier SDK (com.huawei.hms:ads-identifier, not on Maven Central): the OAID
// service of HMS Core is not in this build, so the query fails as the SDK does when HMS Core is absent.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("HMS Core advertising id service not available");
    }

    /**
     * Whether the OAID service can answer on this device; it can't without HMS Core.
     */
    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
