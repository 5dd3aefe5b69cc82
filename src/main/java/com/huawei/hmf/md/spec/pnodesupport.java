/*
 * Holds the pnodesupport name that pnodesupportModuleBootstrap.name() also returns.
 */
package com.huawei.hmf.md.spec;

public final class pnodesupport{
    public static final String name = "pnodesupport";
}
