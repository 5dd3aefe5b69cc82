package com.huawei.fastapp;

/**
 * Callback that receives a value together with a state.
 *
 */
public interface OnValueListener {
    /**
     * This callback interface is used to notify listeners.
     *
     * @param value Indicates the current value.
     * @param state State of the callback.
     */
    void onValue(Integer value, int state);
}
