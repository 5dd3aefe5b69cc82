package com.huawei.ascf.api.bluetooth.listener.callback;

import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEServiceFoundListener;

/**
 * BLE service discovered callback
 */
public class BTServiceDiscoveredListener implements IBLEServiceFoundListener {
}
