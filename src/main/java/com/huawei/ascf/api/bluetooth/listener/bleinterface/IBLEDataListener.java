/*
 * Callback that receives data as any number of untyped arguments.
 */
package com.huawei.ascf.api.bluetooth.listener.bleinterface;

public interface IBLEDataListener {
    void onData(Object... data);
}
