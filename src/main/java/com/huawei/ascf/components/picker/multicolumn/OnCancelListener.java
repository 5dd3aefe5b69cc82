package com.huawei.ascf.components.picker.multicolumn;

import org.json.JSONArray;

/**
 * OnCancelListener
 */
public interface OnCancelListener {
    /**
     * onCancel
     *
     * @param options options
     */
    void onCancel(JSONArray options);
}
