package com.huawei.appgallery.devicekit.api;

/**
 * Ark runtime support, plus minimum and current bytecode versions returned as long values.
 */
public interface IArkAppDeviceInfo {

    /**
     * 是否支持方舟运行时
     *
     * @return true表示支持，false表示不支持
     */
    boolean isArkRuntimeSupported();

    /**
     * 获取方舟字节码最小版本
     *
     * @return 方舟字节码最小版本
     */
    long getArkBCMinVersion();

    /**
     * 获取方舟字节码版本
     *
     * @return 方舟字节码版本
     */
    long getArkBCVersion();

}
