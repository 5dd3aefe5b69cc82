/*
 * Creates, reuses and forgets native picker dialogs driven by UI events, and sends picker events
 * back to JavaScript. handleUIEvent maps an event type to a picker handler. Each handler keys its
 * picker by component id in a ConcurrentHashMap, applies the JSON attributes and shows it. Every
 * picker is constructed with this manager as its IUICallback, so its events return through
 * handleEvent. handleEvent wraps them in a componentEventHandle message and invokes
 * "callNativeComponentManager" on the web view's JS callback with the web view id.
 */
package com.huawei.ascf.components.stackcomponents;

import android.app.Activity;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.picker.DatePicker;
import com.huawei.ascf.components.picker.MultiPicker;
import com.huawei.ascf.components.picker.TextPicker;
import com.huawei.ascf.components.picker.TimePicker;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * manager ui component create and destroy
 */
public class UIComponentManager implements IUICallback {

    private static final String TAG = "UIComponentManager";

    private Activity activity;

    private IWebViewCallBackInterface webViewCallback;

    /**
     * Holds one picker per component id; ConcurrentHashMap rejects null keys, so a null id makes
     * get or put throw.
     */
    private ConcurrentHashMap<String, Object> pickers;

    public UIComponentManager(Activity activity, IWebViewCallBackInterface callback) {
        this.activity = activity;
        this.webViewCallback = callback;
        this.pickers = new ConcurrentHashMap<>();
    }

    /**
     * Reuses the stored picker only when it is a DatePicker. Any other entry under the same id is
     * replaced by a new DatePicker. The attributes are re-applied and the picker shown again on
     * each insert.
     */
    private void handleDatePicker(String id, JSONObject data) {
        Object ret = this.pickers.get(id);
        DatePicker closeAblePicker = null;
        if (ret instanceof DatePicker) {
            closeAblePicker = (DatePicker) ret;
        } else {
            closeAblePicker = new DatePicker(this.activity, id, this);
            this.pickers.put(id, closeAblePicker);
        }
        closeAblePicker.applyAttributes(data);
        closeAblePicker.show();
    }

    private void handleMultiPicker(String id, JSONObject data) {
        Object ret = this.pickers.get(id);
        MultiPicker closeAblePicker;
        // Unlike the other pickers, a multi picker is never reused: any entry under this id is
        // dropped and a fresh MultiPicker is built for each insert.
        if (ret != null) {
            this.pickers.remove(id);
        }
        closeAblePicker = new MultiPicker(this.activity, id, this);
        this.pickers.put(id, closeAblePicker);
        closeAblePicker.applyAttributes(data);
        closeAblePicker.show();
    }

    private void handleTextPicker(String id, JSONObject data) {
        Object ret = this.pickers.get(id);
        TextPicker closeAblePicker = null;
        if (ret instanceof TextPicker) {
            closeAblePicker = (TextPicker) ret;
        } else {
            closeAblePicker = new TextPicker(this.activity, id, this);
            this.pickers.put(id, closeAblePicker);
        }
        closeAblePicker.applyAttributes(data);
        closeAblePicker.show();
    }

    private void handleTimePicker(String id, JSONObject data) {
        Object ret = this.pickers.get(id);
        TimePicker closeAblePicker = null;
        if (ret instanceof TimePicker) {
            closeAblePicker = (TimePicker) ret;
        } else {
            closeAblePicker = new TimePicker(this.activity, id, this);
            this.pickers.put(id, closeAblePicker);
        }
        closeAblePicker.applyAttributes(data);
        closeAblePicker.show();
    }

    /**
     * Only updates the columns of an existing MultiPicker; an absent id or a picker of another
     * type is logged and otherwise ignored.
     */
    private void updateMultiPicker(String id, JSONObject data) {
        Object ret = this.pickers.get(id);
        if (ret instanceof MultiPicker) {
            MultiPicker closeAblePicker = (MultiPicker) ret;
            closeAblePicker.updateColumn(data);
        } else {
            AscfTrace.e(TAG, "MultiPicker is not exist. ");
        }
    }

    /**
     * Only forgets the map entry; nothing is called on the picker itself.
     */
    private void removePicker(String id) {
        this.pickers.remove(id);
    }

    /**
     * 接收event 触发
     *
     * @param eventType event 事件
     * @param id component id
     * @param data data
     */
    public void handleUIEvent(String eventType, String id, JSONObject data) {
        AscfTrace.d(TAG, "Receive UI Event:" + eventType + "|  id = " + id);
        // A null data object skips the whole switch, remove events included, so the picker stays
        // in the map.
        if (data != null) {
            AscfTrace.d(TAG, "Receive UI Event data = :" + data.toString());

            // A null eventType makes the switch throw NullPointerException. "rangePickerInsert"
            // shares the multi picker path, and unknown types are ignored.
            switch (eventType) {
                case "datePickerInsert":
                    handleDatePicker(id, data);
                    break;

                case "multiPickerInsert":
                case "rangePickerInsert":
                    handleMultiPicker(id, data);
                    break;

                case "selectPickerInsert":
                    handleTextPicker(id, data);
                    break;

                case "multiPickerUpdate":
                    updateMultiPicker(id, data);
                    break;

                case "datePickerRemove":
                case "timePickerRemove":
                case "multiPickerRemove":
                case "selectPickerRemove":
                    removePicker(id);
                    break;

                case "timePickerInsert":
                    handleTimePicker(id, data);
                    break;

                default:
                    break;
            }
        } else {
            AscfTrace.d(TAG, "data is null");
        }
    }

    /**
     * Called by the pickers with their own events. Null data is only skipped in the log; it is
     * still passed into the payload.
     */
    @Override
    public void handleEvent(String event, JSONObject data, String id) {
        AscfTrace.d(TAG, "handleEvent:" + event);
        if (data != null) {
            AscfTrace.d(TAG, "data = " + data.toString());
        }

        // Payload fields: message is fixed to "componentEventHandle", with componentId,
        // componentEventName and componentEventData taken from the arguments.
        JSONObject handlePoolCallback = new JSONObject();
        JsonUtil.set(handlePoolCallback, "message", "componentEventHandle");
        JsonUtil.set(handlePoolCallback, "componentId", id);
        JsonUtil.set(handlePoolCallback, "componentEventName", event);
        JsonUtil.set(handlePoolCallback, "componentEventData", data);

        // The payload is serialized to a JSON string, and the web view id is passed as a string.
        this.webViewCallback.getJsCallback()
                .invokeJs("callNativeComponentManager", JsonUtil.toJsonStr(handlePoolCallback),
                        String.valueOf(this.webViewCallback.getWebViewId()));
    }
}
