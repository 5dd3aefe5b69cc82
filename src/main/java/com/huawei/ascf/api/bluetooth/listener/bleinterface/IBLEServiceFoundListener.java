/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.huawei.ascf.api.bluetooth.listener.bleinterface;

public interface IBLEServiceFoundListener {
}
