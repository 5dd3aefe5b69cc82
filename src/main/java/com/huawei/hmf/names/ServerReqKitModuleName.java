package com.huawei.hmf.names;

/**
 * The name for serverreqkit module.
 *
 */
public final class ServerReqKitModuleName {
    /**
     * Returned by ServerReqKitModule.getName() and passed as the module name at load time.
     */
    public static final String name = "ServerReqKit";
}
