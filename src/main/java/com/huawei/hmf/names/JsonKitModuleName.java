package com.huawei.hmf.names;

/**
 * The name for jsonkit module.
 *
 */
public final class JsonKitModuleName {
    /**
     * Returned by JsonKitModule.getName() and passed as the module name at load time.
     */
    public static final String name = "JsonKit";
}
