/*
 * Holds the SDK module name as a string constant.
 */
package com.huawei.hmf.md.spec;

public final class SDK{
    public static final String name = "SDK";
}
