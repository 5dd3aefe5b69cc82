/*
 * Holds the DeviceKit module name, which DeviceKitModuleRegistrar returns from getModuleName.
 */
package com.huawei.hmf.constants;

public final class DeviceKitConstants {
    public static final String moduleName = "DeviceKit";
}
