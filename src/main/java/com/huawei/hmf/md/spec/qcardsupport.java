/*
 * Holds the qcardsupport name that qcardsupportModuleBootstrap.name() also returns.
 */
package com.huawei.hmf.md.spec;

public final class qcardsupport{
    public static final String name = "qcardsupport";
}
