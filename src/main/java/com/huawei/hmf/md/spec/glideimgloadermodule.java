/*
 * Holds the glideimgloadermodule name that glideimgloadermoduleModuleBootstrap.name() also
 * returns.
 */
package com.huawei.hmf.md.spec;

public final class glideimgloadermodule{
    public static final String name = "glideimgloadermodule";
}
