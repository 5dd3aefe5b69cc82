package com.huawei.ascf.components.picker.multicolumn;

import org.json.JSONArray;

/**
 * OnChangeListener
 */
public interface OnChangeListener {
    /**
     * onChange
     *
     * @param values values
     * @param indexes indexes
     */
    void onChange(JSONArray values, JSONArray indexes);
}
