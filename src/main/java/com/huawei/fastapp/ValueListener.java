/*
 * Callback for integer value changes, plus a separate completion notification.
 */
package com.huawei.fastapp;

public interface ValueListener {
    void onValueChanged(int value);

    void onFinished();
}
