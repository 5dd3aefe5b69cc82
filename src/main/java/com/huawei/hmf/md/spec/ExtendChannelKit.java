/*
 * Holds the ExtendChannelKit module name, matching ExtendChannelKitRegistry.name().
 */
package com.huawei.hmf.md.spec;

public final class ExtendChannelKit {
    public static final String name = "ExtendChannelKit";
}
