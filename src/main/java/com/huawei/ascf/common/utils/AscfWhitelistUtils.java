/*
 * Reads typed whitelist settings from an MMKV store opened once under the ID "white_list"; each
 * getter returns the caller's default when the key is absent.
 */
package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.tencent.mmkv.MMKV;

@KeepNotProguard
public class AscfWhitelistUtils {
    /**
     * The store is opened during class initialization, so MMKV must already be initialized before
     * this class is first used.
     */
    private static MMKV whitelistStore = MMKV.mmkvWithID("white_list", 2);
    private static final String KEY_WHITE_LIST = "white_list";

    public static int getWhitelistConfigInt(String key, int defaultVal) {
        return whitelistStore.decodeInt(key, defaultVal);
    }

    public static String getWhitelistConfigString(String key, String defaultVal) {
        return whitelistStore.decodeString(key, defaultVal);
    }

    public static boolean getWhitelistConfigBool(String key, boolean defaultVal) {
        return whitelistStore.decodeBool(key, defaultVal);
    }
}
