// Stand-in for the ads consent SDK's sync-time rule: with no consent server here no server sync ever happens, so the local
// consent result always holds (within sync time).
package com.huawei.hms.ads.consent;

public final class ConsentTimeUtil {
    private ConsentTimeUtil() {
    }

    public static boolean isWithinSyncTime() {
        return true;
    }
}
