/*
 * Declares three no-argument callbacks for preparing, releasing and resetting an action.
 */
package com.huawei.fastapp.app.card.widget;

public interface ActionCallbacks {
    void onPrepare();

    void onRelease();

    void onReset();
}
