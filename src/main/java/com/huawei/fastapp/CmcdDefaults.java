/*
 * Static defaults that ignore their arguments: every key is reported as included, the custom data
 * is an empty immutable map, and the integer result is the same fixed constant whatever value is
 * passed in.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.upstream.CmcdConfiguration;

import com.google.common.collect.ImmutableMap;

/** Default values for the {@link CmcdConfiguration.b} callbacks. */
public final class CmcdDefaults {

    public static boolean shouldIncludeKey(CmcdConfiguration.RequestConfig key, String keyName) {
        return true;
    }

    public static ImmutableMap createCustomData(CmcdConfiguration.RequestConfig key) {
        return ImmutableMap.of();
    }

    public static int getDefaultInt(CmcdConfiguration.RequestConfig key, int value) {
        return -2147483647;
    }
}
