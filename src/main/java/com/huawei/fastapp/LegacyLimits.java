/*
 * Holds one deprecated constant, MAX_LIMIT, set to 512.
 */
package com.huawei.fastapp;

@Deprecated
public final class LegacyLimits {
    @Deprecated
    public static final int MAX_LIMIT = 512;
}
