/*
 * Common base for pickers: keeps the activity, page id and event callback, and hands each
 * attribute of a JSON object to the subclass's onParseAttribute.
 */
package com.huawei.ascf.components.picker;

import android.app.Activity;

import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.stackcomponents.IUICallback;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class PickerBase {
    Activity activity;
    String pageId;
    IUICallback callback;

    PickerBase(Activity activity, String pageId, IUICallback callback) {
        this.activity = activity;
        this.pageId = pageId;
        this.callback = callback;
    }

    public void applyAttributes(JSONObject jAttributes) {
        Iterator<String> iterator = jAttributes.keys();
        while (iterator.hasNext()) {
            String name = iterator.next();
            // Attributes are applied in the order JSONObject.keys returns them, and
            // onParseAttribute's result is ignored.
            Object value = JsonUtil.get(jAttributes, name);
            onParseAttribute(name, value);
        }
    }

    protected abstract boolean onParseAttribute(String name, Object value);
}
