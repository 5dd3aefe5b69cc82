package com.huawei.fastapp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

/**
 * The bluetooth module's device answers. A found device is held in a WebSocketMessage as
 * BluetoothUtil builds it: url = name, protocol = local name, origin = device id, code = RSSI,
 * payload = advertising data, headers = advertised service UUIDs, extra = service data.
 */
public final class DeviceJsonConverter {
    private DeviceJsonConverter() {
    }

    public static JSONObject toJson(WebSocketMessage device) {
        JSONObject result = new JSONObject();
        result.put("name", device.getUrl());
        result.put("deviceId", device.getOrigin());
        result.put("RSSI", device.getCode());
        result.put("localName", device.getProtocol());
        result.put("advertisData", device.getPayload());
        if (device.getHeaders() != null) {
            result.put("advertisServiceUUIDs", device.getHeaders());
        }
        if (!TextUtils.isEmpty(device.getExtra())) {
            result.put("serviceData", device.getExtra());
        }
        return result;
    }

    /**
     * getConnectStatus: whether the device with the given deviceId has a connected GATT link.
     * A missing deviceId is an invalid parameter (10101).
     */
    public static void queryConnectStatus(JSONObject params, QASDKInstance instance, JSCallback callback) {
        String deviceId = params.getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            callback.invoke(Result.builder().fail("invalidParam", 10101));
            return;
        }
        boolean connected = false;
        List<BluetoothGatt> gatts = BluetoothGattManager.getInstance().getConnectedGatts();
        if (gatts != null) {
            for (BluetoothGatt gatt : gatts) {
                BluetoothDevice device = gatt == null ? null : gatt.getDevice();
                if (device != null && deviceId.equals(device.getAddress())) {
                    connected = true;
                    break;
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("deviceId", deviceId);
        result.put("connected", connected);
        callback.invoke(Result.builder().success(result));
    }
}
