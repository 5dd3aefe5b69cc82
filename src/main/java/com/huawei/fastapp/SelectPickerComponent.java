/*
 * Collects the picker's parameters one name at a time through handleParam, then finish shows them
 * as a one-column dialog. items and selectedIndex are the state shared by both steps, so finish
 * must come after the parameters are handled. The dialog's listeners send the results back to the
 * page through sendSelectEvent under the component's action name.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The web page's single-column picker (UiComponentManager "selectPickerInsert"): "range" lists the items,
 * "value" is the selected index; shown as a one-column MultiPickerDialog, the chosen index is reported as
 * changeInside and a cancel as cancelInside with the index it opened with.
 */
public class SelectPickerComponent extends JsonParamHandler {
    public static final String COMPONENT_NAME = "SelectPicker";

    public List<String> items = new ArrayList<>();

    public int selectedIndex = 0;

    public SelectPickerComponent(Context context, String actionName, JsCallback2 actionCallback) {
        super(context, actionName, actionCallback);
    }

    @Override
    public boolean handleParam(String name, Object value) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        switch (name) {
            case KEY_RANGE:
                // Each "range" starts a fresh list; a value that is not a JSON array leaves it
                // empty, and finish then shows no dialog.
                items = new ArrayList<>();
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.size(); i++) {
                        items.add(array.getString(i));
                    }
                }
                break;
            case KEY_VALUE:
                try {
                    // Negative numbers clamp to 0 and unparsable text falls back to 0, for example
                    // " 2 " gives 2 and "-3" gives 0.
                    selectedIndex = Math.max(0, Integer.parseInt(String.valueOf(value).trim()));
                } catch (NumberFormatException e) {
                    selectedIndex = 0;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        if (items.isEmpty()) {
            return;
        }
        // Clamps an index past the end to the last item, for example value 5 with 3 items opens at
        // index 2.
        final int openedIndex = Math.min(selectedIndex, items.size() - 1);
        PageState column = new PageState();
        column.setMode(0);
        column.setItems(items);
        column.setIndex(openedIndex);
        column.setKey(column.getItem(openedIndex));
        HashMap<Integer, PageState> columns = new HashMap<>();
        columns.put(0, column);
        MultiPickerDialog dialog = new MultiPickerDialog(context, columns);
        dialog.setChangeListener((values, indexes) -> {
            // Keeps the latest chosen index so later reads of selectedIndex follow the user's
            // picks.
            selectedIndex = indexes.getIntValue(0);
            sendSelectEvent(selectedIndex, "change");
        });
        // Reports "cancel" with the index captured when the dialog opened, not the last changed
        // one.
        dialog.setConfirmListener((values, indexes) -> sendSelectEvent(openedIndex, "cancel"));
        dialog.show4("ltr");
    }

    public final void sendSelectEvent(int index, String type) {
        JSONObject detail = new JSONObject();
        detail.put("value", index);
        JSONObject ret = new JSONObject();
        ret.put("detail", detail);
        // Any type other than "change" is sent as cancelInside.
        String action = "change".equals(type) ? "changeInside" : "cancelInside";
        callback.sendComponentEvent(action, ret, actionName);
    }
}
