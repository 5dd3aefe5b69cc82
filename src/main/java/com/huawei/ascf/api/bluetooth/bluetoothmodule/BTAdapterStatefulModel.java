/*
 * Tracks the Bluetooth adapter state shown to the mini app: whether the module is usable, whether
 * the adapter is on, whether discovery is running, and whether the app listens for changes. Every
 * setter stores its flag and then calls onStateChange. That method re-reads the enabled state from
 * BTHelper (except after setAvailable), logs the flags and, only while listening is true, builds
 * the state JSON and posts a BluetoothAdapterStateChange event to the UI thread. getState returns
 * the same JSON synchronously through a callback instead of an event.
 */
package com.huawei.ascf.api.bluetooth.bluetoothmodule;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.BTHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙适配器状态 Model
 */
public class BTAdapterStatefulModel {
    private static final String logTag = "BTAdapterStatefulModel";

    // 手机是否正在搜索蓝牙设备
    private boolean discovering = false;

    // 蓝牙模块是否可用
    private boolean available = true;

    // 本地设备蓝牙开关状态
    private boolean adapterEnabled = false;

    // 蓝牙适配器状态监听开关
    private boolean listening = false;

    /**
     * 构造方法，初始化
     */
    public BTAdapterStatefulModel() {
        // Starts from the current Bluetooth switch state. This is false when there is no current
        // app instance.
        this.available = BTHelper.getInstance().isBluetoothEnabled(AppInstanceManager.getCurrentInstance());
    }

    /**
     * 设置本地设备蓝牙开关状态，同时通知应用
     *
     * @param enable 蓝牙开关状态
     */
    public void setAdapterEnabled(boolean enable) {
        // Not guarded by the class lock, unlike setDiscovering and setAvailable.
        this.adapterEnabled = enable;
        onStateChange();
    }

    /**
     * 修改是否正在搜索蓝牙设备，同时通知应用
     *
     * @param discovering 蓝牙搜索状态
     */
    public void setDiscovering(boolean discovering) {
        // The class-level lock serializes updates to discovering and available across all
        // instances of this model, including the notification each one triggers.
        synchronized (BTAdapterStatefulModel.class) {
            this.discovering = discovering;
            onStateChange();
        }
    }

    /**
     * 设置是否监听蓝牙适配器状态
     *
     * @param listening 是否监听蓝牙适配器状态
     */
    public void setListening(boolean listening) {
        // Turning listening on sends a notification at once, so the app gets the current state
        // right away. Turning it off only silences later changes.
        this.listening = listening;
        onStateChange();
    }

    /**
     * 修改蓝牙模块是否可用，同时通知应用
     *
     * @param available 蓝牙模块是否可用
     */
    public void setAvailable(boolean available) {
        synchronized (BTAdapterStatefulModel.class) {
            this.available = available;
            onStateChange(false);
        }
    }

    /**
     * 在UI线程发送状态改变通知
     *
     * @param data 发给前端的JSON数据
     */
    private void notifyStateChange(JSONObject data) {
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);
        // The event is not sent on the calling thread; dispatch is posted to the UI thread.
        ThreadUtil.runOnUiThread(() -> {
            dispatchStateChange(data, option);
        });
    }

    private void onStateChange() {
        onStateChange(true);
    }

    private void onStateChange(boolean refreshAvailable) {
        final AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        // With no current app instance nothing else happens: available is not refreshed and
        // nothing is logged.
        if (appInstance == null) {
            return;
        }
        // Other changes re-read whether Bluetooth is enabled; a value just passed to setAvailable
        // is kept.
        if (refreshAvailable) {
            this.available = BTHelper.getInstance().isBluetoothEnabled(appInstance);
        }
        AscfTrace.i(logTag, "on state change,listenerState:" + listening + " available:" + available + " " + "discovering:" + discovering + " adapterState:" + adapterEnabled);
        // Flags still change while not listening; they are only not pushed, and getState still
        // reports them.
        if (!listening) {
            return;
        }
        try {
            JSONObject data = buildStateJson();
            notifyStateChange(data);
        } catch (JSONException exception) {
            // A JSONException skips the notification for this change only.
            AscfTrace.e(logTag, "onStateChange", exception);
        }
    }

    /**
     * 发送 BluetoothAdapterStateChange 异步通知
     *
     * @param data 发给前端的JSON数据
     * @param option 回调监听器选项
     */
    private static void dispatchStateChange(JSONObject data, CallbackListenerOption option) {
        // The instance is looked up again when the UI task runs, so the event is dropped if no
        // instance is current by then.
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            return;
        }
        appInstance.getAppService().callJsListenerWithObject("BluetoothAdapterStateChange", data, option);
    }

    /**
     * 同步返回，不是通知
     *
     * @param callback ICallback回调
     */
    public void getState(ICallback callback) {
        // The callback runs on the caller's thread and is never called if building the JSON fails.
        try {
            JSONObject data = buildStateJson();
            callback.onSuccess(data);
        } catch (JSONException exception) {
            AscfTrace.e(logTag, "callbackGetState", exception);
        }
    }

    // 构建state JSON对象
    private JSONObject buildStateJson() throws JSONException {
        JSONObject data = new JSONObject();
        // The reported availability needs both flags. For example, available true with
        // adapterEnabled false gives "available": false.
        data.put("available", this.available && this.adapterEnabled);
        data.put("discovering", this.discovering);
        return data;
    }

}
