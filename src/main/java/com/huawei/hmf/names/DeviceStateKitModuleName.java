package com.huawei.hmf.names;

/**
 * The name for devicestatekit module.
 *
 */
public final class DeviceStateKitModuleName {
    /**
     * Returned by DeviceStateKitModule.getName() and passed as the module name at load time.
     */
    public static final String name = "DeviceStateKit";
}
