/*
 * Reports whether the device supports Anco, as a boolean.
 */
package com.huawei.appgallery.devicekit.api;

public interface IAncoDeviceInfo {
    boolean isAncoSupport();
}
