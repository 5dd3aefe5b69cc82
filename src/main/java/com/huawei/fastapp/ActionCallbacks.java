/*
 * Declares three no-argument callbacks for click, cancel and confirm events.
 */
package com.huawei.fastapp;

public interface ActionCallbacks {
    void onClick();

    void onCancel();

    void onConfirm();
}
