/*
 * Keys naming each receiver kind that BTReceiverManager registers at most once.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

public enum BTReceiver {
    GATT_UPDATE_RECEIVER,
    SCAN_STATE_LOCAL_RECEIVER,
    SHOULD_SCAN_GLOBAL_RECEIVER,
    DEVICE_FOUNT_LOCAL_RECEIVER,
    DEVICE_FOUNT_GLOBAL_RECEIVER,
    ADAPTER_STATE_GLOBAL_RECEIVER
}
