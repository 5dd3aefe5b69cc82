/*
 * Forwards a characteristic value change to the mini app as a BLECharacteristicValueChange event.
 * onData expects at least three arguments: the value bytes, the device ID and the characteristic
 * ID, in that order. It coerces each one with castOrDefault and Base64-encodes the bytes. It then
 * sends the result on the calling thread to the current app instance, provided that instance has
 * an app service.
 */
package com.huawei.ascf.api.bluetooth.listener;

import android.util.Base64;

import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEDataListener;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 特征值内容发送变化，给前端一个通知
 *
 * @see #onData(Object...)
 */
public class BLEDataListener implements IBLEDataListener {
    private static final String logTag = "BLEDataListener";

    /**
     * 调用时给前端发送数据
     *
     * @param args 特征值内容、设备ID、特征值ID
     */
    @Override
    public void onData(Object... args) {
        if (args == null) {
            AscfTrace.e(logTag, "obj is null");
            return;
        }

        // Fewer than three arguments drops the event; arguments after the third are ignored.
        if (args.length < 3) {
            AscfTrace.e(logTag, "Expected at least 3 arguments");
            return;
        }

        byte[] byValue = new byte[0];
        // A first argument that is not a byte array, including null, becomes an empty array, which
        // encodes to "".
        byValue = castOrDefault(args[0], byte[].class, byValue);
        // Device and characteristic IDs that are not strings are sent as empty strings.
        String deviceId = castOrDefault(args[1], String.class, "");
        String characteristicId = castOrDefault(args[2], String.class, "");

        Map<String, String> value = new HashMap<>();
        value.put("value", Base64.encodeToString(byValue, Base64.NO_WRAP));
        value.put("deviceId", deviceId);
        value.put("characteristicId", characteristicId);

        // All three values are strings, so the event JSON holds only string fields.
        JSONObject json = new JSONObject(value);
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);

        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance != null && appInstance.getAppService() != null) {
            appInstance.getAppService().callJsListenerWithObject("BLECharacteristicValueChange", json, option);
        }

    }

    /**
     * 类型匹配时转换对象，否则返回默认值
     *
     * @param candidate 待转换的对象
     * @param type 目标类型
     * @param defaultValue 默认值
     * @return 转换后的对象或默认值
     */
    private <T> T castOrDefault(Object candidate, Class<T> type, T defaultValue) {
        // isInstance is false for null, so a null candidate also yields the default.
        return type.isInstance(candidate) ? type.cast(candidate) : defaultValue;
    }
}
