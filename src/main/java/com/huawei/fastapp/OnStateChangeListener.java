package com.huawei.fastapp;

/**
 * Monitors listeners for system settings
 */
public interface OnStateChangeListener {

    /** When the setting status changes, a notification will be sent
     * @param isEnable true indicates set to on, and false indicates set to off
     */
    void onStateChanged(boolean isEnable);
}
