package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * Told when the multi-column picker is left: the values and the indexes each column shows at that moment.
 */
public interface OnPickerCancelListener {
    void onCancel(JSONArray values, JSONArray indexes);
}
