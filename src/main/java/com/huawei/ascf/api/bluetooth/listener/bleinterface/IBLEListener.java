/*
 * Generic event callback whose default implementation ignores every event.
 */
package com.huawei.ascf.api.bluetooth.listener.bleinterface;

public interface IBLEListener {
    default void onEvent(Object event) {}
}
