/*
 * Keeps the native picker components of one WebView host in a map keyed by component id.
 * dispatchUiEvent creates, updates or removes entries according to a tag string. Each component is
 * built with this manager as its JsCallback2, and sendComponentEvent sends its events back to the
 * page as "callNativeComponentManager" messages. Insertion reuses an existing date, select or time
 * picker of the same type, but always replaces a multi-picker. In both cases the component
 * receives dispatchParams and then finish.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * UiComponentManager
 *
 */
public class UiComponentManager implements JsCallback2 {
    public static final String TAG = "UIComponentManager";

    public Context context;

    public WebViewHost page;

    /**
     * Values are typed Object, so one id slot can hold any picker type; a ConcurrentHashMap
     * rejects null keys, so a null id throws on get, put or remove.
     */
    public ConcurrentHashMap<String, Object> components;

    public UiComponentManager(Context context, WebViewHost page) {
        this.context = context;
        this.page = page;
        components = new ConcurrentHashMap<>();
    }

    @Override
    public void sendComponentEvent(String event, JSONObject data, String id) {
        StringBuilder builder = new StringBuilder();
        builder.append("event:").append(event);
        if (data != null) {
            builder.append("data = ").append(data.toJSONString());
        }
        JSONObject eventDataJson = new JSONObject();
        // When data is null, extraFields is stored as null, and Fastjson's default serialization
        // leaves it out of the JSON text.
        eventDataJson.put("extraFields", data);

        JSONObject resultJson = new JSONObject();
        // The resulting message looks like
        // {"message":"componentEventHandle","componentId":id,"componentEventName":event,"componentEventData":{"extraFields":data}}.
        resultJson.put("message", "componentEventHandle");
        resultJson.put("componentId", id);
        resultJson.put("componentEventName", event);
        resultJson.put("componentEventData", eventDataJson);

        // The page's WebView id goes along with the message so the JS callback can route it to the
        // right view.
        page.getJsCallback().onResult("callNativeComponentManager", resultJson.toJSONString(), page.getWebViewId());
    }

    public void dispatchUiEvent(String tag, String id, JSONObject json) {
        StringBuilder builder = new StringBuilder();
        builder.append("Receive UI Event:").append(tag).append("|  id = ").append(id);

        // A null json ignores the event entirely, removal tags included, so a component can only
        // be removed with a non-null payload.
        if (json != null) {
            builder.append("Receive UI Event data = :").append(json.toString());
            // A switch on a String throws NullPointerException if tag is null.
            switch (tag) {
                case "multiPickerInsert":
                    insertMultiPicker(id, json);
                    break;
                case "selectPickerInsert":
                    insertSelectPicker(id, json);
                    break;
                case "datePickerInsert":
                    insertDatePicker(id, json);
                    break;
                case "timePickerInsert":
                    insertTimePicker(id, json);
                    return;
                case "multiPickerUpdate":
                    updateMultiPicker(id, json);
                    break;
                case "multiPickerRemove":
                // Removal does not check the stored type: a select removal tag also removes a date
                // picker that holds the same id.
                case "selectPickerRemove":
                case "datePickerRemove":
                case "timePickerRemove":
                    removeComponent(id);
                    return;
                // Unknown tags are ignored without any effect on the map.
                default:
                    return;
            }
        }
    }

    public final void removeComponent(String id) {
        components.remove(id);
    }

    public final void insertDatePicker(String id, JSONObject json) {
        DatePickerComponent component;
        Object old = components.get(id);
        // A stored component of another type under this id is overwritten by the put below, not
        // reused.
        if (old instanceof DatePickerComponent) {
            component = (DatePickerComponent) old;
        } else {
            component = new DatePickerComponent(context, id, this);
            components.put(id, component);
        }
        // Parameters are applied before finish, so finish sees the new values.
        component.dispatchParams(json);
        component.finish();
    }

    public final void insertMultiPicker(String id, JSONObject json) {
        // A multi-picker is rebuilt on every insert, so any state held by the previous instance
        // under this id is discarded.
        if (components.get(id) != null) {
            components.remove(id);
        }
        MultiPickerComponent component = new MultiPickerComponent(context, id, this);
        components.put(id, component);
        component.dispatchParams(json);
        component.finish();
    }

    public final void insertSelectPicker(String id, JSONObject json) {
        SelectPickerComponent component;
        Object old = components.get(id);
        if (old instanceof SelectPickerComponent) {
            component = (SelectPickerComponent) old;
        } else {
            component = new SelectPickerComponent(context, id, this);
            components.put(id, component);
        }
        component.dispatchParams(json);
        component.finish();
    }

    public final void insertTimePicker(String id, JSONObject json) {
        TimePickerComponent component;
        Object old = components.get(id);
        if (old instanceof TimePickerComponent) {
            component = (TimePickerComponent) old;
        } else {
            component = new TimePickerComponent(context, id, this);
            components.put(id, component);
        }
        component.dispatchParams(json);
        component.finish();
    }

    public final void updateMultiPicker(String id, JSONObject json) {
        Object old = components.get(id);
        // An update for an unknown id, or for an id that holds another picker type, is ignored.
        if (old instanceof MultiPickerComponent) {
            MultiPickerComponent component = (MultiPickerComponent) old;
            component.updateColumn(json);
        }
    }
}
