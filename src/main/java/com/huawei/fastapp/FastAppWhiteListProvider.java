package com.huawei.fastapp;

import com.huawei.fastsdk.IFastAppWhiteList;

/**
 * Holds the host's white lists: the application registers its WhitelistUtils at start-up
 * (FastApplicationBase.runSyncInitTasks), and the engine modules and helpers read them here.
 */
public final class FastAppWhiteListProvider {
    private static volatile IFastAppWhiteList whiteList;

    private FastAppWhiteListProvider() {
    }

    public static void register(IFastAppWhiteList list) {
        whiteList = list;
    }

    /**
     * The registered white lists, or null before start-up registers them.
     */
    public static IFastAppWhiteList getWhiteList() {
        return whiteList;
    }
}
