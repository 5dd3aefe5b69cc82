/*
 * Empty interface in the bluetooth constants package; it declares no members.
 */
package com.huawei.ascf.common.constant.bluetooth;

public interface BTConstant {
}
