/*
 * Reports the Harmony release type, the Ohc API version, Ark bytecode versions, and Ark runtime
 * support.
 */
package com.huawei.appgallery.devicekit.api;

public interface IOhcAppDeviceInfo {
    String getHarmonyReleaseType();

    Integer getOhcApiVersion();

    long getOhcArkByteCodeMinVersion();

    long getOhcArkByteCodeVersion();

    boolean ohcArkRuntimeSupported();
}
