/*
 * Reports DH support, and whether the protocol is enabled for DHoobe.
 */
package com.huawei.appgallery.devicekit.api;

public interface IDHDeviceInfo {
    boolean isDHSupport();

    boolean protocolEnableForDHoobe();
}
