package com.huawei.hmf.names;

/**
 * The name for devicekit module.
 *
 */
public final class DeviceKitModuleName {
    /**
     * Returned by DeviceKitModule.getName() and passed as the module name at load time.
     */
    public static final String name = "DeviceKit";
}
