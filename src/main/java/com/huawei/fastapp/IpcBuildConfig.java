package com.huawei.fastapp;

/**
 * Build configuration constants.
 */
public final class IpcBuildConfig {
    /**
     * package name
     */
    public static final String IPC_PACKAGE_NAME = "com.huawei.quickgame.ipcapi";

    /**
     *  BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * debug
     */
    public static final boolean IS_DEBUG = false;
}
